// Stand-in for the framework's cn.cerc.ui.grid.PhoneLine, written from this program's callers.
package cn.cerc.ui.grid;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ExpendField;
import cn.cerc.ui.grid.lines.AbstractGridLine;

import java.util.ArrayList;
import java.util.List;

/** A line of the phone layout of a grid: some of the grid's fields shown side by side. */
public class PhoneLine extends AbstractGridLine {
    private final List<AbstractField> items = new ArrayList<>();
    private boolean table;
    private ExpendField expender;

    public PhoneLine(UIComponent owner) {
        super(owner);
    }

    public PhoneLine addItem(AbstractField... fields) {
        for (AbstractField field : fields) {
            if (field != null)
                items.add(field);
        }
        return this;
    }

    /** A field whose further fields are shown under this line. */
    public PhoneLine setExpender(ExpendField expender) {
        this.expender = expender;
        return this;
    }

    public List<AbstractField> getItems() {
        return items;
    }

    public boolean isTable() {
        return table;
    }

    /** Written as a table row of name and value pairs instead of a row of spans. */
    public PhoneLine setTable(boolean table) {
        this.table = table;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        if (table) {
            html.print("<table><tr>");
            for (AbstractField field : items) {
                html.print("<td>");
                if (field.getShortName() != null && !field.getShortName().isEmpty())
                    html.print("%s：", field.getShortName());
                DataGrid.outputFieldText(html, field, dataSet());
                html.print("</td>");
            }
            html.print("</tr></table>");
            if (expender != null)
                html.print("<div>%s</div>", expender.getText());
        } else {
            html.print("<div>");
            for (AbstractField field : items) {
                html.print("<span>");
                DataGrid.outputFieldText(html, field, dataSet());
                html.print("</span>");
            }
            html.print("</div>");
        }
    }
}
