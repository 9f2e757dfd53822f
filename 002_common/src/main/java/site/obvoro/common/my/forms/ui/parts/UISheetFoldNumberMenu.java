/*
 * Extends the number menu sheet with a clickable title row that shows an icon, the caption and two
 * expand images. The row's onclick passes toggleSubMenu the '.stockMenus' and '.contents'
 * selectors. Menus with entries are rendered by the parent; this class writes only the empty case
 * itself, as a section with an empty list. The stockMenus CSS class is kept on every instance,
 * because the constructor sets it and setCssClass prepends it to any extra class.
 */
package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.SpringBean;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

/**
 * 主要增加折叠效果
 * 
 *
 */
public class UISheetFoldNumberMenu extends UISheetNumberMenu {

    private String icon;
    /**
     * Image URLs for the default icon and for both expand arrows come from the Spring-managed
     * ImageConfig bean.
     */
    private ImageConfig imageConfig = SpringBean.get(ImageConfig.class);

    public UISheetFoldNumberMenu(UIToolbar owner) {
        super(owner);
        setIcon(imageConfig.menu_instructions());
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
        if (getCaption() != null)
            outTitle(html);
        html.println("<div class='contents'>");
        html.println("<ul>");
        html.println("</ul>");
        html.println("</div>");
        html.println("</section>");
    }

    public void outTitle(HtmlWriter html) {
        html.println("<div class='menuTitle' onclick='toggleSubMenu(this, \".stockMenus\", \".contents\")'>");
        html.println("<img src='%s' />", icon);
        html.print("<span>%s</span>", getCaption());
        html.println("<img src='%s' />", imageConfig.expand());
        html.println("<img src='%s' />", imageConfig.expand_blue());
        html.println("</div>");
    }

    public UISheetFoldNumberMenu setCssClass(String cssClass) {
        // For example, setCssClass("wide") yields "stockMenus wide", so the element still carries
        // the class that the title's toggle selector names.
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
