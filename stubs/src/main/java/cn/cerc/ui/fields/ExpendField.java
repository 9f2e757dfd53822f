// Stand-in for the framework's cn.cerc.ui.fields.ExpendField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A field holding further fields; its text lists theirs as "name：text". */
public class ExpendField extends AbstractField {

    public ExpendField(UIComponent owner, String name, String field) {
        this(owner, name, field, 0);
    }

    public ExpendField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field, width);
    }

    @Override
    public String getDefaultText() {
        StringBuilder sb = new StringBuilder();
        for (UIComponent item : getComponents()) {
            if (item instanceof AbstractField field && !field.isHidden()) {
                if (field.getName() != null && !field.getName().isEmpty())
                    sb.append(field.getName()).append("：");
                sb.append(field.getText()).append(" ");
            }
        }
        return sb.toString().trim();
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<div>");
        if (getName() != null)
            html.print("<span>%s</span>", getName());
        for (UIComponent item : getComponents())
            item.output(html);
        html.print("</div>");
    }
}
