// Stand-in for the framework's cn.cerc.ui.fields.DoubleField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.UIComponent;

import java.math.BigDecimal;

/** A number field; its text drops trailing zeros. */
public class DoubleField extends AbstractField {

    public DoubleField(UIComponent owner, String name, String field) {
        this(owner, name, field, 4);
    }

    public DoubleField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field, width);
        setAlign("right");
    }

    @Override
    public String getDefaultText() {
        String text = getString();
        if (text == null || text.isBlank())
            return "";
        try {
            BigDecimal value = new BigDecimal(text.trim()).stripTrailingZeros();
            return value.signum() == 0 ? "0" : value.toPlainString();
        } catch (NumberFormatException e) {
            return super.getDefaultText();
        }
    }
}
