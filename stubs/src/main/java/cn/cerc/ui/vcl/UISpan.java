// Stand-in for the framework's cn.cerc.ui.vcl.UISpan, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A span element with optional text before its children. */
public class UISpan extends UIComponent {
    private String text;

    public UISpan() {
        this(null);
    }

    public UISpan(UIComponent owner) {
        super(owner);
        setRootLabel("span");
    }

    @Override
    public UISpan setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UISpan setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UISpan setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UISpan setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UISpan setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UISpan setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UISpan setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UISpan setText(String text) {
        this.text = text;
        return this;
    }

    public UISpan setText(String format, Object... args) {
        this.text = String.format(format, args);
        return this;
    }

    public UISpan setOnclick(String value) {
        setCssProperty("onclick", value);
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
