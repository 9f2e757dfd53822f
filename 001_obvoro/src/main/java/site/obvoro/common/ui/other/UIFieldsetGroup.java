/*
 * Wraps its child components in a fieldset with a legend title, carrying the fieldsetGroup CSS
 * class set at construction along with any other properties.
 */
package site.obvoro.common.ui.other;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class UIFieldsetGroup extends UIComponent {
    private String title;

    public UIFieldsetGroup(UIComponent owner, String title) {
        super(owner);
        this.title = title;
        this.setCssClass("fieldsetGroup");
    }

    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.print("<fieldset");
        // Writes this component's attributes, including the CSS class, into the opening tag.
        super.outputPropertys(html);
        html.print(">");
        html.print("<legend>%s</legend>", title);
        {
            // The inherited output renders the child components inside the fieldset after the
            // legend.
            super.output(html);
        }
        html.println("</fieldset>");
    }

}
