/*
 * Caches user records by user code and derives name, ID and company number from them, loading a
 * user from the user-info service the first time get asks and keeping it until a reset. Each
 * getter falls back to the user code itself when no record is found. Failed or empty downloads
 * store nothing and are retried on the next lookup. isSystemUser decides from the code's text
 * alone, without the cache.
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

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

/**
 * 用户资料 缓存
 */
@Component
public class UserList implements IMemoryCache {

    private static final Logger log = LoggerFactory.getLogger(UserList.class);
    /**
     * Values are Index_UserCode entities that the getters read through UserInfoEntity accessors,
     * so Index_UserCode is a subtype of UserInfoEntity.
     */
    private final Map<String, UserInfoEntity.Index_UserCode> items = new ConcurrentHashMap<>();
    private String beanName;

    public String getName(String userCode) {
        if (Utils.isEmpty(userCode)) return "";

        return get(userCode).map(UserInfoEntity::getName_).orElse(userCode);
    }

    public String getUserId(String userCode) {
        if (Utils.isEmpty(userCode)) return "";

        // Both the ID and the company number fall back to the user code, e.g. an unknown code U01
        // gives U01 from getUserId and getCorpNo alike.
        return get(userCode).map(UserInfoEntity::getID_).orElse(userCode);
    }

    public String getCorpNo(String userCode) {
        if (Utils.isEmpty(userCode)) return "";

        return get(userCode).map(UserInfoEntity::getCorpNo_).orElse(userCode);
    }

    /**
     * 判断是否系统用户
     *
     * @param userCode 用户代码
     * @return 是之返回真，否则返回假
     */
    public boolean isSystemUser(String userCode) {
        // Decided from the code string only: a code starting with 999001 or ending in 0000 is a
        // system user, e.g. 1234560000 is one and 1234560001 is not; the code must not be null,
        // since no empty check is made here.
        return userCode.startsWith("999001") || userCode.endsWith("0000");
    }

    /**
     * 根据用户代码获取用户资料
     *
     * @param userCode 用户代码
     */
    public Optional<UserInfoEntity.Index_UserCode> get(String userCode) {
        if (Utils.isEmpty(userCode)) return Optional.empty();

        this.init(userCode);

        return Optional.ofNullable(this.items.get(userCode));
    }

    private void init(String userCode) {
        // Presence of the key alone ends the lookup.
        if (this.items.containsKey(userCode))
            return;
        try (ProducerHandle handle = new ProducerHandle()) {
            ApiUserInfo api = CspServer.target(ApiUserInfo.class);
            // Downloads a single user by Code_; only the row at the cursor becomes an entity.
            DataSet cdsOurInfo = api.DownloadSingle(handle, DataRow.of("Code_", userCode).toDataSet());
            if (cdsOurInfo.isFail()) {
                // Logged with a fresh exception for the stack; nothing is cached, so the next get
                // retries.
                log.warn("userCode {}, error {}", userCode, cdsOurInfo.message(), new RuntimeException(cdsOurInfo.message()));
                return;
            }
            // No row: return without caching, so an unknown code queries the service on every
            // lookup.
            if (cdsOurInfo.eof())
                return;
            var option = cdsOurInfo.asEntity(UserInfoEntity.Index_UserCode.class);
            option.ifPresentOrElse(item -> {
                this.items.put(userCode, item);
            }, () -> {
                this.items.put(userCode, null);
            });
        }
    }

    public void flush(String userCode) {
        // Empty codes are ignored; otherwise the code goes to MemoryListener.refresh keyed by this
        // class rather than being removed from the map here.
        if (Utils.isEmpty(userCode)) return;

        MemoryListener.refresh(UserList.class, userCode);
    }

    @Override
    public void resetCache(IHandle handle, CacheResetMode resetType, String param) {
        // Update with "clear" empties the map, any other param removes that one user code, and
        // other modes are ignored.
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
