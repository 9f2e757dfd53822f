// Stand-in for the framework's cn.cerc.ui.vcl.UIA, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** An anchor element. */
public class UIA extends UIComponent {
    private String text;

    public UIA() {
        this(null);
    }

    public UIA(UIComponent owner) {
        super(owner);
        setRootLabel("a");
    }

    @Override
    public UIA setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UIA setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UIA setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UIA setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UIA setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UIA setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UIA setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UIA setText(String text) {
        this.text = text;
        return this;
    }

    public UIA setHref(String value) {
        setCssProperty("href", value);
        return this;
    }

    public String getHref() {
        Object value = getCssProperty("href");
        return value == null ? null : value.toString();
    }

    public UIA setTarget(String value) {
        setCssProperty("target", value);
        return this;
    }

    public String getTarget() {
        Object value = getCssProperty("target");
        return value == null ? null : value.toString();
    }

    public UIA setOnclick(String value) {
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
