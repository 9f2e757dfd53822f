// Stand-in for the framework's cn.cerc.ui.other.StrongItem, written from this program's callers.
package cn.cerc.ui.other;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import java.math.BigDecimal;

/** A name with a value in bold, e.g. a total. */
public class StrongItem extends UIComponent {
    private String name;
    private Object value;

    public StrongItem(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public String getName() {
        return name;
    }

    public StrongItem setName(String name) {
        this.name = name;
        return this;
    }

    public Object getValue() {
        return value;
    }

    public StrongItem setValue(double value) {
        this.value = value;
        return this;
    }

    public StrongItem setValue(Object value) {
        this.value = value;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        html.print("<span>%s：</span><strong>%s</strong>", name == null ? "" : name, format(value));
        endOutput(html);
    }

    private static String format(Object value) {
        if (value == null)
            return "";
        if (value instanceof Double || value instanceof Float)
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        return value.toString();
    }
}
