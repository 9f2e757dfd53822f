// Stand-in for the framework's cn.cerc.ui.vcl.UITd, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A table cell. */
public class UITd extends UIComponent {
    private String text;

    public UITd() {
        this(null);
    }

    public UITd(UIComponent owner) {
        super(owner);
        setRootLabel("td");
    }

    @Override
    public UITd setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UITd setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UITd setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UITd setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UITd setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UITd setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UITd setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UITd setText(String text) {
        this.text = text;
        return this;
    }

    public UITd setColspan(int value) {
        setCssProperty("colspan", value);
        return this;
    }

    public UITd setRowspan(int value) {
        setCssProperty("rowspan", value);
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
