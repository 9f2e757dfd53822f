// Stand-in for the framework's cn.cerc.ui.phone.Block102, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UISpan;

/** A group title over its children. */
public class Block102 extends UIComponent {
    private final UISpan title = new UISpan();

    public Block102(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public UISpan getTitle() {
        return title;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        title.output(html);
        outputChildren(html);
        endOutput(html);
    }
}
