/*
 * Declares a percentage field whose behavior all comes from AbstractField; the second constructor
 * also applies the given width.
 */
package site.obvoro.common.ui.other;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

public class PercentField extends AbstractField {

    public PercentField(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }

    public PercentField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field);
        this.setWidth(width);
    }

}
