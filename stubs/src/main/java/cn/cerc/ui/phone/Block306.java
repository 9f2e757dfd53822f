// Stand-in for the framework's cn.cerc.ui.phone.Block306, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UISpan;
import java.util.ArrayList;
import java.util.List;

/** A title with a list of items. */
public class Block306 extends UIComponent {
    private final UISpan title = new UISpan();
    private final List<String> items = new ArrayList<>();

    public Block306(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public UISpan getTitle() {
        return title;
    }

    public Block306 addItem(String item) {
        items.add(item);
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        title.output(html);
        for (String item : items)
            html.print("<div>%s</div>", item);
        outputChildren(html);
        endOutput(html);
    }
}
