// Stand-in for the framework's cn.cerc.ui.fields.TextAreaField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A multi-line text field, written as a textarea in forms. */
public class TextAreaField extends AbstractField {
    private int rows;
    private int cols;

    public TextAreaField(UIComponent owner, String name, String field) {
        this(owner, name, field, 0);
    }

    public TextAreaField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field, width);
    }

    public int getRows() {
        return rows;
    }

    public TextAreaField setRows(int rows) {
        this.rows = rows;
        return this;
    }

    public int getCols() {
        return cols;
    }

    public TextAreaField setCols(int cols) {
        this.cols = cols;
        return this;
    }

    @Override
    public TextAreaField setPlaceholder(String placeholder) {
        super.setPlaceholder(placeholder);
        return this;
    }

    @Override
    public TextAreaField setReadonly(boolean readonly) {
        super.setReadonly(readonly);
        return this;
    }

    @Override
    public TextAreaField setRequired(boolean required) {
        super.setRequired(required);
        return this;
    }

    @Override
    public TextAreaField setShowStar(boolean showStar) {
        super.setShowStar(showStar);
        return this;
    }

    @Override
    public TextAreaField setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    protected void outputInput(HtmlWriter html) {
        html.print("<textarea id=\"%s\" name=\"%s\"", escape(getId()), escape(getField()));
        if (rows > 0)
            html.print(" rows=\"%d\"", rows);
        if (cols > 0)
            html.print(" cols=\"%d\"", cols);
        outputAttributes(html);
        html.print(">%s</textarea>", escape(getString()));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
