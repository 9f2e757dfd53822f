/*
 * Renders a section listing number menus. Any menu that has submenu rows for the current user
 * becomes a collapsible entry whose children come from a data set. Menus are collected through
 * addMenu and written in insertion order by output, and the caption, when set, becomes a title
 * bar.
 */
package site.obvoro.common.ui.parts;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.HtmlWriter;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.cache.SubmenusTool;
import site.obvoro.common.ui.UINumberMenu;

public class UISheetNumberMenu extends UISheet {
    protected final List<UINumberMenu> menus = new ArrayList<>();
    private String caption;

    public UISheetNumberMenu(UIToolbar owner) {
        super(owner);
    }

    @Override
    public void output(HtmlWriter html) {
        // An empty menu list writes no section at all.
        if (menus.size() == 0) {
            return;
        }
        html.println("<section");
        super.outputPropertys(html);
        html.print(">");
        if (this.getCaption() != null)
            outTitle(html);
        html.println("<div class='contents'>");
        html.println("<ul>");
        for (UINumberMenu menu : menus) {
            // The origin must be an IHandle, since its user code and the menu's href select the
            // submenu data set.
            IHandle handle = (IHandle) this.getOrigin();
            DataSet dataSet = SubmenusTool.get(handle.getUserCode(), menu.getHref());
            // Without a data set, or with one at eof(), the menu is written as a plain item.
            if (dataSet == null || dataSet.eof()) {
                html.println("<li>");
                menu.output(html);
                html.println("</li>");
            } else {
                // The href is saved before setHref("") clears it on the menu object itself. This
                // way the header only toggles the submenu list, while rows marked execute can
                // still link to the parent page.
                String href = menu.getHref();
                html.println("<li class='submenu-li'>");
                html.println("<div class='menu-section' onclick='toggleSubMenu(this)'>");
                menu.setHref("");
                menu.output(html);
                html.println("<div class='submenu-rigth-icon'>");
                html.println("<img src='%s' />", ImageConfig.expand());
                html.println("<img src='%s' />", ImageConfig.expand_hover());
                html.println("</div>");
                html.println("</div>");
                html.print("<div class='submenu-contain' style='display: none;'>");
                var list = dataSet.records().stream().toList();
                for (DataRow dr : list) {
                    html.print("<div>");
                    UINumberMenu subMenu = new UINumberMenu();
                    // Rows numbered above 1000 always use their own sub_menu_code. Lower rows do
                    // too unless the code is execute, which links back to the parent href, so row
                    // 5 with code execute under href X gets X.
                    if (dr.getInt("sub_menu_no") > 1000) {
                        subMenu.setHref(dr.getString("sub_menu_code"));
                    } else {
                        if (!"execute".equals(dr.getString("sub_menu_code"))) {
                            subMenu.setHref(dr.getString("sub_menu_code"));
                        } else {
                            subMenu.setHref(href);
                        }
                    }
                    subMenu.setName(dr.getString("sub_menu_name"));
                    // Each submenu opens in a new window exactly when its parent does.
                    subMenu.setOpenNewWindow(menu.getOpenNewWindow());
                    subMenu.output(html);
                    html.print("</div>");
                }
                html.println("</div>");
                html.println("</li>");
            }
        }
        html.println("</ul>");
        html.println("</div>");
        html.println("</section>");
    }

    /**
     * Writes the caption inside a title bar, and output calls it only when the caption is not
     * null.
     */
    public void outTitle(HtmlWriter html) {
        html.println("<div class='title noIcon'>");
        html.print("<span>%s</span>", getCaption());
        html.println("</div>");
    }

    public UINumberMenu addMenu() {
        return this.addMenu(new UINumberMenu());
    }

    public UINumberMenu addMenu(UINumberMenu menu) {
        menus.add(menu);
        return menu;
    }

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public void setCaption(String caption) {
        this.caption = caption;
    }
}
