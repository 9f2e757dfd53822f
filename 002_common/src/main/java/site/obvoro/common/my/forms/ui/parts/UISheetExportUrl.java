/*
 * Renders a sheet of export links. Callers register UrlRecord entries through either addUrl
 * method, and output turns each one into an anchor that calls the page's exportExcel script with
 * the record's url and name. When no links were added, nothing is written at all. The isCloseSheet
 * flag only hides the section with inline CSS.
 */
package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.ui.core.UrlRecord;

import java.util.ArrayList;
import java.util.List;

public class UISheetExportUrl extends UISheetUrl {

    private final List<UrlRecord> urls = new ArrayList<>();
    private boolean isCloseSheet;

    public UISheetExportUrl() {
        // The caption key is built from the runtime simple class name, so a subclass looks up its
        // own key rather than this class's.
        setCaption(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".exportUrl.1", "导出数据"));
    }

    public UISheetExportUrl(UIToolbar owner) {
        super(owner);
        setCaption(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".exportUrl.1", "导出数据"));
    }

    public void output(HtmlWriter html) {
        if (urls.size() == 0)
            return;
        if (isCloseSheet) {
            html.println("<section style='display: none;'>");
        } else {
            html.println("<section>");
        }
        html.println("<div class=\"title uiSheetRelatedLink\">%s</div>", getCaption());
        html.println("<div class=\"contents\">");
        for (UrlRecord url : this.urls) {
            html.print("<a href=\"javascript:exportExcel('%s', '%s')\"", url.getUrl(), url.getName());
            html.println(">%s</a>", url.getName());
        }
        html.println("</div>");
        html.println("</section>");
    }

    /**
     * Stores a blank record and returns it for the caller to fill in. Output writes whatever url
     * and name the record holds when output runs.
     */
    public UrlRecord addUrl() {
        UrlRecord url = new UrlRecord();
        urls.add(url);
        return url;
    }

    @Override
    public UrlRecord addUrl(UrlRecord url) {
        this.urls.add(url);
        return url;
    }

    @Override
    public boolean isCloseSheet() {
        return isCloseSheet;
    }

    @Override
    public void setCloseSheet(boolean isCloseSheet) {
        this.isCloseSheet = isCloseSheet;
    }
}
