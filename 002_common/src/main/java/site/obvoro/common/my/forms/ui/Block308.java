/*
 * Renders a tab strip from an ordered map of title to group box, writing one menu item and one
 * content div per title in insertion order. The selected title gets class current in the menu and
 * an unclassed div; every other sheet div gets class hide. Callers add sheets by title, then fill
 * each group box through getSheet before output.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import java.util.LinkedHashMap;
import java.util.Map;

public class Block308 extends UIComponent {
    private Map<String, UIComponent> sheets;
    private String defaultChoice;

    public Block308(UIComponent owner) {
        super(owner);
        // 内容
        sheets = new LinkedHashMap<>();
    }

    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.print("<div class='block308'>");
        {
            html.print("<ul class='tab_menu'>");
            for (String title : sheets.keySet()) {
                // With no choice set, the first title becomes selected and is stored in
                // defaultChoice, so later output calls and getDefaultChoice see it.
                if (defaultChoice == null || "".equals(defaultChoice))
                    defaultChoice = title;
                if (title.equals(defaultChoice))
                    html.print("<li class='current'>");
                else
                    html.print("<li>");
                html.print(title);
                html.print("</li>");
            }
            html.print("</ul>");
            html.print("<div class='tab_box'>");
            for (String title : sheets.keySet()) {
                if (title.equals(defaultChoice))
                    html.print("<div>");
                else
                    html.print("<div class='hide'>");
                sheets.get(title).output(html);
                html.print("</div>");
            }
            html.print("</div>");
        }

        html.println("</div>");
    }

    public String getDefaultChoice() {
        return defaultChoice;
    }

    public void setDefaultChoice(String defaultChoice) {
        this.defaultChoice = defaultChoice;
    }

    public UIGroupBox getSheet(String title) {
        return (UIGroupBox) sheets.get(title);
    }

    public UIGroupBox getSheet(int index) {
        return (UIGroupBox) sheets.values().toArray()[index];
    }

    public String getSheetTitle(int index) {
        return (String) sheets.keySet().toArray()[index];
    }

    /**
     * Each title gets a new group box owned by this block; repeating a title replaces its box, and
     * the LinkedHashMap keeps the tab at its first position.
     */
    public void addSheet(String... titles) {
        for (String title : titles) {
            sheets.put(title, new UIGroupBox(this));
        }
    }
}
