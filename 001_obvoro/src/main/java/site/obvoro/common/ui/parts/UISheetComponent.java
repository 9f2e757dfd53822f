/*
 * Renders a titled section whose body is a separate component that callers fill through
 * getComponent. output writes the section tag, the caption title div, then the component's own
 * output inside the contents div.
 */
package site.obvoro.common.ui.parts;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class UISheetComponent extends UISheet {
    private UIComponent component;

    public UIComponent getComponent() {
        return component;
    }

    public UISheetComponent(String caption) {
        this.setCaption(caption);
        this.component = new UIComponent(null);
    }

    public UISheetComponent(UIToolbar owner, String caption) {
        super(owner);
        this.setCaption(caption);
        this.component = new UIComponent(null);
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<section");
        // The id attribute is written only when an id is set.
        if (this.getId() != null)
            html.println(" id=\"%s\"", this.getId());
        html.println(">");
        html.print("<div class=\"title\">%s</div>", this.getCaption());
        html.println("<div class=\"contents\">");
        component.output(html);
        html.println("</div></section>");
    }

}
