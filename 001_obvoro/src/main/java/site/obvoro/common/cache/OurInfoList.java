/*
 * Caches company records from a remote admin service, one per corp number, in a single shared
 * instance, and uses a ZooKeeper node to evict them. Each lookup goes through get, which loads a
 * missing corp number through init and leaves the cache empty for it when the remote call fails or
 * returns no row. Writing a corp number to the node evicts that entry, and writing "clear" empties
 * the whole map. process applies the eviction when the node changes. Name lookups fall back to the
 * corp number when no record exists, getOriginal throws instead, and the status checks treat a
 * missing record as forbidden.
 */
package site.obvoro.common.cache;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.log.KnowallLog;
import cn.cerc.db.zk.ZkServer;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.other.CorpNotFindException;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.task.ProducerHandle;

public class OurInfoList implements Watcher {
    private static final Logger log = LoggerFactory.getLogger(OurInfoList.class);
    /**
     * Keyed by corp number. The map is concurrent so get can read it without a lock while init
     * writes under the class lock and process clears it on the ZooKeeper callback thread.
     */
    private final Map<String, OurInfoEntity> items = new ConcurrentHashMap<>();
    private static final OurInfoList instance = new OurInfoList();
    /**
     * Value that means "drop every entry". It is also the node's initial value, so a corp number
     * spelled the same would clear everything instead of one entry.
     */
    private static final String clear = "clear";
    private final String node;

    public static OurInfoList build() {
        return instance;
    }

    /**
     * With product p and version v the path is "/p/v/singleton/ourinfo/refresh". The node is
     * created as persistent when absent so that the watch registered afterwards has a node to
     * attach to.
     */
    private OurInfoList() {
        node = "/" + String.join("/", ServerConfig.getAppProduct(), ServerConfig.getAppVersion(),
                "singleton", "ourinfo", "refresh");
        if (!ZkServer.get().exists(node)) {
            ZkServer.get().create(node, clear, CreateMode.PERSISTENT);
        }
        ZkServer.get().watch(node, this);
    }

    public static String getName(String corpNo) {
        if (Utils.isEmpty(corpNo)) {
            return "";
        }
        // With no record the corp number itself is returned, so callers always get a non-empty
        // display string.
        return get(corpNo).map(OurInfoEntity::getName_).orElse(corpNo);
    }

    public static String getShortName(String corpNo) {
        if (Utils.isEmpty(corpNo)) {
            return "";
        }
        // An empty short name is filtered out and also falls back to the corp number, which
        // getName does not do for an empty name.
        return get(corpNo).map(OurInfoEntity::getShortName_).filter(Utils::isNotEmpty).orElse(corpNo);
    }

    public static String getIndustryCode(String corpNo) {
        if (Utils.isEmpty(corpNo)) {
            return "";
        }
        // The fallback is the corp number, not an empty string.
        return get(corpNo).map(OurInfoEntity::getIndustryCode_).orElse(corpNo);
    }

    /**
     * When no record can be loaded this throws a RuntimeException instead of falling back.
     */
    public static String getOriginal(String corpNo) {
        if (Utils.isEmpty(corpNo)) {
            return "";
        }
        // The name of the company's Original in lower case, used as a cluster name.
        return get(corpNo).map(OurInfoEntity::getOriginal_)
                .orElseThrow(() -> new RuntimeException(Lang.as("帐套未绑定有效的行业别")))
                .name()
                .toLowerCase();
    }

    /**
     * Each call may trigger a remote load. A failed or empty load caches nothing, so the next call
     * for the same corp number tries the remote service again.
     */
    public static Optional<OurInfoEntity> get(String corpNo) {
        OurInfoList ourList = OurInfoList.build();
        if (Utils.isEmpty(corpNo)) {
            return Optional.empty();
        }
        ourList.init(corpNo);
        return Optional.ofNullable(ourList.items.get(corpNo));
    }

    public boolean isPermit(String corpNo) {
        return !isForbid(corpNo);
    }

    // 判读公司状态：true=暂停录入或停止使用
    public boolean isForbid(String corpNo) {
        // Status is compared against CorpStatus ordinals, so the stored integer must follow the
        // enum's declaration order. An empty corp number or an unknown company counts as
        // forbidden.
        if (Utils.isEmpty(corpNo)) {
            return true;
        }
        Optional<OurInfoEntity> optional = get(corpNo);
        if (optional.isEmpty()) {
            return true;
        }
        OurInfoEntity item = optional.get();
        if (item.getStatus_() == OurInfoEntity.CorpStatus.暂停录入.ordinal()) {
            return true;
        }
        return item.getStatus_() == OurInfoEntity.CorpStatus.停止使用.ordinal();
    }

    // 用户判断当前帐套是否为测试帐套，如果是返回 true
    public boolean isCanary(String corpNo) {
        // An empty corp number or an unknown company is reported as a test account.
        if (Utils.isEmpty(corpNo)) {
            return true;
        }
        Optional<OurInfoEntity> optional = get(corpNo);
        if (optional.isEmpty()) {
            return true;
        }
        OurInfoEntity item = optional.get();
        return OurInfoEntity.PaymentTypeEnum.测试 == item.getPaymentType_();
    }

    /**
     * A missing record, including an empty corp number, defaults to the 停止使用 ordinal, so validate
     * throws for it.
     */
    public static void validate(String corpNo) throws DataValidateException {
        int status = get(corpNo).map(OurInfoEntity::getStatus_).orElse(OurInfoEntity.CorpStatus.停止使用.ordinal());
        if (status == OurInfoEntity.CorpStatus.暂停录入.ordinal())
            throw new DataValidateException("当前帐套为暂停录入，不允许变更帐套数据");
        if (status == OurInfoEntity.CorpStatus.停止使用.ordinal())
            throw new DataValidateException("当前帐套为停止使用，不允许变更帐套数据");
    }

    /**
     * Double-checked loading: the unlocked containsKey check serves hits cheaply, and the recheck
     * under the lock stops two threads fetching the same key. The lock is the class object, so
     * loads for different corp numbers also run one at a time.
     */
    private void init(String corpNo) {
        if (items.containsKey(corpNo)) {
            return;
        }
        synchronized (OurInfoList.class) {
            if (items.containsKey(corpNo)) {
                return;
            }
            ProducerHandle handle = new ProducerHandle();
            ServiceSign svr = AdminServices.TAppOurInfo.download.callRemote(new CenterToken(handle),
                    DataRow.of("CorpNo_", corpNo));
            if (svr.isFail()) {
                log.error("{} 帐套信息读取失败 {}", corpNo, svr.message(), KnowallLog.of(new CorpNotFindException(corpNo)));
                return;
            }
            // An empty result set leaves no entry behind, so the lookup becomes Optional.empty.
            DataSet cdsOurInfo = svr.dataOut();
            if (cdsOurInfo.eof()) {
                return;
            }
            Optional<OurInfoEntity> option = cdsOurInfo.asEntity(OurInfoEntity.class);
            option.ifPresent(item -> items.put(corpNo, item));
        }
    }

    // 刷新缓存
    public void flush(String corpNo) {
        if (Utils.isEmpty(corpNo)) {
            return;
        }
        // Nothing is evicted here directly. The local map changes only when process sees the
        // node's data change, the same way as in every other watcher of the node.
        ZkServer.get().setValue(node, corpNo, CreateMode.PERSISTENT);
    }

    // 清空缓存
    public void clear() {
        ZkServer.get().setValue(node, clear, CreateMode.PERSISTENT);
    }

    /**
     * Each branch re-registers the watch so that later changes keep arriving. Events for other
     * paths or of other types only re-arm it.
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
        // If the node has been deleted, nothing is evicted, but the watch is still renewed below.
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
