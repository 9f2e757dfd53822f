/*
 * Prototype-scoped bean that holds the menus usable by one industry version. init must be called
 * first: it fetches the menu list from the CSP industry API, keeps only menus MenuList permits,
 * and stores the set that items, getModules and isPermit read. Before init, items is null.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.MenuList;
import site.obvoro.csp.api.ApiIndustry;
import site.obvoro.csp.api.CspServer;

@Description("行业可用菜单检查工具")
@Component
@Scope("prototype")
public class IndustryMenuTool {
    @Autowired
    private MenuList menuList;
    private Set<String> items;
    /**
     * Static and shared by every instance; it is created lazily on the first init.
     */
    private static ApiIndustry apiIndustry;

    public IndustryMenuTool init(IHandle handle, String industryVersion) {
        if (apiIndustry == null) {
            apiIndustry = CspServer.target(ApiIndustry.class);
        }

        // 取当前行业版本的可用菜单集
        DataSet dataSet = apiIndustry.getIndustryMenu(handle, industryVersion);
        if (dataSet.isFail()) {
            // A failed response becomes a RuntimeException carrying the service message, and items
            // keeps its earlier value.
            throw new RuntimeException(dataSet.message());
        } else {
            items = dataSet.records().stream()
                    .map(row -> row.getString("MenuCode_"))
                    .filter(menuList::isPermit)
                    .collect(Collectors.toSet());
        }

        // Returns this so init can be chained with the query methods.
        return this;
    }

    public Set<String> items() {
        return items;
    }

    // 取出行业可用菜单所属的模块
    public Map<String, String> getModules() {
        // 取得所有可用模块
        MenuList menuList = SpringBean.get(MenuList.class);

        // Maps the stored menu codes to their modules through the MenuList bean.
        return menuList.getModules(items);
    }

    public boolean isPermit(String menuCode) {
        // The empty check only short-circuits; the result matches contains.
        if (items.isEmpty()) {
            return false;
        } else {
            return items.contains(menuCode);
        }
    }

    public boolean isForbid(String menuCode) {
        return !isPermit(menuCode);
    }
}
