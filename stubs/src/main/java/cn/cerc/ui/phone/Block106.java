// Stand-in for the framework's cn.cerc.ui.phone.Block106, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIDiv;

/** A block of content text. */
public class Block106 extends UIComponent {
    private final UIDiv content = new UIDiv();

    public Block106(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public UIDiv getContent() {
        return content;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        content.output(html);
        outputChildren(html);
        endOutput(html);
    }
}
