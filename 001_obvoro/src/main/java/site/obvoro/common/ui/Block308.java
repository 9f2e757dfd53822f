/*
 * Renders a tab strip: a list of titles followed by one panel per title. Only the chosen title's
 * panel is visible; the others get the 'hide' class. Sheets are kept in a LinkedHashMap in
 * insertion order, so the title list and the panel list line up by position, and the index-based
 * getters match the order on screen.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import java.util.LinkedHashMap;
import java.util.Map;

//Block308水平联动按钮
public class Block308 extends UIComponent {
    /**
     * Maps each title to its panel. Adding a title that already exists replaces its group box but
     * keeps its original position.
     */
    private Map<String, UIComponent> sheets = new LinkedHashMap<>();
    private String defaultChoice;

    public Block308(UIComponent owner) {
        super(owner);
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.print("<div class='block308'>");
        html.print("<ul class='tab_menu'>");
        for (var item : sheets.keySet()) {
            // With no choice set, the first title becomes the default and is written back to the
            // field, so later calls treat it as set.
            if (defaultChoice == null || "".equals(defaultChoice))
                defaultChoice = item;
            if (item.equals(defaultChoice))
                html.print("<li class='current'>");
            else
                html.print("<li>");
            html.print(escapeHtml(item));
            html.print("</li>");
        }
        html.print("</ul>");

        html.print("<div class='tab_box'>");
        for (var item : sheets.keySet()) {
            // If defaultChoice matches no title, no tab is marked current and every panel is
            // hidden.
            if (item.equals(defaultChoice))
                html.print("<div>");
            else
                html.print("<div class='hide'>");
            this.sheets.get(item).output(html);
            html.print("</div>");
        }
        html.print("</div>");
        html.println("</div>");
    }

    public String getDefaultChoice() {
        return defaultChoice;
    }

    public void setDefaultChoice(String defaultChoice) {
        this.defaultChoice = defaultChoice;
    }

    public UIGroupBox getSheet(String title) {
        // Every stored panel is a UIGroupBox made by addSheet. An unknown title returns null.
        return (UIGroupBox) sheets.get(title);
    }

    public UIGroupBox getSheet(int index) {
        // The values are copied into an array on each call. An index outside 0..size-1 throws
        // ArrayIndexOutOfBoundsException.
        return (UIGroupBox) sheets.values().toArray()[index];
    }

    public String getSheetTitle(int index) {
        return (String) sheets.keySet().toArray()[index];
    }

    public void addSheet(String... titles) {
        for (String title : titles) {
            // Each panel is owned by this block but rendered inside the tab_box div by output.
            this.sheets.put(title, new UIGroupBox(this));
        }
    }

    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '&' -> sb.append("&amp;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
