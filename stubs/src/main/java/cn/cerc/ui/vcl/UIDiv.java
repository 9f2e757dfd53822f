// Stand-in for the framework's cn.cerc.ui.vcl.UIDiv, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A div element with optional text before its children. */
public class UIDiv extends UIComponent {
    private String text;

    public UIDiv() {
        this(null);
    }

    public UIDiv(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    @Override
    public UIDiv setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UIDiv setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UIDiv setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UIDiv setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UIDiv setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UIDiv setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UIDiv setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UIDiv setText(String text) {
        this.text = text;
        return this;
    }

    public UIDiv setText(String format, Object... args) {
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
