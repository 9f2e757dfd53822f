/*
 * Read-only field that shows a part's class path. Its own column value is joined by hyphens with
 * the class2 and class3 columns, whose names default to Class2_ and Class3_ and can be changed by
 * setters. A render callback, when set, takes over the output.
 */
package site.obvoro.common.pdm.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

public class PartClassField extends AbstractField {
    private String class2 = "Class2_";
    private String class3 = "Class3_";
    public PartClassField(UIComponent owner, String name, String field) {
        super(owner, name, field, 12);
    }



    public PartClassField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field, width);
    }

    public String getClass2() {
        return class2;
    }

    public void setClass2(String class2) {
        this.class2 = class2;
    }

    public String getClass3() {
        return class3;
    }

    public void setClass3(String class3) {
        this.class3 = class3;
    }

    @Override
    public String getText() {
        if (getBuildText() != null) {
            HtmlWriter html = new HtmlWriter();
            getBuildText().outputText(this.current(), html);
            return html.toString();
        } else {
            String text = this.current().getString(this.getField());
            String class2Value = this.current().getString(class2);
            String class3Value = this.current().getString(class3);
            // Empty levels are skipped rather than leaving a double hyphen: values "A", "" and "C"
            // give "A-C".
            if (!"".equals(class2Value)) {
                text = text + "-" + class2Value;
            }
            if (!"".equals(class3Value)) {
                text = text + "-" + class3Value;
            }

            return text;
        }
    }

    @Override
    public PartClassField setReadonly(boolean readonly) {
        // Read-only is forced regardless of the argument.
        super.setReadonly(true);
        return this;
    }
}
