/*
 * Renders a labelled select whose individual options can be shown greyed out and disabled. Options
 * go into this class's own ordered item map through put, and any key also given a style through
 * putStyle is rendered disabled with that inline style. output picks the selected option from the
 * field's text, falling back to its value, and finishes with an optional required star and a
 * suffix icon span.
 */
package site.obvoro.common.ui.other;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.UIStarFlag;

import java.util.LinkedHashMap;
import java.util.Map;

public class OptionFieldCustomize extends OptionField {
    private final Map<String, String> items = new LinkedHashMap<>();
    /**
     * Keys here mark options to disable; the value is the inline CSS applied to that option.
     */
    private final Map<String, String> styles = new LinkedHashMap<>();

    public OptionFieldCustomize(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }

    public OptionFieldCustomize putStyle(String key, String value) {
        styles.put(key, value);
        return this;
    }

    @Override
    public OptionFieldCustomize put(String key, String text) {
        items.put(key, text);
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        String current = this.getText();
        // When no display text is set but a value is, the value is used for matching, so an option
        // can still show as selected.
        if (Utils.isEmpty(current) && !Utils.isEmpty(this.getValue())) {
            current = this.getValue();
        }

        html.println("<label for=\"%s\"><em>%s</em></label>", this.getId(), this.getName() + "：");
        html.print("<div>");
        {
            html.print("<select id=\"%s\" name=\"%s\"", this.getId(), this.getId());
            if (this.getSize() > 0)
                html.print(" size=\"%s\"", this.getSize());

            if (this.readonly()) {
                html.print(" disabled");
            }
            if (this.getCssStyle() != null) {
                html.print(" style=\"%s\"", this.getCssStyle());
            }
            html.print(">");

            for (String key : items.keySet()) {
                String value = items.get(key);
                html.print("<option value=\"%s\"", key);

                // Only keys with a non-null style entry are disabled; keys missing from the style
                // map render as normal options.
                if (styles.get(key) != null) {
                    html.print("disabled=\"disabled\" style=\"%s\"", styles.get(key));
                }

                // Matching uses the option key, so current must equal a key rather than its
                // display text.
                if (key.equals(current)) {
                    html.print(" selected");
                }

                html.print(">");
                html.println(String.format("%s</option>", value));
            }
            html.println("</select>");
            // The star flag is created without an owner and written directly here, after the
            // select.
            if (this.isShowStar()) {
                UIStarFlag flag = new UIStarFlag(null);
                flag.output(html);
            }

            html.print("<span role='suffix-icon'></span>");
        }
        html.print("</div>");
    }
}
