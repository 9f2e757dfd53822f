// Stand-in for the framework's cn.cerc.ui.vcl.UISelect, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import java.util.LinkedHashMap;
import java.util.Map;

/** A select element with its options. */
public class UISelect extends UIComponent {

    public UISelect() {
        this(null);
    }

    public UISelect(UIComponent owner) {
        super(owner);
        setRootLabel("select");
    }

    @Override
    public UISelect setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UISelect setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UISelect setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UISelect setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UISelect setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UISelect setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UISelect setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public UISelect setName(String value) {
        setCssProperty("name", value);
        return this;
    }

    public String getName() {
        Object value = getCssProperty("name");
        return value == null ? null : value.toString();
    }

    public UISelect setOnchange(String value) {
        setCssProperty("onchange", value);
        return this;
    }

    public UISelect setReadonly(boolean value) {
        setCssProperty("disabled", value ? Boolean.TRUE : null);
        return this;
    }

    private final Map<String, String> options = new LinkedHashMap<>();
    private String selected;

    public Map<String, String> getOptions() {
        return options;
    }

    public UISelect put(String key, String value) {
        options.put(key, value);
        return this;
    }

    public UISelect setOptions(Map<String, String> items) {
        options.clear();
        options.putAll(items);
        return this;
    }

    /** One option per constant: the ordinal is the value and the name the text. */
    public <T extends Enum<?>> UISelect setOptions(T[] items) {
        options.clear();
        for (T item : items)
            options.put(String.valueOf(item.ordinal()), item.name());
        return this;
    }

    public String getSelected() {
        return selected;
    }

    public UISelect setSelected(String selected) {
        this.selected = selected;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        for (Map.Entry<String, String> item : options.entrySet()) {
            html.print("<option value=\"" + item.getKey() + "\"");
            if (item.getKey().equals(selected))
                html.print(" selected");
            html.print(">" + item.getValue() + "</option>");
        }
        outputChildren(html);
        endOutput(html);
    }
}
