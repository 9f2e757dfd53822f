// Stand-in for the framework's cn.cerc.ui.vcl.UITr, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A table row. */
public class UITr extends UIComponent {

    public UITr() {
        this(null);
    }

    public UITr(UIComponent owner) {
        super(owner);
        setRootLabel("tr");
    }

    @Override
    public UITr setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UITr setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UITr setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UITr setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UITr setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UITr setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UITr setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }
}
