/*
 * Help sheet titled 操作说明 whose lines are spans added as children. Output writes a session element
 * with class basicsSheet plus any extra CSS class, then a paragraph holding the title and an
 * optional operation link, then a div with each child component.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.other.UrlMenu;
import cn.cerc.ui.vcl.UISpan;
import site.obvoro.common.my.forms.ui.UIBasicsSheet;

public class UISheetHelp extends UIBasicsSheet {
    private UrlMenu operaUrl;

    public UISheetHelp(UIComponent owner) {
        super(owner);
        this.setTitle("操作说明");
    }

    /**
     * Each line becomes a UISpan owned by this sheet, so it is rendered inside the child div in
     * the order it was added.
     */
    public void addLine(String text) {
        UISpan span = new UISpan(this);
        span.setText(text);
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<session");
        // An unset CSS class yields an empty string, leaving only basicsSheet.
        html.print(" class=\"basicsSheet %s\"", super.getCssClass() != null ? super.getCssClass() : "");
        html.print(">");

        html.println("<p>");
        html.print(this.title);
        if (operaUrl != null) {
            operaUrl.output(html);
        }
        html.println("</p>");

        html.println("<div>");
        // 输出其它组件
        for (UIComponent item : this.getComponents()) {
            if (item instanceof UIComponent) {
                item.output(html);
            }
        }
        html.println("</div>");

        // 结束
        html.println("</session>");
    }

    /**
     * Created on first call with a right float and not added as a child; output writes it inside
     * the title paragraph only once it exists, either from here or from setOperaUrl.
     */
    public UrlMenu getOperaUrl() {
        if (operaUrl == null) {
            this.operaUrl = new UrlMenu(null);
            this.operaUrl.setCssStyle("float:right;margin-bottom:0.25em");
        }
        return operaUrl;
    }

    public void setOperaUrl(UrlMenu operaUrl) {
        this.operaUrl = operaUrl;
    }

}
