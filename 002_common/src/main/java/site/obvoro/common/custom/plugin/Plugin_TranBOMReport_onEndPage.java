/*
 * One hook, given the report, the iText PdfWriter and the Document; it is declared to throw any
 * Exception, so callers must handle a checked failure.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.mis.plugins.Plugin;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;

import site.obvoro.common.admin.report.AbstractTranReport;

public interface Plugin_TranBOMReport_onEndPage extends Plugin {

    void customer_onEndPage(AbstractTranReport absTranReport, PdfWriter pdfWriter, Document document)
            throws Exception;
}
