// Stand-in for the framework's cn.cerc.ui.phone.UIPanelLine, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.grid.UIDataStyle;
import cn.cerc.ui.grid.UIDataStyleImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of fields of a data style. In a panel each cell is a label and an input with the
 * current value; in a phone view each cell is the field's title and text for the record.
 */
public class UIPanelLine extends UIComponent {
    private final List<String> cells = new ArrayList<>();
    private final UIDataStyleImpl dataStyle;
    private final boolean input;

    public UIPanelLine(UIComponent owner, UIDataStyleImpl dataStyle, boolean input) {
        super(owner);
        setRootLabel("div");
        this.dataStyle = dataStyle;
        this.input = input;
    }

    public UIPanelLine addCell(String... fields) {
        for (String field : fields)
            cells.add(field);
        return this;
    }

    public UIPanelLine addIt() {
        return addCell(UIDataStyle.FieldIt);
    }

    public List<String> getCells() {
        return cells;
    }

    /** Writes the cells for the record. */
    public void output(HtmlWriter html, DataRow record) {
        beginOutput(html);
        for (String field : cells) {
            UIDataStyle.FieldStyle style = dataStyle.fields().get(field);
            String name = style == null ? field : style.getName();
            html.print("<span>");
            if (input) {
                String value = record == null ? "" : escape(record.getString(field));
                html.print("<label for=\"%s\">%s</label>", field, name);
                html.print("<input type=\"text\" id=\"%s\" name=\"%s\" value=\"%s\"/>", field, field, value);
            } else {
                if (!UIDataStyle.FieldIt.equals(field))
                    html.print("%s：", name);
                html.print(record == null ? "" : dataStyle.getText(record, field));
            }
            html.print("</span>");
        }
        endOutput(html);
    }

    @Override
    public void output(HtmlWriter html) {
        DataRow record = dataStyle.dataSet() == null ? null : dataStyle.dataSet().current();
        output(html, record);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
