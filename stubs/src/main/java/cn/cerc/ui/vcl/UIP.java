// Stand-in for the framework's cn.cerc.ui.vcl.UIP, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A paragraph element. */
public class UIP extends UIComponent {
    private String text;

    public UIP() {
        this(null);
    }

    public UIP(UIComponent owner) {
        super(owner);
        setRootLabel("p");
    }

    @Override
    public UIP setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UIP setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UIP setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UIP setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UIP setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UIP setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UIP setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UIP setText(String text) {
        this.text = text;
        return this;
    }

    public UIP setText(String format, Object... args) {
        this.text = String.format(format, args);
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        if (text != null)
            html.print(text);
        outputChildren(html);
        endOutput(html);
    }
}
