/*
 * Caches terminal records by terminal code, loading each one from the terminal service the first
 * time get asks for it and keeping it until a reset. getName reads through get and shows the code
 * itself when nothing is found. Failed or empty searches store nothing, so they are retried on the
 * next lookup. flush does not touch the map but hands the code to MemoryListener.refresh for this
 * class.
 */
package site.obvoro.common.admin.services.cache;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.cache.CacheResetMode;
import cn.cerc.mis.cache.IMemoryCache;
import cn.cerc.mis.cache.MemoryListener;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.menus.entity.TerminalSoftEntity;
import site.obvoro.csp.api.ApiTerminalManage;
import site.obvoro.csp.api.CspServer;

/**
 * 终端资料 缓存
 */
@Component
public class SoftList implements IMemoryCache {

    private static final Logger log = LoggerFactory.getLogger(SoftList.class);
    private final Map<String, TerminalSoftEntity> items = new ConcurrentHashMap<>();
    private String beanName;

    public String getName(String softCode) {
        if (Utils.isEmpty(softCode)) return "";

        return get(softCode).map(TerminalSoftEntity::getSoft_name_).orElse(softCode);
    }

    /**
     * 根据终端代码获取终端资料
     *
     * @param softCode 终端代码
     * @return 终端资料
     */
    public Optional<TerminalSoftEntity> get(String softCode) {
        if (Utils.isEmpty(softCode)) return Optional.empty();

        this.init(softCode);

        return Optional.ofNullable(this.items.get(softCode));
    }

    private void init(String softCode) {
        // A key already present ends the lookup, whatever value it holds.
        if (this.items.containsKey(softCode))
            return;
        try (ProducerHandle handle = new ProducerHandle()) {
            ApiTerminalManage api = CspServer.target(ApiTerminalManage.class);
            // Searches by soft_code_; only the row at the cursor becomes the cached entity.
            DataSet dataSet = api.search(handle, DataRow.of("soft_code_", softCode).toDataSet());
            if (dataSet.isFail()) {
                // Logged with a new exception for its stack trace; nothing is cached, so the next
                // get retries.
                log.warn("userCode {}, error {}", softCode, dataSet.message(), new RuntimeException(dataSet.message()));
                return;
            }
            // No match: return without caching, so each lookup of an unknown code queries the
            // service again.
            if (dataSet.eof())
                return;
            var option = dataSet.asEntity(TerminalSoftEntity.class);
            option.ifPresentOrElse(item -> {
                this.items.put(softCode, item);
            }, () -> {
                this.items.put(softCode, null);
            });
        }
    }

    public void flush(String userCode) {
        // Empty codes are ignored; otherwise the refresh goes through MemoryListener, keyed by
        // this class.
        if (Utils.isEmpty(userCode)) return;

        MemoryListener.refresh(SoftList.class, userCode);
    }

    @Override
    public void resetCache(IHandle handle, CacheResetMode resetType, String param) {
        // Update with "clear" empties the map, any other param removes just that code, and other
        // modes do nothing.
        if (resetType == CacheResetMode.Update) {
            if ("clear".equals(param))
                this.items.clear();
            else
                this.items.remove(param);
        }
    }

    @Override
    public String getBeanName() {
        return beanName;
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }

}
