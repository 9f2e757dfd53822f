/*
 * Renders a row of tab links with the tab at the current index highlighted, followed by a content
 * area. Tabs are kept in the order addTab received them, and currentNum is a zero-based index into
 * that order. Anything the caller adds under getContent is written inside the tabContent div.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import java.util.ArrayList;
import java.util.List;

public class UITabs extends UIComponent {
    private List<Tab> tabList = new ArrayList<>();
    /**
     * Zero-based; for example 1 highlights the second tab, and a value outside the list highlights
     * none.
     */
    private int currentNum = 0;
    /**
     * Created with this as owner; callers place the active tab's body under it through getContent.
     */
    private UIComponent content = new UIComponent(this);

    public UITabs(UIComponent owner) {
        super(owner);
        this.content.setId("tabContent");
    }

    public void addTab(String text, String href) {
        tabList.add(new Tab(text, href));
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<div class='tabList'>");
        for (Tab tab : tabList) {
            // Tab does not override equals, so indexOf finds this exact object and returns its
            // position in the list.
            if (tabList.indexOf(tab) == currentNum) {
                // Only the href is escaped; the link text is written as given.
                html.println("<a href='%s' class='currentTab'>%s</a>", escapeAttr(tab.href), tab.text);
            } else {
                html.println("<a href='%s'>%s</a>", escapeAttr(tab.href), tab.text);
            }
        }
        html.println("</div>");

        html.println("<div class='tabContent'>");
        content.output(html);
        html.println("</div>");
    }


    private class Tab {
        private String text;
        private String href;

        public Tab(String text, String href) {
            this.text = text;
            this.href = href;
        }
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public UIComponent getContent() {
        return content;
    }

    private static String escapeAttr(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
