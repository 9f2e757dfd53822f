// Stand-in for the framework's cn.cerc.ui.phone.Block108, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.ext.UITextBox;

/** A label and an input. */
public class Block108 extends UIComponent {
    private final UILabel label = new UILabel();
    private final UITextBox input = new UITextBox();

    public Block108(UIComponent owner) {
        super(owner);
        setRootLabel("div");
        input.setType("text");
    }

    public UILabel getLabel() {
        return label;
    }

    public UITextBox getInput() {
        return input;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        label.output(html);
        input.output(html);
        outputChildren(html);
        endOutput(html);
    }
}
