/*
 * Renders a breadcrumb-style navigation bar inside a div with class site. It starts with a fixed
 * link to FrmDefault.selectRole, then writes the entries gathered through add and addCustomUrl in
 * the order they were added.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.List;

public class UIMenuPath extends UIComponent {
    /**
     * Holds menu links built by add and caller-supplied components from addCustomUrl in one list,
     * so both kinds keep their relative order.
     */
    private List<UIComponent> items;

    public UIMenuPath(UIComponent owner, IForm form) {
        super(owner);
        this.items = new ArrayList<>();
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<div class='%s'>", "site");
        int i = 0;

        html.print("<a href='%s'>%s</a>>", "FrmDefault.selectRole", Lang.get("obvoro.info", this.getClass().getSimpleName() + ".output.1", "导航"));
        for (UIComponent item : this.items) {
            // Separators go only between entries, so three entries print as A > B > C; the leading
            // link prints its own trailing > instead.
            if (i > 0) {
                html.print(" > ");
            }
            item.output(html);
            i++;
        }
        html.print("</div>");
    }

    public UIMenuPath add(String menuCode, String menuName) {
        UIUrl label = new UIUrl();
        label.setHref(menuCode);
        label.setText(menuName);
        label.setTitle(menuName);

        this.items.add(label);
        return this;
    }

    public UIMenuPath addCustomUrl(UIComponent component) {
        this.items.add(component);
        return this;
    }
}
