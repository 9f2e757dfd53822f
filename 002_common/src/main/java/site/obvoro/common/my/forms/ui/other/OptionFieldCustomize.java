/*
 * Renders a labelled select whose options can be disabled and styled one by one. Options come from
 * put in insertion order, and putStyle attaches a style to an option code. At output, any option
 * with a style is written disabled with that style, and the option matching the current value is
 * marked selected.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.UIStarFlag;

import java.util.LinkedHashMap;
import java.util.Map;

public class OptionFieldCustomize extends OptionField {
    private final Map<String, String> items = new LinkedHashMap<>();
    private final Map<String, String> styles = new LinkedHashMap<>();

    public OptionFieldCustomize(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }

    /**
     * A style for a code that is never put has no effect, because output walks only the items map.
     */
    public OptionFieldCustomize putStyle(String code, String style) {
        this.styles.put(code, style);
        return this;
    }

    @Override
    public OptionFieldCustomize put(String key, String text) {
        this.items.put(key, text);
        return this;
    }

    public boolean containKey(String key) {
        return this.items.containsKey(key);
    }

    @Override
    public void output(HtmlWriter html) {
        String current = this.getText();
        // The selection falls back to the raw value when the display text is empty, so a value set
        // without text still preselects its option.
        if (Utils.isEmpty(current) && !Utils.isEmpty(getValue()))
            current = getValue();
        // 填写说明
        html.println("<label for=\"%s\"><em>%s</em></label>", this.getId(), this.getName() + "：");
        // 节点开始
        html.print("<div>");
        html.print("<select id=\"%s\" name=\"%s\"", this.getId(), this.getId());
        if (this.getSize() > 0)
            html.print(" size=\"%s\"", this.getSize());
        if (readonly())
            html.print(" disabled");

        if (this.getCssStyle() != null)
            html.print(" style=\"%s\"", this.getCssStyle());
        html.print(">");
        for (String key : items.keySet()) {
            String value = items.get(key);
            html.print("<option value=\"%s\"", escapeAttr(key));
            // A non-null style both disables the option and applies the style, so a style cannot
            // be given to an option that stays selectable.
            if (styles.get(key) != null)
                html.print("disabled=\"disabled\" style=\"%s\"", escapeAttr(styles.get(key)));
            if (key.equals(current))
                html.print(" selected");
            html.print(">");
            html.println(String.format("%s</option>", value));
        }
        html.println("</select>");
        if (isShowStar())
            new UIStarFlag(null).output(html);

        html.print("<span role=\'suffix-icon\'></span>");
        html.print("</div>");
    }

    /**
     * Ampersand is escaped first so later entities are not escaped twice, and null is returned as
     * null.
     */
    private static String escapeAttr(String value) {
        if (value == null)
            return null;
        return value.replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }
}
