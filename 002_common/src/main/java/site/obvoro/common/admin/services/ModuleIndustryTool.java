/*
 * Loads, once in the constructor, the codes of level-one in-use menus linked to one industry, then
 * answers membership checks against that fixed set.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.security.menu.MenuStatusEnum;

import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;

import site.obvoro.common.menus.entity.MenuInfoEntity;

@Description("行业菜单检查工具")
public class ModuleIndustryTool {
    private final Set<String> items;

    public ModuleIndustryTool(IHandle handle, String industryCode) {
        // 查找指定行业下使用中的一级菜单
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select Code_ from %s", "s_menus");
        // Level and status are stored as enum ordinals, so reordering those enums would change
        // which rows match.
        query.add("where Level_=%s and Status_=%s", MenuInfoEntity.MenuLevelEnum.一级.ordinal(),
                MenuStatusEnum.使用中.ordinal());
        query.add("and Code_ in(select MenuCode_ from %s where IndustryCode_='%s')", "s_menu_industry",
                quoteValue(industryCode));
        query.openReadonly();
        // Collecting into a set drops duplicate codes and makes each contains check a hash lookup.
        items = query.records().stream().map(row -> row.getString("Code_")).collect(Collectors.toSet());
    }

    public boolean contains(String moduleCode) {
        return items.contains(moduleCode);
    }

    /**
     * Doubles backslashes and single quotes for the quoted literal, for example a'b becomes a''b,
     * and null becomes an empty string.
     */
    private static String quoteValue(String value) {
        if (value == null)
            return "";
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
