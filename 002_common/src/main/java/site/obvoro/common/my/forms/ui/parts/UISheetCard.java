/*
 * Renders a sheet with the sheetCard CSS class. Its title div is always written and holds the
 * caption (or nothing) followed by an optional UrlMenu link, then the children inside a contents
 * div.
 */
package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.other.UrlMenu;

/**
 * A card of the document content: a caption with an optional link and the components in it.
 */
public class UISheetCard extends UISheet {
    private UrlMenu url;

    public UISheetCard(UIComponent owner) {
        super(owner);
        setCssClass("sheetCard");
    }

    /**
     * The link is created on first access, so output writes a link only once a caller has asked
     * for one.
     */
    public UrlMenu getUrl() {
        if (url == null)
            url = new UrlMenu(null);
        return url;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<section");
        outputPropertys(html);
        html.println(">");
        html.print("<div class=\"title\">%s", getCaption() == null ? "" : getCaption());
        if (url != null)
            url.output(html);
        html.println("</div>");
        html.println("<div class=\"contents\">");
        outputChildren(html);
        html.println("</div>");
        html.println("</section>");
    }
}
