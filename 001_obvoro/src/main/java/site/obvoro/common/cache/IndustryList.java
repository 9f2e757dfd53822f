/*
 * Keeps one process-wide map of industry records, keyed by code. The map is loaded on demand from
 * the admin center's SvrIndustry.loadAll service and kept in step across servers through a
 * ZooKeeper node. Each reader (stream, items, get, exists, getName) calls init, which loads only
 * while the map is empty. clear writes to the shared node, and every process watching it empties
 * its own map in process, so its next read reloads. The single instance is built when the class
 * loads, so ZooKeeper must be reachable at that point.
 */
package site.obvoro.common.cache;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.zk.ZkServer;
import cn.cerc.mis.ado.UsedEnum;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.admin.menus.entity.IndustryInfoEntity;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.task.ProducerHandle;

public class IndustryList implements Watcher {

    private static final Logger log = LoggerFactory.getLogger(IndustryList.class);
    /**
     * An empty map means "not loaded yet", so the first read after a clear triggers a reload.
     */
    private final Map<String, IndustryInfoEntity> items = new ConcurrentHashMap<>();
    private static final IndustryList instance = new IndustryList();
    /**
     * A compile-time constant, so the constructor can use it even though instance is declared and
     * built above it.
     */
    private static final String clear = "clear";
    private final String node;

    public static IndustryList create() {
        return instance;
    }

    /**
     * Creates the node with a timestamp if it is absent, then registers this object as its
     * watcher. The path holds product and version, so only servers with the same pair share
     * invalidations.
     */
    private IndustryList() {
        // 定义节点路径
        node = "/" + String.join("/", ServerConfig.getAppProduct(), ServerConfig.getAppVersion(), "singleton", "industry", clear);
        if (!ZkServer.get().exists(node)) {
            String value = new Datetime().toString();
            ZkServer.get().create(node, value, CreateMode.PERSISTENT);
        }
        ZkServer.get().watch(node, this);
    }

    public Stream<IndustryInfoEntity> stream() {
        this.init();
        // Copies the values first, so the returned stream is not affected by a clear arriving
        // while it is consumed.
        return List.copyOf(this.items.values()).stream();
    }

    /**
     * 返回使用中的行业
     *
     * @return 行业 Map（code_->name_）
     */
    public Map<String, String> items() {
        // Example: used industries A (It_ 2) and B (It_ 1) come out as B then A. The LinkedHashMap
        // keeps that order, and on a repeated code the first entry wins.
        return this.stream()
                .filter(item -> item.getUsed_() == UsedEnum.使用中)
                .sorted(Comparator.comparingInt(IndustryInfoEntity::getIt_))
                .collect(Collectors.toMap(
                        IndustryInfoEntity::getCode_,
                        IndustryInfoEntity::getName_,
                        (o1, o2) -> o1,
                        LinkedHashMap::new));
    }

    public static String getName(String industry) {
        var list = IndustryList.create();
        if (Utils.isEmpty(industry)) {
            return "";
        } else {
            Optional<IndustryInfoEntity> result = list.get(industry);
            return result.map(IndustryInfoEntity::getName_).orElse(industry);
        }
    }

    public Optional<IndustryInfoEntity> get(String industry) {
        if (Utils.isEmpty(industry)) {
            return Optional.empty();
        }
        this.init();
        return Optional.ofNullable(this.items.get(industry));
    }

    public boolean exists(String industry) {
        this.init();
        return this.items.containsKey(industry);
    }

    private void init() {
        if (!this.items.isEmpty()) {
            return;
        }
        // 重新加载缓存
        var handle = new ProducerHandle();
        var svr = AdminServices.SvrIndustry.loadAll.callRemote(new CenterToken(handle));
        // A failure throws before any put, so the map stays empty and the next read tries the
        // service again.
        if (svr.isFail()) {
            throw new RuntimeException(svr.message());
        }
        var dataSet = svr.dataOut();
        // Rows that don't map to an entity are skipped; a later row with the same code replaces
        // the earlier one.
        while (dataSet.fetch()) {
            var option = dataSet.asEntity(IndustryInfoEntity.class);
            if (option.isEmpty()) {
                continue;
            }
            var item = option.get();
            this.items.put(item.getCode_(), item);
        }
    }

    public void clear() {
        // Writing the node, even with the same "clear" text, changes its data version and raises
        // NodeDataChanged for every watcher, this process included.
        ZkServer.get().setValue(node, clear, CreateMode.PERSISTENT);
    }

    @Override
    public void process(WatchedEvent event) {
        String path = event.getPath();
        // Events without this path, such as connection-state events with a null path, only renew
        // the watch and leave the cache alone.
        if (!node.equals(path)) {
            ZkServer.get().watch(node, this);
            return;
        }
        if (event.getType() != Event.EventType.NodeDataChanged) {
            // 如果发生了没有数据改变的事件(比如 session 过期等)，则重新订阅该节点，并跳过当次
            ZkServer.get().watch(node, this);
            return;
        }
        // 当数据改变时，清空缓存
        if (ZkServer.get().exists(node)) {
            String value = ZkServer.get().getValue(path);
            log.debug("{} node changed -> {}", path, value);
            // The map is emptied only while the node still exists; the watch is renewed either
            // way.
            this.items.clear();
        }
        // 重新订阅
        ZkServer.get().watch(node, this);
    }

}
