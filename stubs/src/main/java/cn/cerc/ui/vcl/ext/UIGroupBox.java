// Stand-in for the framework's cn.cerc.ui.vcl.ext.UIGroupBox, written from this program's callers.
package cn.cerc.ui.vcl.ext;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A group of components, with an optional title written first. */
public class UIGroupBox extends UIComponent {
    private String text;

    public UIGroupBox() {
        this(null);
    }

    public UIGroupBox(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public UIGroupBox(UIComponent owner, String title) {
        this(owner);
        this.title = title;
    }

    @Override
    public UIGroupBox setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UIGroupBox setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UIGroupBox setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UIGroupBox setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UIGroupBox setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UIGroupBox setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UIGroupBox setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UIGroupBox setText(String text) {
        this.text = text;
        return this;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public UIGroupBox setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void beginOutput(HtmlWriter html) {
        super.beginOutput(html);
        if (title != null) {
            if ("fieldset".equals(getRootLabel()))
                html.print("<legend>" + title + "</legend>");
            else
                html.print("<div>" + title + "</div>");
        }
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
