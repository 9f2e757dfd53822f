// Stand-in for the framework's cn.cerc.ui.phone.Block104, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.ext.UITextBox;

/** A search box: a text input and its submit button. */
public class Block104 extends UIComponent {
    private final UITextBox input = new UITextBox();

    public Block104(UIComponent owner) {
        super(owner);
        setRootLabel("div");
        input.setType("text");
    }

    public UITextBox getInput() {
        return input;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        input.output(html);
        html.print("<button type=\"submit\">搜索</button>");
        outputChildren(html);
        endOutput(html);
    }
}
