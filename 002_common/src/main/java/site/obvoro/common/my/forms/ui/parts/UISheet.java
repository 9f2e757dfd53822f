/*
 * Writes a toolbar sheet as a section element: the component's own properties on the tag, an
 * optional title div with the caption, then a contents div that wraps the child components.
 * Subclasses reuse the caption and this layout.
 */
package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/**
 * A sheet of the toolbar beside the page: a section with a caption and its contents.
 */
public class UISheet extends UIComponent {
    private String caption;

    public UISheet() {
        super(null);
    }

    public UISheet(UIComponent owner) {
        super(owner);
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<section");
        outputPropertys(html);
        html.println(">");
        // A null caption leaves out the title div entirely, while an empty string still writes an
        // empty one.
        if (caption != null)
            html.println("<div class=\"title\">%s</div>", caption);
        html.println("<div class=\"contents\">");
        outputChildren(html);
        html.println("</div>");
        html.println("</section>");
    }
}
