/*
 * Renders a tab strip of links followed by a content area. addTab records text and link in order,
 * and currentNum picks which position gets the currentTab class. output writes the strip and then
 * the content component, which callers fill through getContent.
 */
package site.obvoro.common.ui.other;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import java.util.ArrayList;
import java.util.List;

public class UITabs extends UIComponent {
    private List<Tab> tabList = new ArrayList<>();
    /**
     * Zero-based index of the highlighted tab; a value outside the list highlights no tab.
     */
    private int currentNum = 0;

    /**
     * Child of this component with id tabContent, written by output inside a tabContent div.
     */
    private UIComponent content = new UIComponent(this);

    public UITabs(UIComponent owner) {
        super(owner);
        content.setId("tabContent");
    }

    public void addTab(String text, String href) {
        tabList.add(new Tab(text, href));
    }

    public void output(HtmlWriter html) {
        html.println("<div class='tabList'>");
        for (Tab tab : tabList) {
            // indexOf matches by equals; Tab does not override it, so each entry is found at its
            // own position.
            if (tabList.indexOf(tab) == currentNum) {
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

    private static String escapeAttr(String text) {
        if (text == null)
            return null;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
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
}
