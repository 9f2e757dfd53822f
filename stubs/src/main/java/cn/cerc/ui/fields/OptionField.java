// Stand-in for the framework's cn.cerc.ui.fields.OptionField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import java.util.LinkedHashMap;
import java.util.Map;

/** A choice among options (value to text), written as a select; its text is the value chosen. */
public class OptionField extends AbstractField {
    private final Map<String, String> items = new LinkedHashMap<>();

    public OptionField(UIComponent owner, String name, String field) {
        this(owner, name, field, 0);
    }

    public OptionField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field, width);
    }

    /** The number of rows the select shows; 0 (one line) unless a subclass says otherwise. */
    public int getSize() {
        return 0;
    }

    public Map<String, String> getItems() {
        return items;
    }

    public OptionField put(String key, String text) {
        items.put(key, text);
        return this;
    }

    public OptionField copyValues(Map<String, String> values) {
        items.putAll(values);
        return this;
    }

    /** One option per constant: its ordinal is the value and its name the text. */
    @SafeVarargs
    public final <T extends Enum<?>> OptionField copyValues(T... values) {
        for (T item : values)
            items.put(String.valueOf(item.ordinal()), item.name());
        return this;
    }

    @Override
    protected void outputInput(HtmlWriter html) {
        String value = getString();
        html.print("<select id=\"%s\" name=\"%s\"", getId(), getField());
        if (getSize() > 0)
            html.print(" size=\"%d\"", getSize());
        html.print("%s>", readonly() ? " disabled" : "");
        for (Map.Entry<String, String> item : items.entrySet()) {
            html.print("<option value=\"%s\"%s>%s</option>", item.getKey(),
                    item.getKey().equals(value) ? " selected" : "", item.getValue());
        }
        html.print("</select>");
    }
}
