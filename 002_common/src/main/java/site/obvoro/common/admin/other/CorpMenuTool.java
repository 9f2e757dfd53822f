/*
 * Builds, once in the constructor, a snapshot of a corp's menus from the CSP API. It holds the
 * ordered menus, the specially granted menus, and their union. Both lists are filtered through
 * MenuList.isPermit, so a menu the loaded MenuList does not permit never shows up here. Later
 * changes on the server are not seen until a new instance is built.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;

import site.obvoro.common.cache.MenuList;
import site.obvoro.csp.api.ApiOrderMenu;
import site.obvoro.csp.api.CspServer;

@Description("帐套订购菜单、定制菜单集合")
@LastModified(main = "李强", name = "赵磊", date = "2024-02-04")
public class CorpMenuTool {
    private final Set<String> orders;
    private final Set<String> special;
    /**
     * Union of orders and special; a menu present in both appears once.
     */
    private final Set<String> items = new HashSet<>();

    public CorpMenuTool(IHandle handle, String corpNo) {
        // 取得所有已载入的菜单
        var menuList = SpringBean.get(MenuList.class);

        // 取当前帐套已订菜单
        DataSet orderData = CspServer.target(ApiOrderMenu.class).getCorpOrderMenus(handle, DataRow.of(
                "CorpNo_", corpNo));
        // Ordered menus come from the "Code_" column.
        orders = orderData.records().stream().map(row -> row.getString("Code_")).filter(menuList::isPermit).collect(Collectors.toSet());
        items.addAll(orders);

        // 取当前帐套的特殊授权菜单
        DataSet specialData = CspServer.target(ApiOrderMenu.class).getCorpSpecialMenus(handle, DataRow.of(
                "CorpNo_", corpNo));
        // Special menus come from the "MenuCode_" column, not "Code_".
        special = specialData.records().stream().map(row -> row.getString("MenuCode_")).filter(menuList::isPermit).collect(Collectors.toSet());
        items.addAll(special);
    }

    /**
     * Returns the internal HashSet itself, so changes a caller makes to it alter this instance.
     */
    public Set<String> items() {
        return items;
    }

    public Set<String> special() {
        return special;
    }

    public Set<String> orders() {
        return orders;
    }

    public boolean isOrder(String menuCode) {
        // The empty check only short-circuits; the result is the same as contains.
        if (orders.isEmpty())
            return false;
        else
            return orders.contains(menuCode);
    }

    /**
     * Also true for null or unknown codes, since isOrder is false for them.
     */
    public boolean unOrder(String menuCode) {
        return !isOrder(menuCode);
    }

    public boolean isSpecial(String menuCode) {
        if (special.isEmpty())
            return false;
        else
            return special.contains(menuCode);
    }

    public boolean unSpecial(String menuCode) {
        return !isSpecial(menuCode);
    }
}
