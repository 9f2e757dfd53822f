// Stand-in for the framework's cn.cerc.ui.fields.OperaField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.UIComponent;

/** An operation column: a link (built by createUrl) whose text is the field value, "内容" by default. */
public class OperaField extends AbstractField {

    public OperaField(UIComponent owner) {
        this(owner, "操作", 3);
    }

    public OperaField(UIComponent owner, String name, int width) {
        super(owner, name, "_opera_", width);
        setValue("内容");
        setAlign("center");
    }

    @Override
    public String getDefaultText() {
        return getValue() == null ? "" : getValue();
    }
}
