/*
 * Collects links for a right-hand menu and renders an optional search area followed by the links
 * inside a div of class site. addUrl resolves a menu code to its name through the IAppMenus bean
 * of the form taken from the owner. add takes the code and title directly. Both append to the
 * private items list, which output walks in insertion order.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IOriginOwner;
import cn.cerc.security.menu.IAppMenus;
import cn.cerc.security.menu.IMenuItem;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义右侧菜单项<br>
 * 快捷设置：<span class="quickLink">{@link #addUrl}</span><br>
 * 高级设置：<span class="quickLink">{@link #add}</span>
 */
public class UIRightMenu extends UIComponent {
    private List<UIComponent> items = new ArrayList<>();
    private IForm form;

    // 菜单搜索区域
    private UIComponent menuSearchArea = null;

    public UIRightMenu(UIComponent owner) {
        super(owner);
        // The form is only known when the owner is an IOriginOwner, and addUrl uses it to look up
        // the menu bean.
        if (owner instanceof IOriginOwner) {
            IOriginOwner node = (IOriginOwner) owner;
            form = ((IForm) node.getOrigin());
        }
    }

    @Override
    public void output(HtmlWriter html) {
        if (menuSearchArea != null) {
            menuSearchArea.output(html);
        }

        html.print("<div class='%s'>", "site");
        for (UIComponent item : items)
            item.output(html);
        html.print("</div>");
    }

    public void addUrl(String menuCode) {
        IAppMenus menus = Application.getBean(form, IAppMenus.class);
        IMenuItem item = menus.getItem(menuCode);
        // Codes that the menu lookup does not know are skipped silently, adding nothing.
        if (item != null) {
            UIUrl label = new UIUrl();
            label.setText(item.getName());
            label.setHref(menuCode);
            items.add(label);
        }
    }

    /**
     * 追加菜单项（高级设置）
     *
     * @param menuCode 菜单 site
     * @param menuName 菜单标题
     */
    public UIRightMenu add(String menuCode, String menuName) {
        UIUrl label = new UIUrl();
        label.setHref(menuCode);
        label.setText(menuName);
        items.add(label);
        return this;
    }

    /**
     * 获取右侧菜单搜索区域
     *
     * @return 右侧菜单搜索区域
     */
    public UIComponent getMenuSearchArea() {
        // Created on first request with this component as owner; output draws it above the links
        // only once it exists.
        if (menuSearchArea == null)
            menuSearchArea = new UIComponent(this);
        return menuSearchArea;
    }
}
