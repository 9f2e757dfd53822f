// Stand-in for the framework's cn.cerc.mis.mail.HtmlGrid, written from this program's callers.
package cn.cerc.mis.mail;

import java.util.ArrayList;
import java.util.List;

/** A plain html table for mail bodies. */
public class HtmlGrid {
    private final List<HtmlRow> rows = new ArrayList<>();
    private int border;

    /** The owner is unused by the callers, who pass null. */
    public HtmlGrid(Object owner) {
    }

    public HtmlGrid setBorder(int border) {
        this.border = border;
        return this;
    }

    public HtmlRow addRow() {
        HtmlRow row = new HtmlRow();
        rows.add(row);
        return row;
    }

    /** Appends the table's html to the buffer. */
    public void getHtml(StringBuffer html) {
        html.append("<table");
        if (border > 0)
            html.append(" border=\"").append(border).append("\" cellspacing=\"0\"");
        html.append(">");
        for (HtmlRow row : rows)
            row.getHtml(html);
        html.append("</table>");
    }
}
