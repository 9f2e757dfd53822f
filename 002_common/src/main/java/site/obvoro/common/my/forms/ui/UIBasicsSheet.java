/*
 * Base for titled blocks, rendered as a session element with class basicsSheet, a title paragraph
 * and a div. The div holds the output of each child component in order.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public abstract class UIBasicsSheet extends UIComponent {
    protected String title;

    public UIBasicsSheet(UIComponent owner) {
        super(owner);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<session");
        // session可以自定义样式表类型
        html.print(" class=\"basicsSheet %s\"", this.getCssClass() != null ? this.getCssClass() : "");
        html.print(">");
        {
            html.println("<p>%s</p>", title);
            html.println("<div>");
            for (var item : this.getComponents()) {
                // Only children that are UIComponent instances are written.
                if (item instanceof UIComponent) {
                    item.output(html);
                }
            }
            html.println("</div>");
        }
        html.println("</session>");

    }

}
