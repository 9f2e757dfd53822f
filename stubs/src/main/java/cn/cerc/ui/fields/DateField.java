// Stand-in for the framework's cn.cerc.ui.fields.DateField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.UIComponent;

/** A date field (yyyy-MM-dd). */
public class DateField extends AbstractField {

    public DateField(UIComponent owner, String name, String field) {
        this(owner, name, field, 5);
    }

    public DateField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field, width);
    }
}
