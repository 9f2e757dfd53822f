/*
 * Caches the full menu list from the admin center's ApiMenus.getMenus service, keyed by menu code,
 * and answers questions about it: names, module membership, visibility, whether a menu is usable,
 * and its order type. Every query goes through get or stream, both of which call init. init loads
 * only when the map is empty and runs under the object's lock, as does the clear in resetCache, so
 * a clear can never land in the middle of a load. Invalidation runs through the framework's memory
 * cache: flush hands a refresh request to MemoryListener, and resetCache in Update mode empties
 * the map so the next query reloads. Instances come from the Spring context when one exists.
 */
package site.obvoro.common.cache;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.cache.CacheResetMode;
import cn.cerc.mis.cache.IMemoryCache;
import cn.cerc.mis.cache.MemoryListener;
import cn.cerc.mis.core.Application;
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

import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.entity.MenuOrderType;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.task.ProducerHandle;

@Component
public class MenuList implements IMemoryCache {

    /**
     * Set by the constructor, so whichever way the object is built, by Spring or by create, later
     * calls to create return that same object.
     */
    private static volatile MenuList instance;
    private final Map<String, MenuInfoEntity> items = new ConcurrentHashMap<>();
    private String beanName;

    /**
     * With a Spring context, the bean is fetched from it until an instance exists. Without one, a
     * new object is made under the class lock, and the second null check stops two threads that
     * both saw null from each building one.
     */
    public static MenuList create() {
        if (Application.getContext() != null) {
            if (instance == null) {
                return Application.getBean(MenuList.class);
            } else {
                return instance;
            }
        } else {
            if (instance != null) {
                return instance;
            } else {
                synchronized (MenuList.class) {
                    if (instance != null) {
                        return instance;
                    } else {
                        return new MenuList();
                    }
                }
            }
        }
    }

    private MenuList() {
        instance = this;
    }

    /**
     * An empty code gives "", and an unknown code gives the code itself back; getShortName and
     * getModule follow the same rules.
     */
    public static String getName(String menuCode) {
        var menuList = MenuList.create();
        if (Utils.isEmpty(menuCode)) {
            return "";
        } else {
            var result = menuList.get(menuCode);
            return result.isEmpty() ? menuCode : result.get().getName_();
        }
    }

    public static String getShortName(String menuCode) {
        var menuList = MenuList.create();
        if (Utils.isEmpty(menuCode)) {
            return "";
        } else {
            var result = menuList.get(menuCode);
            return result.isEmpty() ? menuCode : result.get().getShortName_();
        }
    }

    public static String getModule(String menuCode) {
        var menuList = MenuList.create();
        if (Utils.isEmpty(menuCode)) {
            return "";
        } else {
            var result = menuList.get(menuCode);
            return result.map(MenuInfoEntity::getModule_).orElse(menuCode);
        }
    }

    public Optional<MenuInfoEntity> get(String menuCode) {
        if (Utils.isEmpty(menuCode)) {
            return Optional.empty();
        }
        this.init();
        return Optional.ofNullable(this.items.get(menuCode));
    }

    /**
     * An empty module code returns an empty set without loading. Otherwise menus are sorted by It_
     * into a LinkedHashSet, so iteration follows that order.
     */
    public Set<MenuInfoEntity> getModuleMenus(String moduleCode) {
        if (Utils.isEmpty(moduleCode)) {
            return new LinkedHashSet<>();
        }

        this.init();
        return this.stream().filter(item -> moduleCode.equals(item.getModule_()))
                .sorted(Comparator.comparingInt(MenuInfoEntity::getIt_))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * 根据功能菜单集合返回相关的模块集合
     *
     * @param menuCodes 菜单代码
     * @return 模块集合
     */
    public Map<String, String> getModules(Set<String> menuCodes) {
        // Example: P1 and P2 in module M, plus P3 in module N with P3 forbidden, collect {M}. M is
        // then looked up as a menu code itself to get its name and It_, and a module with no menu
        // entry of its own is dropped.
        Set<String> modules = new HashSet<>();
        menuCodes.forEach(menuCode -> {
            var optional = this.get(menuCode);
            if (optional.isEmpty()) {
                return;
            }
            var menu = optional.get();
            if (this.isForbid(menuCode)) {
                return;
            }
            modules.add(menu.getModule_());
        });
        return modules.stream()
                .map(this::get)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .sorted(Comparator.comparingInt(MenuInfoEntity::getIt_))
                .collect(Collectors.toMap(MenuInfoEntity::getCode_,
                        MenuInfoEntity::getName_,
                        (o1, o2) -> o1,
                        LinkedHashMap::new));
    }

    /**
     * 返回流式的菜单
     *
     * @return 流式的菜单
     */
    public Stream<MenuInfoEntity> stream() {
        this.init();
        return List.copyOf(this.items.values()).stream();
    }

    /**
     * 判断菜单是否显示，无需考虑菜单是否便于当前角色所在公司
     *
     * @param menuCode 菜单代码
     * @return 可显示返回true，否则返回false
     */
    public boolean isShow(String menuCode) {
        // Only the Hide_ flag counts here; status is judged separately by isForbid.
        if (Utils.isEmpty(menuCode)) {
            return false;
        }
        var optional = this.get(menuCode);
        if (optional.isEmpty()) {
            return false;
        } else {
            var menu = optional.get();
            return !menu.getHide_();
        }
    }

    /**
     * 判断菜单是否被隐藏，无需考虑菜单是否便于当前角色所在公司
     *
     * @param menuCode 菜单代码
     * @return 被隐藏返回true，否则返回false
     */
    public boolean isHide(String menuCode) {
        return !this.isShow(menuCode);
    }

    /**
     * 判断菜单是否启用，无需考虑菜单是否便于当前角色所在公司
     *
     * @param menuCode 菜单代码
     * @return 启用返回true，否则返回false
     */
    public boolean isPermit(String menuCode) {
        return !this.isForbid(menuCode);
    }

    /**
     * 判断菜单是否被停用，无需考虑菜单是否便于当前角色所在公司
     *
     * @param menuCode 菜单代码
     * @return 被停用返回true，否则返回false
     */
    public boolean isForbid(String menuCode) {
        // Empty and unknown codes count as forbidden.
        if (Utils.isEmpty(menuCode)) {
            return true;
        }
        var optional = this.get(menuCode);
        if (optional.isEmpty()) {
            return true;
        } else {
            var menu = optional.get();
            // On the master server any status other than 使用中 forbids the menu; on other servers
            // only 已停用 does. Home and first-level menus that pass this check are still reported
            // forbidden, so an in-use 一级 menu gives true here and false from isPermit.
            if (ServerConfig.isServerMaster()) {
                if (menu.getStatus_() != MenuStatusEnum.使用中) {
                    return true;
                }
            } else {
                if (menu.getStatus_() == MenuStatusEnum.已停用) {
                    return true;
                }
            }
        }

        // 如果是首页、一级菜单，肯定不是功能菜单
        return optional.map(menuInfoEntity -> menuInfoEntity.getLevel_() == MenuInfoEntity.MenuLevelEnum.首页 || menuInfoEntity.getLevel_() == MenuInfoEntity.MenuLevelEnum.一级).orElse(false);
    }

    /**
     * 判断是否为标准菜单
     *
     * @param menuCode 菜单代码
     * @return 为标准菜单返回true，否则返回false
     */
    public boolean isStandMenu(String menuCode) {
        // isStandMenu, isOrderMenu, isSpecialMenu and isDefineMenu share one shape: false for
        // empty or unknown codes, otherwise a comparison of OrderType_ with one value.
        if (Utils.isEmpty(menuCode)) {
            return false;
        }
        var optional = this.get(menuCode);
        if (optional.isEmpty()) {
            return false;
        }
        var menu = optional.get();
        return menu.getOrderType_() == MenuOrderType.标准菜单;
    }

    /**
     * 判断是否为选购菜单
     *
     * @param menuCode 菜单代码
     * @return 为选购菜单返回true，否则返回false
     */
    public boolean isOrderMenu(String menuCode) {
        if (Utils.isEmpty(menuCode)) {
            return false;
        }
        var optional = this.get(menuCode);
        if (optional.isEmpty()) {
            return false;
        }
        var menu = optional.get();
        return menu.getOrderType_() == MenuOrderType.选购菜单;
    }

    /**
     * 判断是否为定制菜单
     *
     * @param menuCode 菜单代码
     * @return 为定制菜单返回true，否则返回false
     */
    public boolean isSpecialMenu(String menuCode) {
        if (Utils.isEmpty(menuCode)) {
            return false;
        }
        var optional = this.get(menuCode);
        if (optional.isEmpty()) {
            return false;
        }
        var menu = optional.get();
        return menu.getOrderType_() == MenuOrderType.定制菜单;
    }

    /**
     * 判断是否为自制菜单
     *
     * @param menuCode 菜单代码
     * @return 为自制菜单返回true，否则返回false
     */
    public boolean isDefineMenu(String menuCode) {
        if (Utils.isEmpty(menuCode)) {
            return false;
        }
        var optional = this.get(menuCode);
        if (optional.isEmpty()) {
            return false;
        }
        var menu = optional.get();
        return menu.getOrderType_() == MenuOrderType.自制菜单;
    }

    /**
     * 判断是否为自定义按钮菜单
     *
     * @param menuCode 菜单代码
     * @return 为自定义按钮返回true，否则返回false
     */
    public boolean isElement(String menuCode) {
        // Empty or unknown codes are not elements; otherwise the entity's Element_ flag decides.
        if (Utils.isEmpty(menuCode)) {
            return false;
        }
        var optional = this.get(menuCode);
        if (optional.isEmpty()) {
            return false;
        }
        var menu = optional.get();
        return menu.getElement_();
    }

    /**
     * Synchronized, so threads making the first read at the same time wait for a single service
     * call. A failure throws before any put, leaving the map empty for a retry. Rows that don't
     * map to an entity are skipped, and a later row with the same code replaces an earlier one. An
     * empty result keeps the map empty, so each read calls the service again.
     */
    private synchronized void init() {
        if (!this.items.isEmpty()) {
            return;
        }
        // 重新加载缓存
        var handle = new ProducerHandle();
        var svr = AdminServices.ApiMenus.getMenus.callRemote(new CenterToken(handle));
        if (svr.isFail()) {
            throw new RuntimeException(svr.message());
        }
        var cdsMenu = svr.dataOut();
        while (cdsMenu.fetch()) {
            var option = cdsMenu.asEntity(MenuInfoEntity.class);
            if (option.isEmpty()) {
                continue;
            }
            var item = option.get();
            this.items.put(item.getCode_(), item);
        }
    }

    @Override
    public void flush() {
        // Only passes a "clear" request for this class to MemoryListener; the local map is emptied
        // when resetCache receives Update.
        MemoryListener.refresh(MenuList.class, "clear");
    }

    @Override
    public void resetCache(IHandle handle, CacheResetMode resetType, String param) {
        // Other reset modes leave the map untouched. Locking this matches init's monitor, so the
        // map is never cleared during a load.
        if (resetType == CacheResetMode.Update) {
            synchronized (this) {
                this.items.clear();
            }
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
