/*
 * Renders a breadcrumb trail. A fixed navigation link comes first, then the added items in order,
 * separated by " > ".
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.List;

public class UIMenuPath extends UIComponent {
    private List<UIComponent> items = new ArrayList<>();
    
    public UIMenuPath(UIComponent owner, IForm form) {
        super(owner);
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<div class='%s'>", "site");
        int i = 0;
        // The ">" right after this link separates it from the first item, so the loop adds " > "
        // only before the second item onward: items A and B give the navigation link, then >A > B.
        html.print("<a href='%s'>%s</a>>", "WebDefault.selectRole", "导航");
        for (var item : items) {
            if (i > 0)
                html.print(" > ");
            item.output(html);
            i++;
        }
        html.print("</div>");
    }
    
    /**
     * 由直属上级向下添加项目
     * @param menuCode 菜单代码
     * @param menuText 菜单名称
     */
    public UIMenuPath add(String menuCode, String menuText) {
        // The link has no owner and is drawn only through items; menuCode is used as the href
        // exactly as given.
        UIUrl label = new UIUrl();
        label.setHref(menuCode);
        label.setText(menuText);
        items.add(label);
        return this;
    }
    
    public UIMenuPath addCustomUrl(UIComponent component) {
        items.add(component);
        return this;
    }
}
