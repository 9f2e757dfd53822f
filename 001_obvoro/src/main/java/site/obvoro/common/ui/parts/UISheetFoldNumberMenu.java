/*
 * Renders a collapsible menu section with an icon title, and clicking the title calls
 * toggleSubMenu with the stockMenus and contents selectors. The constructor sets a default icon
 * and the stockMenus class, and setCssClass keeps that class by putting it in front of any class
 * added later.
 */
package site.obvoro.common.ui.parts;

import cn.cerc.mis.core.HtmlWriter;

import site.obvoro.common.core.ImageConfig;

public class UISheetFoldNumberMenu extends UISheetNumberMenu {
    private String icon;

    public UISheetFoldNumberMenu(UIToolbar owner) {
        super(owner);
        this.setIcon(ImageConfig.menu_instructions());
        // Calls the parent setter directly, because this class's override would add stockMenus a
        // second time.
        super.setCssClass("stockMenus");
    }

    @Override
    public void output(HtmlWriter html) {
        // Entries are written by the parent, which calls outTitle below for the folding title;
        // only an empty menu is written here, as a fold with nothing in it.
        if (menus.size() > 0) {
            super.output(html);
            return;
        }
        html.println("<section");
        super.outputPropertys(html);
        html.print(">");
        // The clickable title is written only when a caption is set.
        if (this.getCaption() != null) {
            outTitle(html);
        }
        html.println("<div class='contents'>");
        html.println("<ul>");
        html.println("</ul>");
        html.println("</div>");
        html.println("</section>");
    }

    @Override
    public void outTitle(HtmlWriter html) {
        html.println("<div class='menuTitle' onclick='toggleSubMenu(this, \".stockMenus\", \".contents\")'>");
        html.println("<img src='%s' />", icon);
        html.print("<span>%s</span>", this.getCaption());
        html.println("<img src='%s' />", ImageConfig.expand());
        html.println("<img src='%s' />", ImageConfig.expand_blue());
        html.println("</div>");
    }

    @Override
    public UISheetFoldNumberMenu setCssClass(String cssClass) {
        // For example, setCssClass("red") stores "stockMenus red", so the toggle selector still
        // matches.
        super.setCssClass(String.format("stockMenus %s", cssClass));
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public UISheetFoldNumberMenu setIcon(String icon) {
        this.icon = icon;
        return this;
    }

}
