// Stand-in for the framework's cn.cerc.mis.print.ReportHeaderFooter, written from this program's callers.
package cn.cerc.mis.print;

import com.itextpdf.text.pdf.PdfPageEventHelper;

/** Base of the pdf reports: a page event that the report registers to draw its page header and footer. */
public class ReportHeaderFooter extends PdfPageEventHelper {
}
