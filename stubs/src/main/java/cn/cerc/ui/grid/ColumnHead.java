// Stand-in for the framework's cn.cerc.ui.grid.ColumnHead, written from this program's callers.
package cn.cerc.ui.grid;

/** What a paging object adds to a column title: an onclick call and html after the title. */
public class ColumnHead {
    private final String onclick;
    private final String html;

    public ColumnHead(String onclick, String html) {
        this.onclick = onclick;
        this.html = html;
    }

    public String getOnclick() {
        return onclick;
    }

    public String getHtml() {
        return html;
    }
}
