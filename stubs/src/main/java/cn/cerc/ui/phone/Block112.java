// Stand-in for the framework's cn.cerc.ui.phone.Block112, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UISpan;

/** A line of a left text and a right text. */
public class Block112 extends UIComponent {
    private final UISpan left = new UISpan();
    private final UISpan right = new UISpan();

    public Block112(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public UISpan getLeft() {
        return left;
    }

    public UISpan getRight() {
        return right;
    }

    public Block112 setLeftText(String text) {
        left.setText(text);
        return this;
    }

    public Block112 setLeftText(String format, Object... args) {
        left.setText(String.format(format, args));
        return this;
    }

    public Block112 setRightText(String text) {
        right.setText(text);
        return this;
    }

    public Block112 setRightText(String format, Object... args) {
        right.setText(String.format(format, args));
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        left.output(html);
        right.output(html);
        outputChildren(html);
        endOutput(html);
    }
}
