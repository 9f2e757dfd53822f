// Stand-in for the framework's cn.cerc.mis.print.ExportPdf, written from this program's callers.
package cn.cerc.mis.print;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.springframework.context.ApplicationContext;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfAction;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.excel.output.Column;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Writes the pdf of a PrintTemplate bean, named by its template id, to the response: the file name
 * as title and a table of the template's columns and data.
 */
public class ExportPdf {
    private final IHandle handle;
    private final HttpServletResponse response;
    private String templateId;

    public ExportPdf(IHandle handle, HttpServletResponse response) {
        this.handle = handle;
        this.response = response;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void export() throws IOException, DocumentException {
        PrintTemplate template = null;
        ApplicationContext context = SpringBean.context();
        if (context != null && templateId != null && context.containsBean(templateId))
            template = context.getBean(templateId, PrintTemplate.class);
        if (template == null) {
            template = new PrintTemplate();
            template.setFileName(templateId);
            template.setOutputDevice("printer");
        }

        Document document = template.getDocument();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        document.addTitle(template.getFileName());
        document.add(new Paragraph(template.getFileName()));
        DataSet dataSet = template.dataSet();
        if (!template.getColumns().isEmpty()) {
            PdfPTable table = new PdfPTable(template.getColumns().size());
            for (Column column : template.getColumns())
                table.addCell(column.getName());
            if (dataSet != null) {
                for (dataSet.first(); dataSet.fetch();) {
                    for (Column column : template.getColumns()) {
                        column.setRecord(dataSet.current());
                        table.addCell(column.getString());
                    }
                }
            }
            document.add(table);
        }
        if ("printer".equals(template.getOutputDevice()))
            writer.addJavaScript(PdfAction.javaScript("this.print({bUI: false, bSilent: true});", writer));
        document.close();

        response.reset();
        response.setContentType("application/pdf");
        if ("file".equals(template.getOutputDevice()))
            response.setHeader("Content-Disposition", "attachment;filename=" + templateId + ".pdf");
        response.setContentLength(out.size());
        response.getOutputStream().write(out.toByteArray());
        response.getOutputStream().flush();
    }
}
