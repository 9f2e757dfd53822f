// Stand-in for the framework's cn.cerc.ui.vcl.UIMark, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** A mark element. */
public class UIMark extends UIComponent {
    private String text;

    public UIMark() {
        this(null);
    }

    public UIMark(UIComponent owner) {
        super(owner);
        setRootLabel("mark");
    }

    @Override
    public UIMark setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UIMark setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UIMark setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UIMark setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UIMark setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UIMark setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UIMark setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UIMark setText(String text) {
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
