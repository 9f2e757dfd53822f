/*
 * Wraps a single UIComponent in a titled sheet section. Callers fill the component returned by
 * getComponent, and output writes the caption, then that component's own HTML inside a contents
 * div.
 */
package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/**
 * 主要用于显示ui组件
 *
 */
public class UISheetComponent extends UISheet {

    private UIComponent component;
    
    public UIComponent getComponent() {
        return component;
    }

    public UISheetComponent(String caption) {
        setCaption(caption);
        // The inner component gets a null owner, so content is added to it through getComponent
        // rather than through this sheet.
        component = new UIComponent(null);
    }

    public UISheetComponent(UIToolbar owner, String caption) {
        super(owner);
        setCaption(caption);
        component = new UIComponent(null);
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<section");
        if (getId() != null)
            html.println(" id=\"%s\"", getId());
        html.println(">");
        html.print("<div class=\"title\">%s</div>", getCaption());
        html.println("<div class=\"contents\">");
        this.component.output(html);
        html.println("</div></section>");
    }
}
