// Stand-in for the framework's cn.cerc.ui.fields.RadioField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A field whose value is the index of one of its texts. */
public class RadioField extends AbstractField {
    private final List<String> items = new ArrayList<>();

    public RadioField(UIComponent owner, String name, String field) {
        this(owner, name, field, 0);
    }

    public RadioField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field, width);
    }

    public List<String> getItems() {
        return items;
    }

    public RadioField add(String... items) {
        for (String item : items)
            this.items.add(item);
        return this;
    }

    public RadioField add(Collection<String> items) {
        this.items.addAll(items);
        return this;
    }

    public <T extends Enum<?>> RadioField add(T[] items) {
        for (T item : items)
            this.items.add(item.name());
        return this;
    }

    @Override
    public String getDefaultText() {
        String value = getString();
        try {
            int index = Integer.parseInt(value.trim());
            if (index >= 0 && index < items.size())
                return items.get(index);
        } catch (NumberFormatException e) {
            // not an index: shown as it is
        }
        return super.getDefaultText();
    }

    @Override
    protected void outputInput(HtmlWriter html) {
        String value = getString();
        for (int i = 0; i < items.size(); i++) {
            html.print("<label><input type=\"radio\" name=\"%s\" value=\"%d\"%s%s/>%s</label>", getField(), i,
                    String.valueOf(i).equals(value) ? " checked" : "", readonly() ? " disabled" : "", items.get(i));
        }
    }
}
