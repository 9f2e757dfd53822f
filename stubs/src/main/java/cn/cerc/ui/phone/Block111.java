// Stand-in for the framework's cn.cerc.ui.phone.Block111, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.UITextarea;

/** A label, a text area and a submit button. */
public class Block111 extends UIComponent {
    private final UILabel label = new UILabel();
    private final UITextarea input = new UITextarea();
    private final UIButton search = new UIButton();

    public Block111(UIComponent owner) {
        super(owner);
        setRootLabel("div");
        search.setType("submit");
    }

    public UILabel getLabel() {
        return label;
    }

    public UITextarea getInput() {
        return input;
    }

    public UIButton getSearch() {
        return search;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        label.output(html);
        input.output(html);
        search.output(html);
        outputChildren(html);
        endOutput(html);
    }
}
