/*
 * Caches every procedure definition, keyed by code, loaded in a single remote call on first use. A
 * ZooKeeper node holds a timestamp. clear writes a new one, and process responds to any data
 * change by emptying the map, so the next get or stream reloads the full list. There is no
 * per-entry eviction; each invalidation drops everything.
 */
package site.obvoro.common.cache;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.zk.ZkServer;
import cn.cerc.mis.client.ServiceSign;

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

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.entity.SysProcEntity;
import site.obvoro.common.admin.task.ProducerHandle;

public class ProcList implements Watcher {
    private static final Logger log = LoggerFactory.getLogger(ProcList.class);
    private final Map<String, SysProcEntity> items = new ConcurrentHashMap<>();
    private final String node;

    private static final ProcList instance = new ProcList();

    public static ProcList create() {
        return instance;
    }

    /**
     * The path is "/product/version/singleton/proc/clear". Its value is only a timestamp: process
     * never interprets it, and a fresh timestamp just makes each write a real data change.
     */
    private ProcList() {
        node = "/" +
                String.join("/", ServerConfig.getAppProduct(), ServerConfig.getAppVersion(), "singleton", "proc",
                        "clear");
        if (!ZkServer.get().exists(node)) {
            String value = new Datetime().toString();
            ZkServer.get().create(node, value, CreateMode.PERSISTENT);
        }
        ZkServer.get().watch(node, this);
    }

    public static String getName(String procCode) {
        ProcList procList = ProcList.create();
        if (Utils.isEmpty(procCode)) {
            return "";
        }
        // Falls back to the procedure code when it is unknown.
        return procList.get(procCode).map(SysProcEntity::getName_).orElse(procCode);
    }

    public static String getGroup(String procCode) {
        ProcList procList = ProcList.create();
        if (Utils.isEmpty(procCode)) {
            return "";
        }
        // An unknown code yields an empty group, not the code.
        return procList.get(procCode).map(SysProcEntity::getGroup_).orElse("");
    }

    public static String getShortName(String procCode) {
        ProcList procList = ProcList.create();
        if (Utils.isEmpty(procCode)) {
            return "";
        }
        // Returns getName_ when found, else the code itself.
        Optional<SysProcEntity> result = procList.get(procCode);
        return result.isEmpty() ? procCode : result.get().getName_();
    }

    public Optional<SysProcEntity> get(String procCode) {
        if (Utils.isEmpty(procCode)) {
            return Optional.empty();
        }
        init();
        return Optional.ofNullable(items.get(procCode));
    }

    /**
     * The values are copied into a fixed list, so a clear arriving from process while the caller
     * iterates does not affect the stream.
     */
    public Stream<SysProcEntity> stream() {
        init();
        return List.copyOf(items.values()).stream();
    }

    private synchronized void init() {
        // Loads everything on the first call and again after a clear; concurrent callers wait
        // until the load is done.
        if (!items.isEmpty()) {
            return;
        }
        // A failed call throws rather than caching a partial list. A successful but empty result
        // leaves the map empty, so every later call repeats the remote load.
        try (ProducerHandle handle = new ProducerHandle()) {
            ServiceSign svr = AdminServices.TAppSysProc.loadList.callRemote(new CenterToken(handle));
            if (svr.isFail()) {
                throw new RuntimeException(svr.message());
            }
            DataSet dataSet = svr.dataOut();
            while (dataSet.fetch()) {
                Optional<SysProcEntity> option = dataSet.asEntity(SysProcEntity.class);
                if (option.isEmpty()) {
                    continue;
                }
                SysProcEntity item = option.get();
                // A duplicate code overwrites the earlier row, so the last one wins.
                items.put(item.getCode_(), item);
            }
        }
    }

    // 清空缓存
    public void clear() {
        ZkServer.get().setValue(node, new Datetime().toString(), CreateMode.PERSISTENT);
    }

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
            // The value is read only for the debug log; any change clears the whole map.
            String value = ZkServer.get().getValue(path);
            log.debug("{} node changed -> {}", path, value);
            items.clear();
        }
        ZkServer.get().watch(node, this);
    }
}
