// Stand-in for the framework's cn.cerc.ui.fields.BooleanField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A yes/no field: a checkbox in forms, the true or false text in grids. */
public class BooleanField extends AbstractField {
    private String trueText = "是";
    private String falseText = "否";

    public BooleanField(UIComponent owner, String name, String field) {
        this(owner, name, field, 0);
    }

    public BooleanField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field, width);
    }

    public BooleanField setBooleanText(String trueText, String falseText) {
        this.trueText = trueText;
        this.falseText = falseText;
        return this;
    }

    public BooleanField setTrueText(String trueText) {
        this.trueText = trueText;
        return this;
    }

    public BooleanField setFalseText(String falseText) {
        this.falseText = falseText;
        return this;
    }

    public boolean isChecked() {
        String text = getString();
        return "true".equalsIgnoreCase(text) || "1".equals(text) || "on".equalsIgnoreCase(text);
    }

    @Override
    public String getDefaultText() {
        return isChecked() ? trueText : falseText;
    }

    @Override
    protected void outputInput(HtmlWriter html) {
        html.print("<input type=\"checkbox\" id=\"%s\" name=\"%s\" value=\"1\"%s%s/>", getId(), getField(),
                isChecked() ? " checked" : "", readonly() ? " disabled" : "");
    }
}
