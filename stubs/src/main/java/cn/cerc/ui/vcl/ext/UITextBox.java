// Stand-in for the framework's cn.cerc.ui.vcl.ext.UITextBox, written from this program's callers.
package cn.cerc.ui.vcl.ext;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A text input box. */
public class UITextBox extends UIComponent {

    public UITextBox() {
        this(null);
    }

    public UITextBox(UIComponent owner) {
        super(owner);
        setRootLabel("input");
    }

    @Override
    public UITextBox setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UITextBox setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UITextBox setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UITextBox setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UITextBox setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UITextBox setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UITextBox setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public UITextBox setName(String value) {
        setCssProperty("name", value);
        return this;
    }

    public String getName() {
        Object value = getCssProperty("name");
        return value == null ? null : value.toString();
    }

    public UITextBox setValue(String value) {
        setCssProperty("value", value);
        return this;
    }

    public String getValue() {
        Object value = getCssProperty("value");
        return value == null ? null : value.toString();
    }

    public UITextBox setInputType(String value) {
        setCssProperty("type", value);
        return this;
    }

    public String getInputType() {
        Object value = getCssProperty("type");
        return value == null ? null : value.toString();
    }

    public UITextBox setPlaceholder(String value) {
        setCssProperty("placeholder", value);
        return this;
    }

    public String getPlaceholder() {
        Object value = getCssProperty("placeholder");
        return value == null ? null : value.toString();
    }

    public UITextBox setChecked(boolean value) {
        setCssProperty("checked", value ? Boolean.TRUE : null);
        return this;
    }

    public boolean isChecked() {
        return getCssProperty("checked") != null;
    }

    public UITextBox setReadonly(boolean value) {
        setCssProperty("readonly", value ? Boolean.TRUE : null);
        return this;
    }

    public boolean isReadonly() {
        return getCssProperty("readonly") != null;
    }

    public UITextBox setRequired(boolean value) {
        setCssProperty("required", value ? Boolean.TRUE : null);
        return this;
    }

    public UITextBox setPattern(String value) {
        setCssProperty("pattern", value);
        return this;
    }

    public UITextBox setOnclick(String value) {
        setCssProperty("onclick", value);
        return this;
    }

    public UITextBox setAutofocus(boolean value) {
        setCssProperty("autofocus", value ? Boolean.TRUE : null);
        return this;
    }

    /** A hidden input is written with type hidden. */
    public UITextBox setHidden(boolean hidden) {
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

    public UITextBox setMaxlength(String value) {
        setCssProperty("maxlength", value);
        return this;
    }

    public UITextBox setType(String value) {
        setCssProperty("type", value);
        return this;
    }
}
