// Stand-in for the framework's cn.cerc.ui.phone.Block201, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import java.util.ArrayList;
import java.util.List;

/** Items written as given, with an optional link after them. */
public class Block201 extends UIComponent {
    private final List<String> items = new ArrayList<>();
    private UrlRecord url;

    public Block201(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public Block201 addItems(String... items) {
        for (String item : items)
            this.items.add(item);
        return this;
    }

    public UrlRecord getUrl() {
        return url;
    }

    public Block201 setUrl(UrlRecord url) {
        this.url = url;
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
        for (String item : items)
            html.print(item);
        if (url != null)
            link(html, url, url.getName() == null ? "" : url.getName());
        outputChildren(html);
        endOutput(html);
    }
}
