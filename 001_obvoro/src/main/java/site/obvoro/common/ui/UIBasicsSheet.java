/*
 * Base for titled sections. output wraps the child components in a session element carrying the
 * basicsSheet class plus any CSS class, and prints the title in a paragraph with the children
 * inside a div.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public abstract class UIBasicsSheet extends UIComponent {
    // 显示的抬头文字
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
        // A null CSS class is replaced with an empty string, so only basicsSheet appears.
        html.print(" class=\"basicsSheet %s\"", getCssClass() != null ? getCssClass() : "");
        html.print(">");
        html.println("<p>%s</p>", this.title);
        html.println("<div>");
        for (UIComponent item : this.getComponents()) {
            if (item instanceof UIComponent) {
                item.output(html);
            }
        }
        html.println("</div>");
        html.println("</session>");
    }

}
