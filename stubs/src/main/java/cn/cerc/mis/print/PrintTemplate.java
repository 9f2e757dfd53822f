// Stand-in for the framework's cn.cerc.mis.print.PrintTemplate, written from this program's callers.
package cn.cerc.mis.print;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;

import cn.cerc.mis.excel.output.ExcelTemplate;

/** The columns and data of a pdf report, and where it goes: "file" downloads it, "printer" prints it. */
public class PrintTemplate extends ExcelTemplate {
    private String outputDevice = "file";

    public String getOutputDevice() {
        return outputDevice;
    }

    public void setOutputDevice(String outputDevice) {
        this.outputDevice = outputDevice;
    }

    /** A new A4 document with the report margins. */
    public Document getDocument() {
        return new Document(PageSize.A4, 36, 36, 54, 36);
    }
}
