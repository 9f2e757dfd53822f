/*
 * Caches user records keyed by user code, loading each one on demand from a remote user-info
 * service, and keeps caches in different processes in step through one persistent ZooKeeper node.
 * The single instance creates that node with the value "clear" if it is absent and registers
 * itself as the node's watcher. get fills missing entries lazily through init, while flush and
 * clear write a user code or "clear" into the node. Each data-change event then removes that one
 * code, or empties the whole map, in every process watching the node.
 */
package site.obvoro.common.cache;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.zk.ZkServer;
import cn.cerc.mis.client.ServiceSign;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.task.ProducerHandle;

public class UserListZookeeper implements Watcher {
    private static final Logger log = LoggerFactory.getLogger(UserListZookeeper.class);
    // user code, user info
    private final Map<String, UserInfoEntity.Index_UserCode> items = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final UserListZookeeper instance = new UserListZookeeper();
    private static final String clear = "clear";
    /**
     * Built from the app product and version, so each product/version pair has its own refresh
     * node; e.g. product "p" and version "v" give "/p/v/singleton/userinfo/refresh".
     */
    private final String node = "/" + String.join("/", ServerConfig.getAppProduct(), ServerConfig.getAppVersion(),
            "singleton", "userinfo", "refresh");

    public static UserListZookeeper build() {
        return instance;
    }

    private UserListZookeeper() {
        if (!ZkServer.get().exists(node)) {
            ZkServer.get().create(node, clear, CreateMode.PERSISTENT);
        }
        ZkServer.get().watch(node, this);
    }

    /**
     * Returns "" for an empty code and otherwise falls back to the code itself when no record or
     * name is found, so the result is never null.
     */
    public static String getName(String userCode) {
        if (Utils.isEmpty(userCode)) {
            return "";
        }
        UserListZookeeper userList = UserListZookeeper.build();
        return userList.get(userCode).map(UserInfoEntity::getName_).orElse(userCode);
    }

    /**
     * A plain suffix test with no lookup; a null code throws NullPointerException.
     */
    public static boolean isSystemUser(String userCode) {
        return userCode.endsWith("0000");
    }

    /**
     * On a cache miss this triggers a remote load; a failed or empty load leaves the map
     * unchanged, so the result is empty and the next call tries the remote service again.
     */
    public Optional<UserInfoEntity.Index_UserCode> get(String userCode) {
        UserListZookeeper userlist = UserListZookeeper.build();
        if (Utils.isEmpty(userCode)) {
            return Optional.empty();
        }
        userlist.init(userCode);
        return Optional.ofNullable(userlist.items.get(userCode));
    }

    /**
     * Only a successful, non-empty result that converts to an entity is stored; a failure is
     * logged with a stack trace and not cached.
     */
    private void init(String userCode) {
        if (items.containsKey(userCode)) {
            return;
        }
        ProducerHandle handle = new ProducerHandle();
        ServiceSign svr = AdminServices.TAppUserInfo.DownloadSingle.callRemote(new CenterToken(handle),
                DataRow.of("Code_", userCode));
        if (svr.isFail()) {
            log.error("userCode {}, error {}", userCode, svr.message(), new RuntimeException(svr.message()));
            return;
        }
        DataSet cdsOurInfo = svr.dataOut();
        if (cdsOurInfo.eof()) {
            return;
        }
        Optional<UserInfoEntity.Index_UserCode> option = cdsOurInfo.asEntity(UserInfoEntity.Index_UserCode.class);
        option.ifPresent(item -> {
            items.put(userCode, item);
        });
    }

    public void flush(String userCode) {
        if (Utils.isEmpty(userCode)) {
            return;
        }
        // Instead of evicting locally, this writes the code into the node, so every watching
        // process, this one included, evicts that user when the change event arrives.
        ZkServer.get().setValue(node, userCode, CreateMode.PERSISTENT);
    }

    public void clear() {
        // Writes the sentinel value so every watcher empties its whole map.
        ZkServer.get().setValue(node, clear, CreateMode.PERSISTENT);
    }

    @Override
    public void process(WatchedEvent event) {
        String path = event.getPath();
        if (!node.equals(path)) {
            // ZooKeeper watches fire only once, so the watch is registered again on every exit
            // path, including events for other paths or other event types.
            ZkServer.get().watch(node, this);
            return;
        }
        // 判断事件类型
        if (event.getType() != Event.EventType.NodeDataChanged) {
            ZkServer.get().watch(node, this);
            return;
        }
        // 按节点值清空或移除缓存
        if (ZkServer.get().exists(node)) {
            String value = ZkServer.get().getValue(node);
            log.debug("{} node changed -> {}", node, value);
            // Example: the value "clear" empties the map; the value "U001" removes only that key,
            // and a code that is not cached changes nothing.
            if (clear.equals(value)) {
                items.clear();
            } else {
                items.remove(value);
            }
        }
        ZkServer.get().watch(node, this);
    }
}
