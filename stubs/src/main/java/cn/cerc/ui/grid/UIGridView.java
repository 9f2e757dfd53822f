// Stand-in for the framework's cn.cerc.ui.grid.UIGridView, written from this program's callers.
package cn.cerc.ui.grid;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import java.util.Map;

/**
 * A table of a data set as its data style describes it; fields that are not read-only are
 * written as inputs named by the field, one per row.
 */
public class UIGridView extends UIComponent {
    private UIDataStyleImpl dataStyle;
    private boolean columnItHidden;

    public UIGridView(UIComponent owner) {
        super(owner);
        setRootLabel("table");
        setCssClass("dbgrid");
    }

    public UIDataStyleImpl getDataStyle() {
        return dataStyle;
    }

    public UIGridView setDataStyle(UIDataStyleImpl dataStyle) {
        this.dataStyle = dataStyle;
        return this;
    }

    public UIGridView setDataSet(DataSet dataSet) {
        if (dataStyle instanceof UIDataStyle style)
            style.setDataSet(dataSet);
        else
            this.dataStyle = new UIDataStyle().setDataSet(dataSet);
        return this;
    }

    public DataSet dataSet() {
        return dataStyle == null ? null : dataStyle.dataSet();
    }

    public UIDataStyle.FieldStyle addField(String code) {
        if (!(dataStyle instanceof UIDataStyle))
            dataStyle = new UIDataStyle().setDataSet(dataSet());
        return ((UIDataStyle) dataStyle).addField(code);
    }

    public boolean isColumnItHidden() {
        return columnItHidden;
    }

    public UIGridView setColumnItHidden(boolean columnItHidden) {
        this.columnItHidden = columnItHidden;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible() || dataStyle == null)
            return;
        Map<String, UIDataStyle.FieldStyle> fields = dataStyle.fields();
        DataSet dataSet = dataStyle.dataSet();
        beginOutput(html);
        html.print("<tr>");
        for (UIDataStyle.FieldStyle style : fields.values()) {
            if (hidden(style))
                continue;
            html.print("<th");
            if (style.getWidth() > 0)
                html.print(" width=\"%d%%\"", style.getWidth());
            html.print(">%s</th>", style.getName());
        }
        html.print("</tr>");
        if (dataSet != null) {
            int recNo = 0;
            for (DataRow row : dataSet.records()) {
                dataSet.setRecNo(++recNo);
                html.print("<tr>");
                for (UIDataStyle.FieldStyle style : fields.values()) {
                    if (hidden(style))
                        continue;
                    html.print("<td");
                    if (style.getAlign() != null)
                        html.print(" align=\"%s\"", style.getAlign());
                    html.print(">");
                    if (!style.isReadonly())
                        html.print("<input type=\"text\" name=\"%s\" value=\"%s\"/>", style.getCode(),
                                UIDataStyle.escape(row.getString(style.getCode())));
                    else
                        html.print(dataStyle.getText(row, style.getCode()));
                    html.print("</td>");
                }
                html.print("</tr>");
            }
        }
        endOutput(html);
    }

    private boolean hidden(UIDataStyle.FieldStyle style) {
        return columnItHidden && UIDataStyle.FieldIt.equals(style.getCode());
    }
}
