// Stand-in for the framework's cn.cerc.ui.fields.DateTimeField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.UIComponent;

/** A date and time field. */
public class DateTimeField extends AbstractField {

    public DateTimeField(UIComponent owner, String name, String field) {
        this(owner, name, field, 6);
    }

    public DateTimeField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field, width);
    }
}
