/*
 * Keeps an in-memory map of industry records keyed by industry code, filled from the CSP
 * ApiIndustry service the first time a reader finds the map empty. Every public reader goes
 * through init, so after a full clear the next access reloads everything. resetCache in Update
 * mode clears the whole map, whether it names "clear" or one code. Because init loads only when the
 * map is completely empty, a single code is refreshed by reloading the whole map. Display names are
 * replaced at load time with localized text from LangGroupConfig.
 */
package site.obvoro.common.admin.services.cache;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.cache.CacheResetMode;
import cn.cerc.mis.cache.IMemoryCache;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.LangGroupConfig;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.menus.entity.IndustryInfoEntity;
import site.obvoro.csp.api.ApiIndustry;
import site.obvoro.csp.api.CspServer;

@Component
public class IndustryList implements IMemoryCache {
    private final Map<String, IndustryInfoEntity> items = new ConcurrentHashMap<>();
    private String beanName;

    public Stream<IndustryInfoEntity> stream() {
        init();
        // Returns a stream over a copy of the values, so a concurrent resetCache cannot change
        // what the caller iterates.
        return List.copyOf(items.values())
                .stream();
    }

    /**
     * 取所有使用中的行业别
     */
    public Map<String, String> items() {
        // Keeps only entries in use and sorts them by It_ ascending, for example It_ 3 then 1
        // becomes 1 then 3. The LinkedHashMap keeps that order, and a duplicate code keeps its
        // first entry.
        return stream()
                .filter(item -> item.getUsed_() == UsedEnum.使用中)
                .sorted(Comparator.comparingInt(IndustryInfoEntity::getIt_))
                .collect(Collectors.toMap(
                        IndustryInfoEntity::getCode_,
                        IndustryInfoEntity::getName_,
                        (o1, o2) -> o1,
                        LinkedHashMap::new
                ));
    }


    public String getName(String industry) {
        if (Utils.isEmpty(industry)) {
            return "";
        }
        Optional<IndustryInfoEntity> result = get(industry);
        // An unknown code falls back to the code itself, while an empty code returns "" from the
        // guard above.
        return result.map(IndustryInfoEntity::getName_).orElse(industry);
    }

    public Optional<IndustryInfoEntity> get(String industry) {
        if (Utils.isEmpty(industry)) {
            return Optional.empty();
        }
        init();
        return Optional.ofNullable(items.get(industry));
    }

    public boolean exists(String industry) {
        init();
        // There is no empty guard here; a null code makes ConcurrentHashMap.containsKey throw
        // NullPointerException, whereas get returns empty.
        return items.containsKey(industry);
    }

    private void init() {
        // Any non-empty map counts as fully loaded, so loading happens only from a completely
        // empty state.
        if (!items.isEmpty())
            return;
        try (ProducerHandle handle = new ProducerHandle()) {
            // 取得行业别服务列表
            DataSet dataSet = CspServer.target(ApiIndustry.class)
                    .loadAll(handle, new DataSet());
            // A failed service call throws before any row is read, so the map stays empty and the
            // next access tries again.
            if (dataSet.isFail())
                throw new RuntimeException(dataSet.message());

            // 多语言支持
            var langGroupConfig = SpringBean.get(LangGroupConfig.class);

            // 将服务内容存入缓存集合
            while (dataSet.fetch()) {
                Optional<IndustryInfoEntity> option = dataSet.asEntity(IndustryInfoEntity.class);
                // Rows that cannot be mapped to an IndustryInfoEntity are skipped without error.
                if (option.isEmpty())
                    continue;
                IndustryInfoEntity item = option.get();
                // 多语言支持，默认使用后台传递的显示名称，由客户设置的多语言优先度优先
                item.setName_(Lang.get(langGroupConfig.system_industry_name, item.getCode_(), item.getName_()));
                // Entries are keyed by code, so a later row with the same code replaces an earlier
                // one.
                items.put(item.getCode_(), item);
            }
        }
    }

    @Override
    public void resetCache(IHandle handle, CacheResetMode resetType, String param) {
        if (resetType == CacheResetMode.Update) {
            // The literal "clear" empties the map; any other param names one industry code, and the
            // map is emptied too so that the next access reloads that code with all the others.
            if ("clear".equals(param))
                items.clear();
            else
                items.clear();
        }
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }

    @Override
    public String getBeanName() {
        return beanName;
    }
}
