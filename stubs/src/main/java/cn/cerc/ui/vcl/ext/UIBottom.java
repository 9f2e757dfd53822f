// Stand-in for the framework's cn.cerc.ui.vcl.ext.UIBottom, written from this program's callers.
package cn.cerc.ui.vcl.ext;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A block at the bottom of its owner. */
public class UIBottom extends UIComponent {
    private String text;

    public UIBottom() {
        this(null);
    }

    public UIBottom(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    @Override
    public UIBottom setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UIBottom setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UIBottom setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UIBottom setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UIBottom setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UIBottom setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UIBottom setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UIBottom setText(String text) {
        this.text = text;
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
