// Stand-in for the framework's cn.cerc.ui.fields.ButtonField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A button that submits its field name with its data as the value. */
public class ButtonField extends AbstractField {
    private String data;
    private String type = "submit";
    private String cssClassPhone;

    public ButtonField(UIComponent owner, String name, String field) {
        this(owner, name, field, null);
    }

    public ButtonField(UIComponent owner, String name, String field, String data) {
        super(owner, name, field, 0);
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public ButtonField setData(String data) {
        this.data = data;
        return this;
    }

    public String getType() {
        return type;
    }

    public ButtonField setType(String type) {
        this.type = type;
        return this;
    }

    public ButtonField setCSSClass_phone(String cssClass) {
        this.cssClassPhone = cssClass;
        return this;
    }

    public String getCSSClass_phone() {
        return cssClassPhone;
    }

    @Override
    public ButtonField setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public ButtonField setName(String name) {
        super.setName(name);
        return this;
    }

    @Override
    public ButtonField setOnclick(String onclick) {
        super.setOnclick(onclick);
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<button type=\"%s\"", type);
        if (super.getId() != null)
            html.print(" id=\"%s\"", super.getId());
        if (getField() != null)
            html.print(" name=\"%s\"", getField());
        if (data != null)
            html.print(" value=\"%s\"", data);
        if (getOnclick() != null)
            html.print(" onclick=\"%s\"", getOnclick().replace("\"", "&quot;"));
        if (getCssClass() != null)
            html.print(" class=\"%s\"", getCssClass());
        html.print(">%s</button>", getName() == null ? "" : getName());
    }
}
