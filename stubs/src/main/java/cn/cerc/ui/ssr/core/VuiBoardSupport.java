// Stand-in for the framework's row writing of chunks and grids (cn.cerc.ui.ssr.core), written from this program's callers.
package cn.cerc.ui.ssr.core;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.IPage;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.grid.IMutiPage;

import java.util.function.IntFunction;

/** Writes one HTML line per record, through the pager when one is set. */
public final class VuiBoardSupport {

    private VuiBoardSupport() {
    }

    /** Text escaped for HTML. */
    public static String escape(String text) {
        if (text == null)
            return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /** The form of the page the component sits on, if any. */
    public static IHandle handle(UIComponent component) {
        IPage page = component.findOwner(IPage.class);
        return page != null ? page.getForm() : null;
    }

    public static void writeRows(UIComponent owner, Object pager, DataSet dataSet, HtmlWriter html,
            IntFunction<String> line) {
        IHandle handle = handle(owner);
        if (pager instanceof IMutiPage muti && handle != null && handle.getRequest() != null) {
            muti.init(handle, dataSet);
            for (int i = 1; i <= dataSet.size(); i++)
                muti.saveLineContent(i, line.apply(i));
            String pageNo = handle.getRequest().getParameter("pageno");
            html.print(muti.getContentByPageNo(handle, pageNo == null ? 1 : Integer.parseInt(pageNo)));
            html.print(muti.getInitScript());
            return;
        }
        for (int i = 1; i <= dataSet.size(); i++)
            html.print(line.apply(i));
    }
}
