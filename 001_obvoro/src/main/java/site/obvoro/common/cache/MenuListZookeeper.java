/*
 * Caches the admin center's menu list by code and keeps it coherent across servers through a
 * ZooKeeper node under this product and version. Lookups (get, getName, getShortName,
 * getModuleMenus, stream and the status checks) reach the map through init, which loads only when
 * it is empty. flush writes a new timestamp to the node. process, the registered watcher, empties
 * the map when that node's data changes and then renews the watch, so the next lookup in each
 * process reloads. The single instance is built when the class loads, which creates the node if it
 * is missing.
 */
package site.obvoro.common.cache;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.zk.ZkServer;
import cn.cerc.security.menu.MenuStatusEnum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.entity.MenuOrderType;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.task.ProducerHandle;

public class MenuListZookeeper implements Watcher {

    private static final Logger log = LoggerFactory.getLogger(MenuListZookeeper.class);
    private final Map<String, MenuInfoEntity> items = new ConcurrentHashMap<>();
    private static final MenuListZookeeper instance = new MenuListZookeeper();
    private final String node;

    public static MenuListZookeeper create() {
        return instance;
    }

    private MenuListZookeeper() {
        // 定义节点路径
        node = "/" + String.join("/", ServerConfig.getAppProduct(), ServerConfig.getAppVersion(), "singleton", "menu", "clear");
        if (!ZkServer.get().exists(node)) {
            String value = new Datetime().toString();
            ZkServer.get().create(node, value, CreateMode.PERSISTENT);
        }
        ZkServer.get().watch(node, this);
    }

    /**
     * An empty code gives "", and an unknown code gives the code itself; getShortName behaves the
     * same way.
     */
    public static String getName(String menuCode) {
        var menuList = MenuListZookeeper.create();
        if (Utils.isEmpty(menuCode)) {
            return "";
        } else {
            var result = menuList.get(menuCode);
            return result.isEmpty() ? menuCode : result.get().getName_();
        }
    }

    public static String getShortName(String menuCode) {
        var menuList = MenuListZookeeper.create();
        if (Utils.isEmpty(menuCode)) {
            return "";
        } else {
            var result = menuList.get(menuCode);
            return result.isEmpty() ? menuCode : result.get().getShortName_();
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
     * An empty module code returns an empty list without loading. Otherwise menus of that module
     * are returned sorted by It_ in an unmodifiable list.
     */
    public List<MenuInfoEntity> getModuleMenus(String moduleCode) {
        if (Utils.isEmpty(moduleCode)) {
            return new ArrayList<>();
        }

        this.init();
        return this.items.values().stream()
                .filter((item) -> moduleCode.equals(item.getModule_()))
                .sorted(Comparator.comparingInt(MenuInfoEntity::getIt_))
                .toList();
    }

    /**
     * 返回流式的菜单
     *
     * @return 流式的菜单
     */
    public Stream<MenuInfoEntity> stream() {
        this.init();
        // Streams the map's live values rather than a copy, so a clear during consumption can show
        // in the stream.
        return this.items.values().stream();
    }

    /**
     * 判断菜单是否启用，无需考虑菜单是否便于当前角色所在公司
     *
     * @param menuCode 菜单代码
     * @return 启用返回true，否则返回false
     */
    public boolean isPermit(String menuCode) {
        return !isForbid(menuCode);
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
            // Stricter than MenuList: hidden menus are forbidden, and any status other than 使用中
            // forbids on every server. Visible in-use home and first-level menus are still
            // reported forbidden, so for them isPermit gives false.
            if (menu.getHide_() || menu.getStatus_() != MenuStatusEnum.使用中) {
                return true;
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
        // Both order-type checks return false for empty or unknown codes, otherwise compare
        // OrderType_ with a single value.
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
     * Synchronized, so threads making the first read at the same time share one service call. A
     * failure throws before any put and leaves the map empty for a retry. Unmappable rows are
     * skipped, and a repeated code keeps the last row.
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

    public void flush() {
        // A fresh timestamp changes the node's data, raising NodeDataChanged in every process
        // watching it.
        ZkServer.get().setValue(node, new Datetime().toString(), CreateMode.PERSISTENT);
    }

    @Override
    public void process(WatchedEvent event) {
        String path = event.getPath();
        // Events for other paths, or without a path, only renew the watch.
        if (!node.equals(path)) {
            ZkServer.get().watch(node, this);
            return;
        }
        // Other event types on this node, such as deletion or creation, also leave the cache as it
        // is.
        if (event.getType() != Event.EventType.NodeDataChanged) {
            // 如果发生了没有数据改变的事件(比如 session 过期等)，则重新订阅该节点，并跳过当次
            ZkServer.get().watch(node, this);
            return;
        }
        // 当数据改变时，清空缓存
        if (ZkServer.get().exists(node)) {
            String value = ZkServer.get().getValue(path);
            log.debug("{} node changed -> {}", path, value);
            // Same monitor as init, so a clear never lands in the middle of a load.
            synchronized (this) {
                this.items.clear();
            }
        }
        // 重新订阅
        ZkServer.get().watch(node, this);
    }

}
