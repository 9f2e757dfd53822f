// Stand-in for the framework's cn.cerc.ui.vcl.UILabel, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A label element. */
public class UILabel extends UIComponent {
    private String text;

    public UILabel() {
        this(null);
    }

    public UILabel(UIComponent owner) {
        super(owner);
        setRootLabel("label");
    }

    @Override
    public UILabel setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UILabel setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UILabel setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UILabel setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UILabel setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UILabel setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UILabel setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UILabel setText(String text) {
        this.text = text;
        return this;
    }

    public UILabel setText(String format, Object... args) {
        this.text = String.format(format, args);
        return this;
    }

    public UILabel setFor(String value) {
        setCssProperty("for", value);
        return this;
    }

    public String getFor() {
        Object value = getCssProperty("for");
        return value == null ? null : value.toString();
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
