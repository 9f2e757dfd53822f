/*
 * Builds a right-side menu from link components written inside a div of class site, optionally
 * preceded by a search area. Links come either from a menu code looked up in the application's
 * menu registry or from a code and name given directly.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IOriginOwner;
import cn.cerc.security.menu.IAppMenus;
import cn.cerc.security.menu.IMenuItem;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.List;

public class UIRightMenu extends UIComponent {

    private List<UIComponent> items = new ArrayList<>();
    private IForm form;
    private UIComponent menuSearchArea = null;

    public UIRightMenu(UIComponent owner) {
        super(owner);
        // The form is set only when the owner exposes an origin; otherwise it stays null and is
        // passed as null to the bean lookup in addUrl.
        if (owner instanceof IOriginOwner) {
            this.form = (IForm) ((IOriginOwner) owner).getOrigin();
        }
    }

    @Override
    public void output(HtmlWriter html) {
        // The search area exists only after getMenuSearchArea was called, and is written before
        // the link div.
        if (menuSearchArea != null) {
            menuSearchArea.output(html);
        }
        html.print("<div class='%s'>", "site");
        for (UIComponent item : items) {
            item.output(html);
        }
        html.print("</div>");
    }

    /**
     * Adds a link only when the registry knows the code, so unknown codes are skipped without
     * error; the href is the menu code itself and the text is the registered name.
     */
    public void addUrl(String menuCode) {
        IAppMenus menus = Application.getBean(form, IAppMenus.class);
        IMenuItem item = menus.getItem(menuCode);
        if (item != null) {
            UIUrl label = new UIUrl();
            label.setText(item.getName());
            label.setHref(menuCode);
            items.add(label);
        }
    }

    /**
     * Adds the link without any registry check and returns this so calls can be chained.
     */
    public UIRightMenu add(String menuCode, String menuName) {
        UIUrl label = new UIUrl();
        label.setHref(menuCode);
        label.setText(menuName);
        items.add(label);
        return this;
    }

    /**
     * Created on first call with this menu as owner; output writes it explicitly ahead of the
     * links.
     */
    public UIComponent getMenuSearchArea() {
        if (this.menuSearchArea == null)
            this.menuSearchArea = new UIComponent(this);
        return this.menuSearchArea;
    }
}
