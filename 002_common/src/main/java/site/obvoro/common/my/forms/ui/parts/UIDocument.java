/*
 * Makes its header part and content once, as its own children, and writes them first whatever
 * order other children were added in; any other visible child follows them inside the root div.
 */
package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/**
 * The document of a page: a header part (the message, the search form) written before its
 * content.
 */
public class UIDocument extends UIComponent {
    private final UIComponent header;
    private final UIContent content;

    public UIDocument(UIComponent owner) {
        super(owner);
        setRootLabel("div");
        setCssClass("document");
        header = new UIComponent(this);
        content = new UIContent(this);
    }

    public UIComponent getHeader() {
        return header;
    }

    public UIContent getContent() {
        return content;
    }

    @Override
    public void output(HtmlWriter html) {
        beginOutput(html);
        header.output(html);
        content.output(html);
        for (UIComponent item : getComponents()) {
            // Header and content are children too, so they are skipped here to avoid writing them
            // twice; they are written above even when hidden.
            if (item != header && item != content && item.isVisible())
                item.output(html);
        }
        endOutput(html);
    }
}
