/*
 * Adds nothing to DoubleField except the IDynamicField marker; both constructors pass straight
 * through, and the second also takes a width.
 */
package site.obvoro.common.ui;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.DoubleField;
import site.obvoro.common.my.forms.ui.IDynamicField;

public class DynamicDoubleField extends DoubleField implements IDynamicField {
    public DynamicDoubleField(UIComponent parent, String title, String field) {
        super(parent, title, field);
    }

    public DynamicDoubleField(UIComponent parent, String title, String field, int width) {
        super(parent, title, field, width);
    }

}
