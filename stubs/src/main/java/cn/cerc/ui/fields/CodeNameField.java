// Stand-in for the framework's cn.cerc.ui.fields.CodeNameField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/**
 * A code with its name: the code is kept in a hidden input named by the field, the name (from
 * the name field, by default field + "_name") is shown and picked through the dialog.
 */
public class CodeNameField extends AbstractField {
    private String nameField;

    public CodeNameField(UIComponent owner, String name, String field) {
        this(owner, name, field, 0);
    }

    public CodeNameField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field, width);
        this.nameField = field + "_name";
    }

    public String getNameField() {
        return nameField;
    }

    public CodeNameField setNameField(String nameField) {
        this.nameField = nameField;
        return this;
    }

    @Override
    public String getDefaultText() {
        DataRow record = current();
        if (record != null && record.exists(nameField))
            return escape(record.getString(nameField));
        return super.getDefaultText();
    }

    @Override
    protected void outputInput(HtmlWriter html) {
        DataRow record = current();
        String name = record == null ? "" : record.getString(nameField);
        html.print("<input type=\"hidden\" id=\"%s\" name=\"%s\" value=\"%s\"/>", getId(), getField(), escape(getString()));
        html.print("<input type=\"text\" id=\"%s\" name=\"%s\" value=\"%s\"", nameField, nameField, escape(name));
        outputAttributes(html);
        html.print("/>");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
