// Stand-in for the framework's cn.cerc.ui.fields.UIStarFlag, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** The mark written after the label of a required field. */
public class UIStarFlag extends UIComponent {

    public UIStarFlag(UIComponent owner) {
        super(owner);
        setRootLabel("span");
    }

    @Override
    public void output(HtmlWriter html) {
        beginOutput(html);
        html.print("*");
        endOutput(html);
    }
}
