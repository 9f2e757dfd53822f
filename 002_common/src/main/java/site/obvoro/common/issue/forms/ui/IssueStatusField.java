/*
 * Renders a row of status buttons from a key-to-label map, plus a hidden input and a remark
 * textarea. The button whose key equals the field's current text is marked selected, and the
 * hidden input carries that value on submit. Items are filled by copyValues before output. Output
 * writes the hidden input between beginOutput and endOutput, and endOutput then appends the
 * buttons and the remark box.
 */
package site.obvoro.common.issue.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class IssueStatusField extends AbstractField {

    /**
     * Insertion order is kept, so buttons appear in the order items were copied. Copying an
     * existing key again replaces its label but keeps its position.
     */
    private final Map<String, String> items = new LinkedHashMap<>();

    public IssueStatusField(UIComponent owner, String name, String field, String applyNo) {
        super(owner, name, field);
        this.setContentClass("statusBox");

    }

    public IssueStatusField copyValues(Map<String, String> items) {
        Set<String> set = items.keySet();
        for (String key : set) {
            this.items.put(key, items.get(key));
        }
        return this;
    }

    /**
     * Keys are ordinals as text, e.g. a constant at ordinal 2 becomes key "2" with its name as
     * label. The stored field value must therefore be that ordinal text for a button to show as
     * selected.
     */
    public IssueStatusField copyValues(Enum<?>[] items) {
        for (var item : items) {
            this.items.put(String.valueOf(item.ordinal()), item.name());
        }
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        this.beginOutput(html);
        String existsValue = this.getText();
        String id = this.getId();
        // 选中项用于onSubmit提交
        html.print("<input type='hidden' name=\"%s\" value=\"%s\"/>", id, existsValue);
        this.endOutput(html);
    }

    @Override
    public void endOutput(HtmlWriter html) {
        // The parent's closing markup is written first, so the buttons and remark box follow it.
        super.endOutput(html);
        String existsValue = this.getText();

        Iterator<String> iter = items.keySet().iterator();
        while (iter.hasNext()) {
            String itemKey = iter.next();
            String itemValue = items.get(itemKey);
            html.print("<span");
            if (itemKey.equals(existsValue)) {
                html.print(" class='statusBtn default selected'");
            } else {
                html.print(" class='statusBtn'");
            }
            // The key is inserted unquoted into the script call, which for ordinal keys yields a
            // number literal.
            html.print(" onclick='showStatusRemark(this, %s);'", itemKey);
            html.print(">");
            html.println(String.format("%s</span>", itemValue));
        }

        html.print("<span class='textareaBox'>");
        html.print("<div>");
        html.print("<label>%s</label>", Lang.as("备注"));
        // The textarea name is the field name followed by "remark_", e.g. field "status_" gives
        // "status_remark_".
        html.print("<textarea name='%sremark_'></textarea>", this.getField());
        html.print("</div>");
        html.print("</span>");
    }
}
