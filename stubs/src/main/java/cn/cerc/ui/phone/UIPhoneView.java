// Stand-in for the framework's cn.cerc.ui.phone.UIPhoneView, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.grid.UIDataStyleImpl;

import java.util.ArrayList;
import java.util.List;

/** The phone list of a data set: each record is a list item of the lines added. */
public class UIPhoneView extends UIComponent {
    private UIDataStyleImpl dataStyle;
    private final List<UIPanelLine> lines = new ArrayList<>();

    public UIPhoneView(UIComponent owner) {
        super(owner);
        setRootLabel("ul");
    }

    public UIPhoneView setDataStyle(UIDataStyleImpl dataStyle) {
        this.dataStyle = dataStyle;
        return this;
    }

    public UIPanelLine addLine() {
        UIPanelLine line = new UIPanelLine(null, dataStyle, false);
        lines.add(line);
        return line;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible() || dataStyle == null)
            return;
        DataSet dataSet = dataStyle.dataSet();
        beginOutput(html);
        if (dataSet != null) {
            int recNo = 0;
            for (DataRow row : dataSet.records()) {
                dataSet.setRecNo(++recNo);
                html.print("<li>");
                for (UIPanelLine line : lines)
                    line.output(html, row);
                html.print("</li>");
            }
        }
        endOutput(html);
    }
}
