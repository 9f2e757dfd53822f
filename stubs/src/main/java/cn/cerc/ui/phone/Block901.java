// Stand-in for the framework's cn.cerc.ui.phone.Block901, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import java.util.ArrayList;
import java.util.List;

/** Lines of text. */
public class Block901 extends UIComponent {
    private final List<String> lines = new ArrayList<>();

    public Block901(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public Block901 addLine(String line) {
        lines.add(line);
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        for (String line : lines)
            html.print("<p>%s</p>", line);
        outputChildren(html);
        endOutput(html);
    }
}
