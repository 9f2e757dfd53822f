package site.obvoro.common.admin.services.cache;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.cache.CacheResetMode;
import cn.cerc.mis.cache.IMemoryCache;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.SysProcEntity;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.csp.api.ApiSysProc;
import site.obvoro.csp.api.CspServer;

/**
 * 程序资料的缓存
 */
@Component
public class ProcList implements IMemoryCache {

    /**
     * Holds every program, keyed by code. init fills it all at once, so an empty map means the
     * list has not been loaded yet.
     */
    private final Map<String, SysProcEntity> items = new ConcurrentHashMap<>();
    private String beanName;

    public String getName(String procCode) {
        if (Utils.isEmpty(procCode))
            return "";
        // An unknown code falls back to the code itself, while getGroup falls back to an empty
        // string.
        return this.get(procCode).map(SysProcEntity::getName_).orElse(procCode);
    }

    public String getGroup(String procCode) {
        if (Utils.isEmpty(procCode))
            return "";
        var proc = get(procCode);
        return proc.map(SysProcEntity::getGroup_).orElse("");
    }

    public String getShortName(String procCode) {
        if (Utils.isEmpty(procCode))
            return "";
        var result = this.get(procCode);
        if (result.isEmpty())
            return procCode;
        return result.get().getName_();
    }

    public Optional<SysProcEntity> get(String procCode) {
        if (Utils.isEmpty(procCode))
            return Optional.empty();
        this.init();
        return Optional.ofNullable(this.items.get(procCode));
    }

    public Stream<SysProcEntity> stream() {
        this.init();
        // Streams over a copy of the values, so a reset or reload running meanwhile does not
        // change what the caller iterates.
        return List.copyOf(this.items.values()).stream();
    }

    /**
     * Loads the whole list only while the map is empty, so after a "clear" reset the next lookup
     * reloads everything. A reset for one code also empties the map, so it is reloaded as well.
     */
    private synchronized void init() {
        if (!this.items.isEmpty())
            return;
        try (var handle = new ProducerHandle()) {
            var dataSet = CspServer.target(ApiSysProc.class).loadList(handle);
            // Throws on a failed call instead of keeping a partial list. Rows that do not map to
            // an entity are skipped.
            if (dataSet.isFail())
                throw new RuntimeException(dataSet.message());
            for (; dataSet.fetch(); ) {
                var option = dataSet.asEntity(SysProcEntity.class);
                if (option.isEmpty())
                    continue;
                var item = option.get();
                this.items.put(item.getCode_(), item);
            }
        }
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }

    @Override
    public void resetCache(IHandle handle, CacheResetMode resetType, String param) {
        // Only Update resets have any effect. The param "clear" drops every entry, and any other
        // param drops every entry as well, so the changed code is reloaded with the rest.
        if (resetType == CacheResetMode.Update) {
            if ("clear".equals(param)) {
                this.items.clear();
            } else {
                this.items.clear();
            }
        }
    }

    @Override
    public String getBeanName() {
        return beanName;
    }
}
