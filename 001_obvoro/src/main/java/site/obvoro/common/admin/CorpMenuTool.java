/*
 * Builds a company's menu access sets from two remote admin calls: ordered menus read from Code_
 * and special menus read from MenuCode_. Both lists are filtered through MenuList.isPermit, so
 * only menus this service's menu list permits are kept. items holds the union of the two sets. All
 * remote work happens in the constructor; the other methods only read the resulting sets.
 */
package site.obvoro.common.admin;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;

import site.obvoro.common.cache.MenuList;

@Description("帐套订购菜单、定制菜单集合")
@LastModified(main = "赵磊", name = "孙强", date = "2024-02-04")
public class CorpMenuTool {

    // 记录当前帐套订购及特殊菜单码
    private final Set<String> orders, special;

    // 记录该帐套可访问的所有菜单
    private final Set<String> items = new HashSet<>();

    // 根据帐套编码，将相应的订购菜单合服相关数据进行对象构造
    public CorpMenuTool(IHandle sess, String corpNo) {
        // 获取当前服务(微服务)关联的所有菜单
        MenuList menuList = MenuList.create();

        // 获取当前帐套订购菜单
        ServiceSign svr1 = AdminServices.TAppOrderMenu.getCorpOrderMenus.callRemote(new CenterToken(sess),
                DataRow.of("CorpNo_", corpNo));
        // Codes rejected by isPermit are dropped before they reach orders or items.
        this.orders = svr1.dataOut().records().stream()
                .map(r -> r.getString("Code_"))
                .filter(menuList::isPermit)
                .collect(Collectors.toSet());
        items.addAll(this.orders);

        // 获取当前帐套特殊菜单
        ServiceSign svr2 = AdminServices.TAppOrderMenu.getCorpSpecialMenus.callRemote(new CenterToken(sess),
                DataRow.of("CorpNo_", corpNo));
        this.special = svr2.dataOut().records().stream()
                .map(r -> r.getString("MenuCode_"))
                .filter(menuList::isPermit)
                .collect(Collectors.toSet());
        items.addAll(this.special);
    }

    // 返回当前帐套所有可访问的菜单
    public Set<String> items() {
        // Returns the field itself rather than a copy, so a caller that changes the set changes
        // this object's state.
        return this.items;
    }

    // 返回当前帐套所有定制菜单
    public Set<String> special() {
        return this.special;
    }

    // 返回当前帐套所有订购菜单
    public Set<String> orders() {
        return this.orders;
    }

    // 判断菜单编码是否被当前帐套订购
    public boolean isOrder(String menuCode) {
        // An empty orders set answers false for any code, the same answer contains would give.
        if (this.orders.isEmpty()) {
            return false;
        } else {
            return this.orders.contains(menuCode);
        }
    }

    public boolean unOrder(String menuCode) {
        return !this.isOrder(menuCode);
    }

    // 判断菜单编码是否为当前帐套特有
    public boolean isSpecial(String menuCode) {
        // Same shortcut as isOrder: with no special menus, every code is reported as not special.
        if (this.special.isEmpty()) {
            return false;
        } else {
            return this.special.contains(menuCode);
        }
    }

    public boolean unSpecial(String menuCode) {
        return !this.isSpecial(menuCode);
    }

}
