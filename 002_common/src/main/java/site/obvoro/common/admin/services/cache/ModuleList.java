/*
 * Builds an ordered map from code to label for the top-level modules in the cached MenuList:
 * first-level menus in use, sorted by It_. The label is the menu name, with the remark added in
 * full-width parentheses when one is set. Duplicate codes keep their first entry.
 */
package site.obvoro.common.admin.services.cache;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.security.menu.MenuStatusEnum;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.cache.MenuList;

public class ModuleList {

    public static final String MODULEALL = "MODULEALL";

    public static Map<String, String> getMap(IHandle handle) {
        MenuList menuList = SpringBean.get(MenuList.class);
        return menuList.stream()
                .filter(item -> item.getLevel_() == MenuInfoEntity.MenuLevelEnum.一级
                        && item.getStatus_() == MenuStatusEnum.使用中)
                .sorted(Comparator.comparing(MenuInfoEntity::getIt_))
                .collect(Collectors.toMap(MenuInfoEntity::getCode_, menu -> {
                    if (Utils.isNotEmpty(menu.getRemark_())) {
                        String remark= menu.getRemark_();
                        if (remark.length()>10){
                             remark=remark.substring(0,10).concat("...");
                        }
                        // Remarks longer than ten characters are cut to their first ten and end
                        // with "..."; for example, a twelve-character remark shows ten characters
                        // and then "...".
                        return "%s（%s）".formatted(menu.getName_(),remark);
                    }
                    return menu.getName_();
                }, (o1, o2) -> o1, LinkedHashMap::new));
    }

}
