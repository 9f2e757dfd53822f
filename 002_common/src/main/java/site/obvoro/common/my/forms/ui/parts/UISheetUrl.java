/*
 * Renders related links as a section, writing each UrlRecord as an anchor with its URL, optional
 * target and name. The caption is set from Lang when the sheet is constructed. Callers add records
 * through addUrl, and may set closeSheet to keep the section in the page but hidden.
 */
package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of related links; nothing is written when it holds none.
 */
public class UISheetUrl extends UISheet {
    private final List<UrlRecord> urls = new ArrayList<>();
    private boolean closeSheet;

    public UISheetUrl() {
        super();
        setCaption(Lang.get("obvoro.info", "UISheetUrl.caption", "相关操作"));
    }

    public UISheetUrl(UIComponent owner) {
        super(owner);
        setCaption(Lang.get("obvoro.info", "UISheetUrl.caption", "相关操作"));
    }

    /** Adds a new link and returns it, for the caller to fill. */
    public UrlRecord addUrl() {
        return addUrl(new UrlRecord());
    }

    public UrlRecord addUrl(UrlRecord url) {
        urls.add(url);
        return url;
    }

    public List<UrlRecord> getUrls() {
        return urls;
    }

    public boolean isCloseSheet() {
        return closeSheet;
    }

    public void setCloseSheet(boolean closeSheet) {
        this.closeSheet = closeSheet;
    }

    @Override
    public void output(HtmlWriter html) {
        // With no links the whole section, caption included, is skipped.
        if (urls.isEmpty())
            return;
        html.print("<section");
        outputPropertys(html);
        // A closed sheet is still written, only with an inline display: none, so its links stay in
        // the markup.
        if (closeSheet)
            html.print(" style='display: none;'");
        html.println(">");
        // Unlike the base sheet, this writes the caption without a null check; both constructors
        // set one.
        html.println("<div class=\"title uiSheetRelatedLink\">%s</div>", getCaption());
        html.println("<div class=\"contents\">");
        for (UrlRecord url : urls) {
            html.print("<a href=\"%s\"", url.getUrl());
            if (url.getTarget() != null)
                html.print(" target=\"%s\"", url.getTarget());
            html.println(">%s</a>", url.getName());
        }
        html.println("</div>");
        html.println("</section>");
    }
}
