// Stand-in for the framework's cn.cerc.ui.phone.Block302, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import java.util.ArrayList;
import java.util.List;

/** A linked title with a description and further lines. */
public class Block302 extends UIComponent {
    private final UrlRecord url = new UrlRecord();
    private String title;
    private String describe;
    private final List<String> lines = new ArrayList<>();

    public Block302(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public UrlRecord getUrl() {
        return url;
    }

    public Block302 setTitle(String title) {
        this.title = title;
        return this;
    }

    public Block302 setDescribe(String describe) {
        this.describe = describe;
        return this;
    }

    public Block302 addLine(String line) {
        lines.add(line);
        return this;
    }

    private static void link(HtmlWriter html, UrlRecord url, String text) {
        String href = url.getUrl();
        if (href == null || href.isEmpty()) {
            html.print(text);
            return;
        }
        html.print("<a href=\"%s\"", href.replace("&", "&amp;").replace("\"", "&quot;"));
        if (url.getTarget() != null)
            html.print(" target=\"%s\"", url.getTarget());
        html.print(">%s</a>", text);
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        if (title != null)
            link(html, url, "<div>" + title + "</div>");
        if (describe != null)
            html.print("<p>%s</p>", describe);
        for (String line : lines)
            html.print("<p>%s</p>", line);
        outputChildren(html);
        endOutput(html);
    }
}
