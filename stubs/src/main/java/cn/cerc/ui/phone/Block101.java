// Stand-in for the framework's cn.cerc.ui.phone.Block101, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UISpan;

/** A title that links to an address. */
public class Block101 extends UIComponent {
    private final UISpan title = new UISpan();
    private final UrlRecord url = new UrlRecord();

    public Block101(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public UISpan getTitle() {
        return title;
    }

    public UrlRecord getUrl() {
        return url;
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
        link(html, url, title.toString());
        outputChildren(html);
        endOutput(html);
    }
}
