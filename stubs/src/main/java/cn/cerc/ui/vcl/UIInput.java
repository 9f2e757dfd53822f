// Stand-in for the framework's cn.cerc.ui.vcl.UIInput, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** An input element. */
public class UIInput extends UIComponent {

    public UIInput() {
        this(null);
    }

    public UIInput(UIComponent owner) {
        super(owner);
        setRootLabel("input");
    }

    @Override
    public UIInput setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UIInput setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UIInput setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UIInput setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UIInput setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UIInput setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UIInput setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public UIInput setName(String value) {
        setCssProperty("name", value);
        return this;
    }

    public String getName() {
        Object value = getCssProperty("name");
        return value == null ? null : value.toString();
    }

    public UIInput setValue(String value) {
        setCssProperty("value", value);
        return this;
    }

    public String getValue() {
        Object value = getCssProperty("value");
        return value == null ? null : value.toString();
    }

    public UIInput setInputType(String value) {
        setCssProperty("type", value);
        return this;
    }

    public String getInputType() {
        Object value = getCssProperty("type");
        return value == null ? null : value.toString();
    }

    public UIInput setPlaceholder(String value) {
        setCssProperty("placeholder", value);
        return this;
    }

    public String getPlaceholder() {
        Object value = getCssProperty("placeholder");
        return value == null ? null : value.toString();
    }

    public UIInput setChecked(boolean value) {
        setCssProperty("checked", value ? Boolean.TRUE : null);
        return this;
    }

    public boolean isChecked() {
        return getCssProperty("checked") != null;
    }

    public UIInput setReadonly(boolean value) {
        setCssProperty("readonly", value ? Boolean.TRUE : null);
        return this;
    }

    public boolean isReadonly() {
        return getCssProperty("readonly") != null;
    }

    public UIInput setRequired(boolean value) {
        setCssProperty("required", value ? Boolean.TRUE : null);
        return this;
    }

    public UIInput setPattern(String value) {
        setCssProperty("pattern", value);
        return this;
    }

    public UIInput setOnclick(String value) {
        setCssProperty("onclick", value);
        return this;
    }

    public UIInput setAutofocus(boolean value) {
        setCssProperty("autofocus", value ? Boolean.TRUE : null);
        return this;
    }

    /** A hidden input is written with type hidden. */
    public UIInput setHidden(boolean hidden) {
        if (hidden)
            setCssProperty("type", "hidden");
        else if ("hidden".equals(getCssProperty("type")))
            setCssProperty("type", null);
        return this;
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
