// Stand-in for the framework's cn.cerc.ui.vcl.ext.UICheckBox, written from this program's callers.
package cn.cerc.ui.vcl.ext;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A checkbox input. */
public class UICheckBox extends UIComponent {

    public UICheckBox() {
        this(null);
    }

    public UICheckBox(UIComponent owner) {
        super(owner);
        setRootLabel("input");
        setCssProperty("type", "checkbox");
    }

    @Override
    public UICheckBox setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UICheckBox setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UICheckBox setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UICheckBox setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UICheckBox setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UICheckBox setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UICheckBox setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public UICheckBox setName(String value) {
        setCssProperty("name", value);
        return this;
    }

    public String getName() {
        Object value = getCssProperty("name");
        return value == null ? null : value.toString();
    }

    public UICheckBox setValue(String value) {
        setCssProperty("value", value);
        return this;
    }

    public String getValue() {
        Object value = getCssProperty("value");
        return value == null ? null : value.toString();
    }

    public UICheckBox setChecked(boolean value) {
        setCssProperty("checked", value ? Boolean.TRUE : null);
        return this;
    }

    public boolean isChecked() {
        return getCssProperty("checked") != null;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
    }

    @Override
    public void endOutput(HtmlWriter html) {
    }
}
