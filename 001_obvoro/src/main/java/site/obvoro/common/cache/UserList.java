/*
 * Caches user records by user code, loading each one remotely on first request. Invalidation goes
 * through the IMemoryCache mechanism rather than a ZooKeeper watch: flush and clear pass a user
 * code or "clear" to MemoryListener.refresh, and resetCache evicts one entry or all of them on an
 * Update. The class is a Spring component. build returns the bean when an application context
 * exists, and otherwise falls back to an instance it creates itself.
 */
package site.obvoro.common.cache;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.cache.CacheResetMode;
import cn.cerc.mis.cache.IMemoryCache;
import cn.cerc.mis.cache.MemoryListener;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.task.ProducerHandle;

@Component
public class UserList implements IMemoryCache {
    private static final Logger log = LoggerFactory.getLogger(UserList.class);
    private static final String clear = "clear";
    /**
     * Set by the constructor, so whichever instance was constructed last, the Spring bean or a
     * manual one, becomes the shared one.
     */
    private static UserList instance;
    private final Map<String, UserInfoEntity.Index_UserCode> items = new ConcurrentHashMap<>();

    /**
     * With a context and no instance yet, the bean is fetched, which constructs it and sets
     * instance. Without a context the check is repeated under the class lock, and the new object
     * registers itself through the constructor, so later calls return that same object.
     */
    public static UserList build() {
        if (Application.getContext() != null) {
            if (instance == null)
                return Application.getBean(UserList.class);
            else
                return instance;
        } else {
            if (instance != null)
                return instance;
            synchronized (UserList.class) {
                if (instance != null)
                    return instance;
                else
                    return new UserList();
            }
        }
    }

    /**
     * Held only so IMemoryCache can report the name the container assigned.
     */
    private String beanName;

    private UserList() {
        instance = this;
    }

    public static String getName(String userCode) {
        if (Utils.isEmpty(userCode)) {
            return "";
        }
        UserList userList = UserList.build();
        return userList.get(userCode).map(UserInfoEntity::getName_).orElse(userCode);
    }

    public static String getUserId(String userCode) {
        if (Utils.isEmpty(userCode)) {
            return "";
        }
        UserList userList = UserList.build();
        return userList.get(userCode).map(UserInfoEntity::getID_).orElse(userCode);
    }

    public static String getCorpNo(String userCode) {
        if (Utils.isEmpty(userCode)) {
            return "";
        }
        UserList userList = UserList.build();
        return userList.get(userCode).map(UserInfoEntity::getCorpNo_).orElse(userCode);
    }

    public static boolean isSystemUser(String userCode) {
        // Pure string test with no lookup: it is true when the code starts with one fixed prefix
        // or ends with another. A null argument throws NullPointerException.
        return userCode.startsWith("999001") || userCode.endsWith("0000");
    }

    public Optional<UserInfoEntity.Index_UserCode> get(String userCode) {
        if (Utils.isEmpty(userCode)) {
            return Optional.empty();
        }
        init(userCode);
        return Optional.ofNullable(items.get(userCode));
    }

    /**
     * There is no lock, so concurrent misses may each call the remote service. A failed call is
     * logged and not cached, and an empty result adds nothing, so both retry on the next get.
     */
    private void init(String userCode) {
        if (items.containsKey(userCode)) {
            return;
        }
        ProducerHandle handle = new ProducerHandle();
        ServiceSign svr = AdminServices.TAppUserInfo.DownloadSingle.callRemote(new CenterToken(handle),
                DataRow.of("Code_", userCode));
        if (svr.isFail()) {
            log.warn("userCode {}, error {}", userCode, svr.message(), new RuntimeException(svr.message()));
            return;
        }
        DataSet cdsOurInfo = svr.dataOut();
        if (cdsOurInfo.eof()) {
            return;
        }
        Optional<UserInfoEntity.Index_UserCode> option = cdsOurInfo.asEntity(UserInfoEntity.Index_UserCode.class);
        option.ifPresentOrElse(item -> items.put(userCode, item), () -> items.put(userCode, null));
    }

    // 刷新缓存
    public void flush(String userCode) {
        if (Utils.isEmpty(userCode)) {
            return;
        }
        // Nothing is evicted here directly; the entry goes only when resetCache is later invoked
        // with Update and this user code.
        MemoryListener.refresh(UserList.class, userCode);
    }

    // 清空缓存
    public void clear() {
        MemoryListener.refresh(UserList.class, clear);
    }

    /**
     * Only Update is acted on; other modes are ignored. The "clear" parameter empties the map, and
     * any other value is treated as one user code to evict.
     */
    @Override
    public void resetCache(IHandle handle, CacheResetMode resetType, String param) {
        if (resetType == CacheResetMode.Update) {
            if (clear.equals(param)) {
                items.clear();
            } else {
                items.remove(param);
            }
        }
    }

    @Override
    public String getBeanName() {
        return beanName;
    }

    @Override
    public void setBeanName(String name) {
        beanName = name;
    }
}
