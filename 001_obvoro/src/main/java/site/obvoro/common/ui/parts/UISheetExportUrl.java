/*
 * Renders export links in a titled section, where each link calls the page's exportExcel script
 * with the record's URL and name. addUrl collects records into this class's own list, and output
 * draws them in that order, hiding the section when isCloseSheet is set.
 */
package site.obvoro.common.ui.parts;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UrlRecord;

import java.util.ArrayList;
import java.util.List;

/**
 *  当前类为导出excel而设计
 */
public class UISheetExportUrl extends UISheetUrl {

    private final List<UrlRecord> urls = new ArrayList<>();
    private boolean isCloseSheet;

    public UISheetExportUrl() {
        this.setCaption("导出数据");
    }

    public UISheetExportUrl(UIToolbar owner) {
        super(owner);
        this.setCaption("导出数据");
    }

    @Override
    public void output(HtmlWriter html) {
        // With no links, nothing is written, not even the title.
        if (urls.size() == 0)
            return;

        // A closed sheet still emits its links, but inside a section hidden with display none.
        if (isCloseSheet) {
            html.println("<section style='display: none;'>");
        } else {
            html.println("<section>");
        }
        html.println("<div class=\"title uiSheetRelatedLink\">%s</div>", this.getCaption());
        html.println("<div class=\"contents\">");
        for (UrlRecord url : urls) {
            // 导出数据使用此
            html.print("<a href=\"javascript:exportExcel('%s', '%s')\"", url.getUrl(), url.getName());
            html.println(">%s</a>", url.getName());
        }
        html.println("</div>");
        html.println("</section>");
    }

    @Override
    public UrlRecord addUrl() {
        // The empty record is listed before it is returned, so fields the caller sets later still
        // show in output.
        UrlRecord url = new UrlRecord();
        urls.add(url);
        return url;
    }

    @Override
    public UrlRecord addUrl(UrlRecord url) {
        urls.add(url);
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
