// Stand-in for the framework's cn.cerc.ui.phone.Block107, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.ext.UITextBox;
import java.util.ArrayList;
import java.util.List;

/** A caption, an input and the items the input can take. */
public class Block107 extends UIComponent {
    private final UILabel caption = new UILabel();
    private final UITextBox input = new UITextBox();
    private final List<String> items = new ArrayList<>();

    public Block107(UIComponent owner) {
        super(owner);
        setRootLabel("div");
        input.setType("text");
    }

    public UILabel getCaption() {
        return caption;
    }

    public UITextBox getInput() {
        return input;
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        caption.output(html);
        input.output(html);
        if (!items.isEmpty()) {
            html.print("<ul>");
            for (String item : items)
                html.print("<li>%s</li>", item);
            html.print("</ul>");
        }
        outputChildren(html);
        endOutput(html);
    }
}
