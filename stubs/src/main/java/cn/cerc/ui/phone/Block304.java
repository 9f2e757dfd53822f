// Stand-in for the framework's cn.cerc.ui.phone.Block304, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A title with a description. */
public class Block304 extends UIComponent {
    private String title;
    private String describe;

    public Block304(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public Block304 setTitle(String title) {
        this.title = title;
        return this;
    }

    public Block304 setDescribe(String describe) {
        this.describe = describe;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        if (title != null)
            html.print("<div>%s</div>", title);
        if (describe != null)
            html.print("<p>%s</p>", describe);
        outputChildren(html);
        endOutput(html);
    }
}
