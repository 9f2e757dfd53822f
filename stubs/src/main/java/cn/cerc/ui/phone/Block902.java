// Stand-in for the framework's cn.cerc.ui.phone.Block902, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A title with its content. */
public class Block902 extends UIComponent {
    private String title;
    private String content;

    public Block902(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public Block902 setTitle(String title) {
        this.title = title;
        return this;
    }

    public Block902 setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        if (title != null)
            html.print("<div>%s</div>", title);
        if (content != null)
            html.print("<div>%s</div>", content);
        outputChildren(html);
        endOutput(html);
    }
}
