// Stand-in for the framework's cn.cerc.ui.other.OperaPanel, written from this program's callers.
package cn.cerc.ui.other;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A side panel of a page with a short explanation of it. */
public class OperaPanel extends UIComponent {
    private String readme;

    public OperaPanel(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public String getReadme() {
        return readme;
    }

    public OperaPanel setReadme(String readme) {
        this.readme = readme;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        if (readme != null)
            html.print("<p>%s</p>", readme);
        outputChildren(html);
        endOutput(html);
    }
}
