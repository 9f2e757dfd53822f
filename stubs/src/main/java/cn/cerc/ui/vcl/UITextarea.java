// Stand-in for the framework's cn.cerc.ui.vcl.UITextarea, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A textarea element; its text is the value. */
public class UITextarea extends UIComponent {
    private String text;

    public UITextarea() {
        this(null);
    }

    public UITextarea(UIComponent owner) {
        super(owner);
        setRootLabel("textarea");
    }

    @Override
    public UITextarea setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UITextarea setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UITextarea setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UITextarea setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UITextarea setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UITextarea setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UITextarea setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UITextarea setText(String text) {
        this.text = text;
        return this;
    }

    public UITextarea setName(String value) {
        setCssProperty("name", value);
        return this;
    }

    public String getName() {
        Object value = getCssProperty("name");
        return value == null ? null : value.toString();
    }

    public UITextarea setPlaceholder(String value) {
        setCssProperty("placeholder", value);
        return this;
    }

    public UITextarea setRows(int value) {
        setCssProperty("rows", value);
        return this;
    }

    public UITextarea setCols(int value) {
        setCssProperty("cols", value);
        return this;
    }

    public UITextarea setReadonly(boolean value) {
        setCssProperty("readonly", value ? Boolean.TRUE : null);
        return this;
    }

    public UITextarea setRequired(boolean value) {
        setCssProperty("required", value ? Boolean.TRUE : null);
        return this;
    }

    public UITextarea setValue(String value) {
        return setText(value);
    }

    public String getValue() {
        return getText();
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        if (text != null)
            html.print(escape(text));
        endOutput(html);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
