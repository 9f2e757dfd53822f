/*
 * Caches role records by role code, loading each one remotely on first request. A ZooKeeper node
 * carries invalidations: writing a role code evicts that entry, and writing "clear" empties the
 * map. process applies them. Alongside the cache it offers uncached lookups, namely a role's
 * menus, frequent menus and procedures, and the role lists per industry or per corp. Each of these
 * makes a fresh remote call and returns a code-to-name map.
 */
package site.obvoro.common.cache;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.zk.ZkServer;
import cn.cerc.mis.client.ServiceSign;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.entity.UserRolesInfoEntity;
import site.obvoro.common.admin.task.ProducerHandle;

public class RolesList implements Watcher {
    private static final Logger log = LoggerFactory.getLogger(RolesList.class);
    private final Map<String, UserRolesInfoEntity> items = new ConcurrentHashMap<>();
    private static final RolesList instance = new RolesList();
    /**
     * Sentinel written to the node to clear every entry; a role code with this value would be read
     * as a full clear.
     */
    private static final String clear = "clear";
    private final String node;

    public static RolesList create() {
        return instance;
    }

    /**
     * The path is "/product/version/singleton/user_roles/refresh". It is created as persistent
     * when absent before the watch is attached.
     */
    private RolesList() {
        node = "/" +
                String.join("/", ServerConfig.getAppProduct(), ServerConfig.getAppVersion(), "singleton", "user_roles",
                        "refresh");
        if (!ZkServer.get().exists(node)) {
            ZkServer.get().create(node, clear, CreateMode.PERSISTENT);
        }
        ZkServer.get().watch(node, this);
    }

    public static String getName(String roleCode) {
        if (Utils.isEmpty(roleCode)) {
            return "";
        }
        RolesList roleList = RolesList.create();
        // Falls back to the role code when it is unknown.
        return roleList.get(roleCode).map(UserRolesInfoEntity::getName_).orElse(roleCode);
    }

    public static boolean isNotAdminRole(String roleCode) {
        return !isAdminRole(roleCode);
    }

    /**
     * A role counts as admin only when its System_ flag is set. An empty or unknown role gives
     * false, so isNotAdminRole returns true for it.
     */
    public static boolean isAdminRole(String roleCode) {
        if (Utils.isEmpty(roleCode)) {
            return false;
        }
        RolesList roleList = RolesList.create();
        return roleList.get(roleCode).map(UserRolesInfoEntity::getSystem_).orElse(false);
    }

    /**
     * Not cached; each call goes to the remote service. On failure it returns an empty map. On
     * success the rows keep their order in a LinkedHashMap, and a repeated Code_ keeps its first
     * position but takes the last Name_.
     */
    public Map<String, String> getAuthMenu(String roleCode) {
        try (ProducerHandle handle = new ProducerHandle()) {
            ServiceSign svr = AdminServices.SvrUserRolesCorp.getRoleMenus.callRemote(new CenterToken(handle),
                    DataRow.of("RoleCode_", roleCode));
            if (svr.isFail()) {
                return new HashMap<>();
            }
            DataSet dataSet = svr.dataOut();
            Map<String, String> items = new LinkedHashMap<>();
            dataSet.records().forEach(dataRow -> items.put(dataRow.getString("Code_"), dataRow.getString("Name_")));
            return items;
        }
    }

    /**
     * Same pattern as getAuthMenu, but keyed by MenuCode_ from a different service. Failure
     * returns an empty map.
     */
    public Map<String, String> getUserMenu(String roleCode) {
        try (ProducerHandle handle = new ProducerHandle()) {
            ServiceSign svr = AdminServices.SvrSystemMenu.searchRoleOftenMenu.callRemote(new CenterToken(handle),
                    DataRow.of("RoleCode_", roleCode));
            if (svr.isFail()) {
                return new HashMap<>();
            }
            DataSet dataSet = svr.dataOut();
            Map<String, String> items = new LinkedHashMap<>();
            dataSet.records().forEach(dataRow -> items.put(dataRow.getString("MenuCode_"), dataRow.getString("Name_")));
            return items;
        }
    }

    /**
     * Each procedure name comes through ProcList.getName, so unknown codes map to themselves.
     * Collectors.toMap throws IllegalStateException on a repeated ProcCode_, and the resulting map
     * has no defined order.
     */
    public Map<String, String> getProcList(String roleCode) {
        try (ProducerHandle handle = new ProducerHandle()) {
            ServiceSign svr = AdminServices.TAppUserRoles.getRoleProcList.callRemote(new CenterToken(handle),
                    DataRow.of("RoleCode_", roleCode));
            if (svr.isFail()) {
                return new HashMap<>();
            }
            DataSet dataSet = svr.dataOut();
            return dataSet.records().stream().map(dataRow -> dataRow.getString("ProcCode_"))
                    .collect(Collectors.toMap(procCode -> procCode, ProcList::getName));
        }
    }

    public Optional<UserRolesInfoEntity> get(String roleCode) {
        if (Utils.isEmpty(roleCode)) {
            return Optional.empty();
        }
        init(roleCode);
        return Optional.ofNullable(items.get(roleCode));
    }

    /**
     * There is no lock here, so concurrent misses for one role may each call the remote service,
     * and the later put wins. Failures and empty results are logged or skipped without caching, so
     * the next get retries.
     */
    private void init(String roleCode) {
        if (items.containsKey(roleCode)) {
            return;
        }
        try (ProducerHandle handle = new ProducerHandle()) {
            ServiceSign svr = AdminServices.TAppUserAccesss.download.callRemote(new CenterToken(handle),
                    DataRow.of("RoleCode_", roleCode));
            if (svr.isFail()) {
                log.warn("roleCode {}, error {}", roleCode, svr.message(), new RuntimeException(svr.message()));
                return;
            }
            DataSet dataSet = svr.dataOut();
            if (dataSet.eof()) {
                return;
            }
            Optional<UserRolesInfoEntity> option = dataSet.asEntity(UserRolesInfoEntity.class);
            option.ifPresent(item -> items.put(roleCode, item));
        }
    }

    public static String getIndustryCode(String roleCode) {
        if (Utils.isEmpty(roleCode)) {
            return "";
        }
        RolesList roleList = RolesList.create();
        // Falls back to the role code, not an empty string.
        return roleList.get(roleCode).map(UserRolesInfoEntity::getIndustryCode_).orElse(roleCode);
    }

    // 根据所属行业获取对应角色列表
    public Map<String, String> getIndustryRoles(String industry) {
        // Unlike the menu lookups, a failure throws. Duplicate codes keep the first name, and row
        // order is kept.
        try (ProducerHandle handle = new ProducerHandle()) {
            ServiceSign svr = AdminServices.SvrUserRoleManage.getIndustryRoles.callRemote(new CenterToken(handle),
                    DataRow.of("Industry_", industry));
            if (svr.isFail()) {
                throw new RuntimeException(svr.message());
            }
            DataSet dataSet = svr.dataOut();
            return dataSet.records().stream()
                    .collect(Collectors.toMap(dataRow -> dataRow.getString("Code_"),
                            dataRow -> dataRow.getString("Name_"), (o1, o2) -> o1, LinkedHashMap::new));
        }
    }

    // 获取当前帐套的所有角色Map
    public Map<String, String> getCorpRoles(String corpNo) {
        // The same rules as getIndustryRoles apply: a failure throws, the first name is kept for a
        // duplicate code, and order follows the rows.
        try (ProducerHandle handle = new ProducerHandle()) {
            ServiceSign svr = AdminServices.SvrUserRoleManage.getCorpRoles.callRemote(new CenterToken(handle),
                    DataRow.of("CorpNo_", corpNo));
            if (svr.isFail()) {
                throw new RuntimeException(svr.message());
            }
            DataSet dataSet = svr.dataOut();
            return dataSet.records().stream()
                    .collect(Collectors.toMap(dataRow -> dataRow.getString("Code_"),
                            dataRow -> dataRow.getString("Name_"), (o1, o2) -> o1, LinkedHashMap::new));
        }
    }

    // 刷新缓存
    public void flush(String roleCode) {
        if (Utils.isEmpty(roleCode)) {
            return;
        }
        // Eviction happens only when process sees this write, including in the current process.
        ZkServer.get().setValue(node, roleCode, CreateMode.PERSISTENT);
    }

    // 清空缓存
    public void clear() {
        ZkServer.get().setValue(node, clear, CreateMode.PERSISTENT);
    }

    /**
     * Each branch re-arms the watch. A deleted node skips eviction but still re-registers.
     */
    @Override
    public void process(WatchedEvent event) {
        String path = event.getPath();
        if (!node.equals(path)) {
            ZkServer.get().watch(node, this);
            return;
        }
        if (event.getType() != Event.EventType.NodeDataChanged) {
            ZkServer.get().watch(node, this);
            return;
        }
        if (ZkServer.get().exists(node)) {
            String value = ZkServer.get().getValue(node);
            log.debug("{} node changed -> {}", node, value);
            if (clear.equals(value)) {
                items.clear();
            } else {
                items.remove(value);
            }
        }
        ZkServer.get().watch(node, this);
    }
}
