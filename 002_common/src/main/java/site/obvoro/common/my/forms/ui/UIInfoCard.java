/*
 * Renders name and value pairs as a ul.infoCard list, one li with two spans per pair, in the order
 * the names were first added.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import java.util.LinkedHashMap;
import java.util.Map;

public class UIInfoCard extends UIComponent {
    private Map<String, String> infoMap = new LinkedHashMap<>();

    public UIInfoCard(UIComponent owner) {
        super(owner);
    }

    public UIInfoCard addInfoLine(String name, String value) {
        // Reusing a name replaces its value but keeps its original position, because LinkedHashMap
        // reinsertion does not change order. A card with no lines writes nothing.
        infoMap.put(name, value);
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (infoMap.size() <= 0) return;
        html.println("<ul class='infoCard'>");
        for (Map.Entry<String, String> line : infoMap.entrySet()) {
            html.println("<li>");
            html.println("<span>%s</span>", line.getKey());
            html.println("<span>%s</span>", line.getValue());
            html.println("</li>");
        }
        html.println("</ul>");
    }
}
