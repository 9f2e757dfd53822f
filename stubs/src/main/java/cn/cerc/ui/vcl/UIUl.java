// Stand-in for the framework's cn.cerc.ui.vcl.UIUl, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** An unordered list. */
public class UIUl extends UIComponent {

    public UIUl() {
        this(null);
    }

    public UIUl(UIComponent owner) {
        super(owner);
        setRootLabel("ul");
    }

    @Override
    public UIUl setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UIUl setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UIUl setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UIUl setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UIUl setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UIUl setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UIUl setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public UILi addItem() {
        return new UILi(this);
    }
}
