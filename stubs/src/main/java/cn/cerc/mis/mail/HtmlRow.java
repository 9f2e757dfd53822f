// Stand-in for the framework's cn.cerc.mis.mail.HtmlRow, written from this program's callers.
package cn.cerc.mis.mail;

import java.util.ArrayList;
import java.util.List;

/** One row of an HtmlGrid: its cells, written as th cells for a header row. */
public class HtmlRow {
    private final List<Cell> cells = new ArrayList<>();
    private boolean header;

    public HtmlRow setHeader(boolean header) {
        this.header = header;
        return this;
    }

    public Cell addCol() {
        Cell cell = new Cell();
        cells.add(cell);
        return cell;
    }

    public Cell addCol(Object value) {
        return addCol().append(value);
    }

    void getHtml(StringBuffer html) {
        html.append("<tr>");
        String tag = header ? "th" : "td";
        for (Cell cell : cells)
            cell.getHtml(html, tag);
        html.append("</tr>");
    }

    /** One cell of a row. */
    public static class Cell {
        private final StringBuilder text = new StringBuilder();
        private int width;
        private String align;
        private String style;

        public Cell append(Object value) {
            text.append(value == null ? "" : escape(String.valueOf(value)));
            return this;
        }

        public Cell setWidth(int width) {
            this.width = width;
            return this;
        }

        public Cell setAlign(String align) {
            this.align = align;
            return this;
        }

        public Cell setStyle(String style) {
            this.style = style;
            return this;
        }

        void getHtml(StringBuffer html, String tag) {
            html.append("<").append(tag);
            if (width > 0)
                html.append(" width=\"").append(width).append("\"");
            if (align != null)
                html.append(" align=\"").append(align).append("\"");
            if (style != null)
                html.append(" style=\"").append(style).append("\"");
            html.append(">").append(text).append("</").append(tag).append(">");
        }

        private static String escape(String value) {
            return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }
}
