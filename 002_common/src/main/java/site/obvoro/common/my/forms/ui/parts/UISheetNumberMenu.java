/*
 * Writes a section of numbered menus as a list. Each menu's href and the current user's code are
 * used to look up submenu rows through SubmenusTool. A menu with no rows is written as a plain
 * list item. A menu with rows becomes a collapsible item: its header calls toggleSubMenu, and a
 * hidden container holds one link per submenu row. Menus are written in the order they were added,
 * and nothing is written when none were added.
 */
package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.menus.utils.SubmenusTool;
import site.obvoro.common.my.forms.ui.UINumberMenu;
import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class UISheetNumberMenu extends UISheet {
    protected final List<UINumberMenu> menus = new ArrayList<UINumberMenu>();
    private String caption;

    public UISheetNumberMenu(UIToolbar owner) {
        super(owner);
    }

    @Override
    public void output(HtmlWriter html) {
        if (menus.size() == 0)
            return;
        // 开始
        html.println("<section");
        // The inherited attributes are written inside the still-open section tag, so ">" must
        // follow them.
        super.outputPropertys(html);
        html.print(">");
        if (this.getCaption() != null)
            outTitle(html);
        html.println("<div class='contents'>");
        html.println("<ul>");
        ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
        for (UINumberMenu menu : menus) {
            // The origin is cast to IHandle to get the user code, so this sheet needs an origin
            // that implements IHandle.
            IHandle handle = (IHandle) super.getOrigin();
            DataSet dataSet = SubmenusTool.get(handle.getUserCode(), menu.getHref());
            if (dataSet == null || dataSet.eof()) {
                html.println("<li>");
                menu.output(html);
                html.println("</li>");
            } else {
                // The href is kept before it is cleared below. The header then carries no link,
                // and submenu rows coded "execute" can reuse the parent's target.
                String href = menu.getHref();
                html.println("<li class='submenu-li'>");
                html.println("<div class='menu-section' onclick='toggleSubMenu(this)'>");
                menu.setHref("");
                menu.output(html);
                html.println("<div class='submenu-rigth-icon'>");
                html.println("<img src='%s' />", imageConfig.expand());
                html.println("<img src='%s' />", imageConfig.expand_hover());
                html.println("</div>");
                html.println("</div>");
                html.print("<div class='submenu-contain' style='display: none;'>");

                List<DataRow> list = dataSet.records().stream().toList();

                for (DataRow dr : list) {
                    html.print("<div>");
                    UINumberMenu subMenu = new UINumberMenu();
                    // A sub_menu_no above 1000 always uses its own code. Otherwise the code
                    // "execute" is replaced by the parent href. For example, with no 5, code
                    // "execute" and parent "FrmX", the link is "FrmX". Any other code is used as
                    // is.
                    if (dr.getInt("sub_menu_no") > 1000)
                        subMenu.setHref(dr.getString("sub_menu_code"));
                    else if ("execute".equals(dr.getString("sub_menu_code")))
                        subMenu.setHref(href);
                    else
                        subMenu.setHref(dr.getString("sub_menu_code"));
                    subMenu.setName(dr.getString("sub_menu_name"));
                    // Submenus inherit the parent's new-window setting.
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

    public void outTitle(HtmlWriter html) {
        html.println("<div class='title noIcon'>");
        html.print("<span>%s</span>", this.getCaption());
        html.println("</div>");
    }

    public UINumberMenu addMenu() {
        return addMenu(new UINumberMenu());
    }

    /**
     * Returns the same menu so the caller can keep configuring it after adding.
     */
    public UINumberMenu addMenu(UINumberMenu menu) {
        this.menus.add(menu);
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
