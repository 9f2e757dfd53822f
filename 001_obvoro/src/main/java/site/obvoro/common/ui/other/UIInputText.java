/*
 * Writes a single text input whose id and name are both the component id, which the constructor
 * sets to num. Value and inline style attributes are added only when set, and are escaped for
 * single-quoted HTML.
 */
package site.obvoro.common.ui.other;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class UIInputText extends UIComponent {
    private String value;
    private String style;

    /**
     * Made with no owner; the id defaults to num and can be replaced through setId before output.
     */
    public UIInputText() {
        super(null);
        setId("num");
    }

    public String getValue() {
        return value;
    }

    public UIInputText setValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<input id='%s' type='text'", this.getId());
        html.print(" name='%s'", this.getId());
        // A null value or style leaves that attribute out entirely instead of writing an empty
        // one.
        if (value != null)
            html.print(" value='%s'", escapeAttr(value));
        if (style != null)
            html.print(" style='%s'", escapeAttr(style));
        html.println(" />");
    }

    /**
     * & is replaced first so the entities made by the later replacements are not escaped again.
     */
    private static String escapeAttr(String text) {
        if (text == null)
            return null;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    public String getStyle() {
        return style;
    }

    public UIInputText setStyle(String style) {
        this.style = style;
        return this;
    }

}
