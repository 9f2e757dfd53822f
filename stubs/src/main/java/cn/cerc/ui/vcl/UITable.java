// Stand-in for the framework's cn.cerc.ui.vcl.UITable, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A table element. */
public class UITable extends UIComponent {

    public UITable() {
        this(null);
    }

    public UITable(UIComponent owner) {
        super(owner);
        setRootLabel("table");
    }

    @Override
    public UITable setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UITable setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UITable setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UITable setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UITable setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UITable setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UITable setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }
}
