// Stand-in for the framework's cn.cerc.ui.fields.CustomField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.UIComponent;

/** A column whose text comes only from createText. */
public class CustomField extends AbstractField {

    public CustomField(UIComponent owner, String name, int width) {
        super(owner, name, null, width);
    }

    @Override
    public String getDefaultText() {
        return "";
    }
}
