/*
 * Caches account-set (corp) records keyed by corp number, downloading each one on demand from the
 * CSP ApiOurInfo service instead of loading them all at once. get is the single entry point: it
 * checks the cache and downloads under one class-wide lock, and stores only successful results, so
 * a missing or failed corp is fetched again on the next call. The name, industry and cluster
 * getters and the status checks isForbid, isCanary and validate all build on get. resetCache in
 * Update mode drops one corp, or all of them with "clear".
 */
package site.obvoro.common.admin.services.cache;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.cache.CacheResetMode;
import cn.cerc.mis.cache.IMemoryCache;
import cn.cerc.mis.core.DataValidateException;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.other.CorpNotFindException;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.CspServer;

@Component
public class OurInfoList implements IMemoryCache {
    private static final Logger log = LoggerFactory.getLogger(OurInfoList.class);
    private final Map<String, OurInfoEntity> items = new ConcurrentHashMap<>();
    private String beanName;
    /**
     * Created on first use inside get, while the lock is held, and reused after that.
     */
    private ApiOurInfo apiOurInfo;

    /**
     * 根据帐套代码取得帐套名称
     *
     * @param corpNo 帐套代码
     * @return 帐套名称
     */
    public String getName(String corpNo) {
        if (Utils.isEmpty(corpNo)) {
            return "";
        }
        return get(corpNo).map(OurInfoEntity::getName_)
                .orElse(corpNo);
    }

    /**
     * 取得帐套的简称，如果没有设置有效的简称，则显示代码名称
     *
     * @param corpNo 帐套代码
     * @return 简称名称
     */
    public String getShortName(String corpNo) {
        if (Utils.isEmpty(corpNo)) {
            return "";
        }
        // A blank short name is treated like a missing one, so the corp number is shown instead.
        return get(corpNo).map(OurInfoEntity::getShortName_)
                .filter(Utils::isNotEmpty)
                .orElse(corpNo);
    }

    /**
     * 根据帐套代码取得行业别
     *
     * @param corpNo 帐套代码
     * @return 行业别
     */
    public String getIndustryCode(String corpNo) {
        if (Utils.isEmpty(corpNo)) {
            return "";
        }
        // An unknown corp returns the corp number itself, not an industry code.
        return get(corpNo).map(OurInfoEntity::getIndustryCode_)
                .orElse(corpNo);
    }

    public String getOriginal(String corpNo) {
        if (Utils.isEmpty(corpNo)) {
            return "";
        }
        // Unlike the other getters, this throws when the corp is unknown or has no Original. The
        // result is the enum constant's name in lower case, which ErpServer uses as a cluster
        // name.
        Original originalName = get(corpNo).map(OurInfoEntity::getOriginal_)
                .orElseThrow(() -> new RuntimeException(Lang.as("帐套未绑定有效的行业别")));
        return originalName
                .name()
                .toLowerCase();
    }


    public Optional<OurInfoEntity> get(String corpNo) {
        if (Utils.isEmpty(corpNo)) {
            return Optional.empty();
        }
        // The lock is the class object, so it is shared by every instance and covers both the
        // cache check and the download. Concurrent misses for one corp cause a single download,
        // but while any download runs, even cache hits wait.
        synchronized (OurInfoList.class) {
            Optional<OurInfoEntity> result = Optional.ofNullable(items.get(corpNo));
            if (result.isPresent()) {
                return result;
            }
            try (ProducerHandle handle = new ProducerHandle()) {
                if (apiOurInfo == null) {
                    apiOurInfo = CspServer.target(ApiOurInfo.class);
                }
                DataSet cdsOurInfo = apiOurInfo.download(handle, corpNo);

                if (cdsOurInfo.isFail()) {
                    // The failure is logged with a CorpNotFindException for its stack trace, and
                    // nothing is cached, so the next call downloads again.
                    log.error("{} 帐套信息读取失败 {}", corpNo, cdsOurInfo.message(), new CorpNotFindException(corpNo));
                    return Optional.empty();
                }
                if (cdsOurInfo.eof()) {
                    return Optional.empty();
                }
                Optional<OurInfoEntity> result2;
                // Only the current record of the downloaded data set is mapped.
                result2 = cdsOurInfo.asEntity(OurInfoEntity.class);

                // Stored under the requested corp number, not under any code the entity carries.
                result2.ifPresent(item -> items.put(corpNo, item));
                return result2;
            }
        }
    }

    /**
     * 當前帳套是否允許帳務處理
     *
     * @param corpNo 账套代码
     */
    public boolean isPermit(String corpNo) {
        return !isForbid(corpNo);
    }

    /**
     * 當前帳套是否為禁止狀態
     *
     * @param corpNo 账套代码
     */
    public boolean isForbid(String corpNo) {
        if (Utils.isEmpty(corpNo)) {
            return true;
        }
        Optional<OurInfoEntity> optional = get(corpNo);
        if (optional.isEmpty()) {
            return true;
        }
        OurInfoEntity item = optional.get();

        //启用状态判断
        if (item.getStatus_() == OurInfoEntity.CorpStatus.暂停录入.ordinal()) {
            return true;
        }
        return item.getStatus_() == OurInfoEntity.CorpStatus.停止使用.ordinal();
    }

    /**
     * 判断当前帳套是否為测试代码
     *
     * @param corpNo 账套代码
     */
    public boolean isCanary(String corpNo) {
        if (Utils.isEmpty(corpNo)) {
            // An empty or unknown corp counts as a test account set.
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
     * 账务验证接口
     *
     * @param corpNo 当前帳套
     * @throws DataValidateException 表示不给账务处理
     */
    public void validate(String corpNo) throws DataValidateException {
        // An unknown corp defaults to the 停止使用 ordinal, so validate throws the 停止使用 message for
        // it.
        int status = get(corpNo).map(OurInfoEntity::getStatus_)
                .orElse(OurInfoEntity.CorpStatus.停止使用.ordinal());
        if (status == OurInfoEntity.CorpStatus.暂停录入.ordinal()) {
            throw new DataValidateException(Lang.as("当前帐套为暂停录入，不允许变更帐套数据"));
        } else if (status == OurInfoEntity.CorpStatus.停止使用.ordinal())
            throw new DataValidateException(Lang.as("当前帐套为停止使用，不允许变更帐套数据"));
    }

    @Override
    public void resetCache(IHandle handle, CacheResetMode resetType, String param) {
        if (resetType == CacheResetMode.Update) {
            // After a single removal only that corp is downloaded again on its next get; the other
            // entries stay cached.
            if ("clear".equals(param))
                items.clear();
            else
                items.remove(param);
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
