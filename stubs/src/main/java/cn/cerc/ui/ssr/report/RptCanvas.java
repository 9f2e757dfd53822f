// Stand-in for the framework's cn.cerc.ui.ssr.report.RptCanvas, written from this program's callers.
package cn.cerc.ui.ssr.report;

import cn.cerc.ui.ssr.page.IVuiEnvironment;
import cn.cerc.ui.ssr.page.VuiCanvas;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;

/** A canvas whose components write into a PDF document (A4). */
public class RptCanvas extends VuiCanvas {
    private final Document document = new Document(PageSize.A4);

    public RptCanvas(IVuiEnvironment environment) {
        super(environment);
    }

    public Document document() {
        return document;
    }
}
