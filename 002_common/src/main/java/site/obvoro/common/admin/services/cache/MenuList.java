/*
 * Caches the whole menu catalogue from the CSP ApiMenus service in a map keyed by menu code,
 * loaded whenever a reader finds the map empty. Every lookup (names, module, hidden, element and
 * order-type flags) goes through get, which triggers that load, and falls back to the code itself
 * or false when a menu is unknown. isForbid applies a status rule that depends on whether this
 * server is the master, and getModules relies on it to collect the modules of permitted menus. Any
 * Update reset empties the whole map, and flush requests such a reset through MemoryListener so
 * the next read reloads.
 */
package site.obvoro.common.admin.services.cache;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.cache.CacheResetMode;
import cn.cerc.mis.cache.IMemoryCache;
import cn.cerc.mis.cache.MemoryListener;
import cn.cerc.security.menu.MenuStatusEnum;

import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.entity.MenuOrderType;
import site.obvoro.csp.api.ApiMenus;
import site.obvoro.csp.api.CspServer;

@Component
public class MenuList implements IMemoryCache {

    private final Map<String, MenuInfoEntity> items = new ConcurrentHashMap<>();
    private String beanName;
    /**
     * Resolved once when the bean is created; it only decides which status rule isForbid applies.
     */
    private ServerConfig serverConfig = SpringBean.get(ServerConfig.class);

    public String getName(String menuCode) {
        // An empty or unknown code comes back unchanged, because get returns empty for both.
        return get(menuCode).map(MenuInfoEntity::getName_)
                .orElse(menuCode);

    }

    public String getShortName(String menuCode) {
        return get(menuCode).map(MenuInfoEntity::getShortName_)
                .orElse(menuCode);
    }

    public String getModule(String menuCode) {
        // When the menu is unknown this returns the menu code itself, not a module code.
        return get(menuCode).map(MenuInfoEntity::getModule_)
                .orElse(menuCode);
    }

    public Optional<MenuInfoEntity> get(String menuCode) {
        if (Utils.isEmpty(menuCode)) {
            return Optional.empty();
        }
        init();
        return Optional.ofNullable(items.get(menuCode));
    }

    public Set<MenuInfoEntity> getModuleMenus(String moduleCode) {
        if (Utils.isEmpty(moduleCode)) {
            return new LinkedHashSet<>();
        }
        init();
        // Filters on module, sorts by It_ ascending, and collects into a LinkedHashSet so callers
        // see that order.
        return this.stream()
                .filter(item -> moduleCode.equals(item.getModule_()))
                .sorted(Comparator.comparingInt(MenuInfoEntity::getIt_))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public Map<String, String> getModules(Set<String> menuCodes) {
        Set<String> modules = new HashSet<>();
        // menuCodes must not be null, since forEach is called on it directly.
        menuCodes.forEach(menuCode -> {
            Optional<MenuInfoEntity> optional = this.get(menuCode);
            if (optional.isEmpty()) {
                return;
            }
            MenuInfoEntity menu = optional.get();
            //仅使用未被禁止的菜单
            if (this.isForbid(menuCode)) {
                return;
            }
            modules.add(menu.getModule_());
        });

        // Each module code is looked up again as a menu, and codes with no menu of their own drop
        // out. For example, menus A and B in module M1 and a forbidden C in M2 give {M1}, which
        // maps to M1's name.
        return modules.stream()
                .map(this::get)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .sorted(Comparator.comparingInt(MenuInfoEntity::getIt_))
                .collect(Collectors.toMap(
                        MenuInfoEntity::getCode_,
                        MenuInfoEntity::getName_,
                        (o1, o2) -> o1,
                        LinkedHashMap::new
                ));
    }

    /**
     * @return 流式数据
     */
    public Stream<MenuInfoEntity> stream() {
        init();
        return List.copyOf(items.values())
                .stream();
    }

    public boolean isShow(String menuCode) {
        if (Utils.isEmpty(menuCode)) {
            return false;
        }
        Optional<MenuInfoEntity> optional = get(menuCode);
        if (optional.isEmpty()) {
            return false;
        }
        MenuInfoEntity menu = optional.get();
        return !menu.getHide_();
    }

    public boolean isHide(String menuCode) {
        // Also true for empty or unknown codes, because isShow returns false for them.
        return !this.isShow(menuCode);
    }

    public boolean isPermit(String menuCode) {
        return !isForbid(menuCode);
    }

    /**
     * 返回菜单是否禁止使用
     *
     * @param menuCode 菜单代码
     * @return 菜单不存在、不为可用状态，或为首页、一级模块时返回true，否则返回false
     */
    public boolean isForbid(String menuCode) {
        if (Utils.isEmpty(menuCode)) {
            return true;
        }
        Optional<MenuInfoEntity> optional = get(menuCode);
        if (optional.isEmpty()) {
            return true;
        }
        MenuInfoEntity menu = optional.get();
        //如果当前是总部，总部仅使用已启用状态
        if (serverConfig.isServerMaster()) {
            if (menu.getStatus_() != MenuStatusEnum.使用中) {
                return true;
            }
        } else {
            //分部的话只要不是禁用就可以用
            if (menu.getStatus_() == MenuStatusEnum.已停用) {
                return true;
            }
        }
        // A menu that passes the status check is still forbidden if it is the home page or a
        // first-level module entry. For example, on the master a first-level menu in use returns
        // true.
        return optional.map(menuInfoEntity
                -> menuInfoEntity.getLevel_() == MenuInfoEntity.MenuLevelEnum.首页
                || menuInfoEntity.getLevel_() == MenuInfoEntity.MenuLevelEnum.一级
        ).orElse(false);

    }

    public boolean isStandMenu(String menuCode) {
        if (Utils.isEmpty(menuCode)) {
            return false;
        }

        Optional<MenuInfoEntity> optional = get(menuCode);
        if (optional.isEmpty()) {
            return false;
        }
        MenuInfoEntity menu = optional.get();

        // The four is*Menu checks share the same rule: empty or unknown codes give false, and
        // otherwise they compare the menu's order type with one fixed value.
        return menu.getOrderType_() == MenuOrderType.标准菜单;
    }

    public boolean isOrderMenu(String menuCode) {
        if (Utils.isEmpty(menuCode)) {
            return false;
        }

        Optional<MenuInfoEntity> optional = get(menuCode);
        if (optional.isEmpty()) {
            return false;
        }
        MenuInfoEntity menu = optional.get();

        return menu.getOrderType_() == MenuOrderType.选购菜单;
    }

    public boolean isSpecialMenu(String menuCode) {
        if (Utils.isEmpty(menuCode)) {
            return false;
        }

        Optional<MenuInfoEntity> optional = get(menuCode);
        if (optional.isEmpty()) {
            return false;
        }
        MenuInfoEntity menu = optional.get();

        return menu.getOrderType_() == MenuOrderType.定制菜单;
    }

    public boolean isDefineMenu(String menuCode) {
        if (Utils.isEmpty(menuCode)) {
            return false;
        }

        Optional<MenuInfoEntity> optional = get(menuCode);
        if (optional.isEmpty()) {
            return false;
        }
        MenuInfoEntity menu = optional.get();

        return menu.getOrderType_() == MenuOrderType.自制菜单;
    }

    public boolean isElement(String menuCode) {
        if (Utils.isEmpty(menuCode)) {
            return false;
        }

        Optional<MenuInfoEntity> optional = get(menuCode);
        if (optional.isEmpty()) {
            return false;
        }
        MenuInfoEntity menu = optional.get();

        return menu.getElement_();
    }

    private synchronized void init() {
        // A partly filled map is never topped up; loading happens only when the map is empty.
        if (!items.isEmpty())
            return;

        try (ProducerHandle handle = new ProducerHandle()) {
            DataSet cdsMenu = CspServer.target(ApiMenus.class)
                    .getMenus(handle);
            cdsMenu.first();
            // A failed call throws before any row is stored, so the next access retries the load.
            if (cdsMenu.isFail())
                throw new RuntimeException(cdsMenu.message());

            while (cdsMenu.fetch()) {
                Optional<MenuInfoEntity> option = cdsMenu.asEntity(MenuInfoEntity.class);
                if (option.isEmpty())
                    continue;
                MenuInfoEntity item = option.get();
                // Keyed by code; a duplicate code keeps the last row read.
                items.put(item.getCode_(), item);
            }
        }
    }

    /**
     * 通知清空菜单缓存，下次读取时重新加载
     */
    public void flush() {
        // Does not clear items directly; the reset reaches this bean through resetCache.
        MemoryListener.refresh(MenuList.class, "clear");
    }

    @Override
    public void resetCache(IHandle handle, CacheResetMode resetType, String param) {
        // The param is ignored here, so any Update reset, with "clear" or a single code, empties
        // the whole map.
        if (resetType == CacheResetMode.Update) {
            items.clear();
        }
    }

    @Override
    public String getBeanName() {
        return this.beanName;
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }
}
