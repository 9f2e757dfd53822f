// Stand-in for the framework's cn.cerc.ui.vcl.UIButton, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A button element. */
public class UIButton extends UIComponent {
    private String text;

    public UIButton() {
        this(null);
    }

    public UIButton(UIComponent owner) {
        super(owner);
        setRootLabel("button");
    }

    @Override
    public UIButton setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UIButton setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UIButton setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UIButton setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UIButton setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UIButton setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UIButton setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UIButton setText(String text) {
        this.text = text;
        return this;
    }

    public UIButton setOnclick(String value) {
        setCssProperty("onclick", value);
        return this;
    }

    public UIButton setType(String value) {
        setCssProperty("type", value);
        return this;
    }

    public UIButton setName(String value) {
        setCssProperty("name", value);
        return this;
    }

    public String getName() {
        Object value = getCssProperty("name");
        return value == null ? null : value.toString();
    }

    public UIButton setValue(String value) {
        setCssProperty("value", value);
        return this;
    }

    public String getValue() {
        Object value = getCssProperty("value");
        return value == null ? null : value.toString();
    }

    /** Makes the button go to the given address when clicked. */
    public UIButton setClickUrl(String url) {
        setCssProperty("onclick", "location.href='" + url + "'");
        return this;
    }

    /** A submit button without a name posts under its id, so the form can tell it was used. */
    @Override
    public void beginOutput(HtmlWriter html) {
        if (getCssProperty("name") == null && getId() != null && "submit".equals(getCssProperty("type")))
            setCssProperty("name", getId());
        super.beginOutput(html);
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
