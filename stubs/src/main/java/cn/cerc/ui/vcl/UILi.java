// Stand-in for the framework's cn.cerc.ui.vcl.UILi, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A list item element. */
public class UILi extends UIComponent {
    private String text;

    public UILi() {
        this(null);
    }

    public UILi(UIComponent owner) {
        super(owner);
        setRootLabel("li");
    }

    @Override
    public UILi setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UILi setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UILi setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UILi setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UILi setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UILi setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UILi setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UILi setText(String text) {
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
