// Stand-in for the framework's cn.cerc.ui.vcl.UITh, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A table header cell. */
public class UITh extends UIComponent {
    private String text;

    public UITh() {
        this(null);
    }

    public UITh(UIComponent owner) {
        super(owner);
        setRootLabel("th");
    }

    @Override
    public UITh setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UITh setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UITh setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UITh setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UITh setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UITh setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UITh setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UITh setText(String text) {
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
