// Stand-in for the framework's cn.cerc.ui.fields.StringField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.UIComponent;

/** A text field. */
public class StringField extends AbstractField {

    public StringField(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }

    public StringField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field, width);
    }
}
