// Stand-in for the framework's cn.cerc.ui.vcl.UIText, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import java.util.ArrayList;
import java.util.List;

/** Text written as given, optionally inside a root label, with added lines as paragraphs. */
public class UIText extends UIComponent {
    private String text;

    public UIText() {
        this(null);
    }

    public UIText(UIComponent owner) {
        super(owner);
        setRootLabel(null);
    }

    @Override
    public UIText setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UIText setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UIText setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UIText setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UIText setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UIText setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UIText setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UIText setText(String text) {
        this.text = text;
        return this;
    }

    private final List<String> lines = new ArrayList<>();

    public List<String> getLines() {
        return lines;
    }

    public UIText add(String line) {
        lines.add(line);
        return this;
    }

    public UIText add(String format, Object... args) {
        lines.add(String.format(format, args));
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        if (text != null)
            html.print(text);
        for (String line : lines)
            html.print("<p>" + line + "</p>");
        outputChildren(html);
        endOutput(html);
    }
}
