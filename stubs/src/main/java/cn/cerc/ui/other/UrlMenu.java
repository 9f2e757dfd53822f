// Stand-in for the framework's cn.cerc.ui.other.UrlMenu, written from this program's callers.
package cn.cerc.ui.other;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A menu link: its name linked to its url. */
public class UrlMenu extends UIComponent {
    private String name;
    private String url;

    public UrlMenu(UIComponent owner) {
        super(owner);
        setRootLabel("a");
    }

    public String getName() {
        return name;
    }

    public UrlMenu setName(String name) {
        this.name = name;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public UrlMenu setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        setCssProperty("href", url);
        beginOutput(html);
        html.print(name == null ? "" : name);
        endOutput(html);
    }
}
