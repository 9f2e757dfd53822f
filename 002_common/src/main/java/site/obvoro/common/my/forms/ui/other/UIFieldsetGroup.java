/*
 * Wraps the base component's output in a fieldset with a legend showing the title. The
 * fieldsetGroup CSS class, set in the constructor, is written onto the opening tag by
 * outputPropertys.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class UIFieldsetGroup extends UIComponent {
    private String title;

    public UIFieldsetGroup(UIComponent content, String title) {
        super(content);
        this.title = title;
        this.setCssClass("fieldsetGroup");
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", getClass().getName());

        html.print("<fieldset");
        super.outputPropertys(html);
        html.print(">");

        html.print("<legend>%s</legend>", title);
        super.output(html);
        html.println("</fieldset>");
    }
}
