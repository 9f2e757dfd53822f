/*
 * Renders a sheet that puts each visible child component on its own div line. The title div,
 * holding the caption and an optional right-floated UrlMenu, is written only when a caption is
 * set.
 */
package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.other.UrlMenu;

/**
 * A sheet whose contents are its components, one a line, with an optional link (operaUrl) beside
 * its caption.
 */
public class UISheetLine extends UISheet {
    private UrlMenu operaUrl;

    public UISheetLine() {
        super();
    }

    public UISheetLine(UIComponent owner) {
        super(owner);
    }

    /**
     * The link is built on the first call and floated right so it sits beside the caption; until
     * then output writes no link.
     */
    public UrlMenu getOperaUrl() {
        if (operaUrl == null) {
            operaUrl = new UrlMenu(null);
            operaUrl.setCssStyle("float:right");
        }
        return operaUrl;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<section");
        outputPropertys(html);
        html.println(">");
        // Without a caption the link is not written even if it was created, because it lives
        // inside the title div.
        if (getCaption() != null) {
            html.print("<div class=\"title\">%s", getCaption());
            if (operaUrl != null)
                operaUrl.output(html);
            html.println("</div>");
        }
        html.println("<div class=\"contents\">");
        for (UIComponent item : getComponents()) {
            // Hidden components are skipped here because the children are written one by one
            // rather than through outputChildren.
            if (!item.isVisible())
                continue;
            html.print("<div>");
            item.output(html);
            html.println("</div>");
        }
        html.println("</div>");
        html.println("</section>");
    }
}
