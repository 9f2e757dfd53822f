/*
 * Builds, once per instance, the set of menu codes an industry may use, then answers membership
 * and module-grouping questions from that set. When the handle's corp number is "000000", the
 * codes come from a local entity query keyed by industry code. Otherwise they come from a remote
 * service call. Either way each code must also pass MenuList.isPermit, so any code that check
 * rejects is dropped.
 */
package site.obvoro.common.admin;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;

import site.obvoro.admin.menus.entity.MenuIndustryEntity;
import site.obvoro.common.cache.MenuList;

@Description("行业可用菜单检查工具")
public class IndustryMenuTool {
    // 可用菜单
    private final Set<String> items;

    public IndustryMenuTool(IHandle handle, String industryCode) {
        MenuList menuList = MenuList.create();
        if (handle.getCorpNo().equals("000000")) {
            items = EntityQuery
                    .findMany(handle, MenuIndustryEntity.Industry_MenuCode.class, industryCode).stream()
                    .map(MenuIndustryEntity::getMenuCode_)
                    .filter(menuList::isPermit)
                    .collect(Collectors.toSet());
        } else {
            ServiceSign svr = AdminServices.SvrIndustry.getIndustryMenu.callRemote(new CenterToken(handle),
                    DataRow.of("IndustryCode_", industryCode));
            items = svr.dataOut().records().stream()
                    .map(row -> row.getString("MenuCode_"))
                    .filter(menuList::isPermit)
                    .collect(Collectors.toSet());
        }
    }

    // 行业可用的菜单代码清单
    public Set<String> items() {
        return items;
    }

    // 返回行业可用的模块清单，用于菜单分组
    public Map<String, String> getModules() {
        MenuList menuList = MenuList.create();
        return menuList.getModules(items);
    }

    // 判断此菜单是否可用
    public boolean isPermit(String menuCode) {
        // An empty set, for example from an industry code with no menus, makes every menu
        // forbidden.
        if (items.isEmpty()) {
            return false;
        }
        return items.contains(menuCode);
    }

    // 判断此菜单是否已禁用
    public boolean isForbid(String menuCode) {
        return !isPermit(menuCode);
    }

}
