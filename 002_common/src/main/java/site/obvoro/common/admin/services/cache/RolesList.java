/*
 * Caches role records by role code and answers name, admin-flag and industry questions from that
 * cache, while the menu, program and role-list queries call the remote services on every call and
 * cache nothing. A role is loaded lazily: get calls init, which downloads that one role only when
 * its code is not yet a key, stores it under the requested code and, for any role type other than
 * user role, replaces its name with a language lookup. Failed or empty downloads leave nothing
 * cached, so the next lookup asks again. resetCache in Update mode drops either every entry or one
 * code.
 */
package site.obvoro.common.admin.services.cache;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.cache.CacheResetMode;
import cn.cerc.mis.cache.IMemoryCache;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.LangGroupConfig;
import site.obvoro.common.admin.entity.UserRolesInfoEntity;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.csp.api.ApiSystemMenu;
import site.obvoro.csp.api.ApiUserAccesss;
import site.obvoro.csp.api.ApiUserRoleManage;
import site.obvoro.csp.api.ApiUserRoles;
import site.obvoro.csp.api.ApiUserRolesCorp;
import site.obvoro.csp.api.CspServer;

/**
 * 角色资料的缓存
 */
@Component
public class RolesList implements IMemoryCache {

    private static final Logger log = LoggerFactory.getLogger(RolesList.class);
    /**
     * Keyed by the role code exactly as passed to get; a concurrent map so resetCache can remove
     * entries while lookups read.
     */
    private final Map<String, UserRolesInfoEntity> items = new ConcurrentHashMap<>();
    private String beanName;

    /**
     * 根据角色代码获取角色名称
     *
     * @param roleCode 角色代码
     * @return 角色名称
     */
    public String getName(String roleCode) {
        if (Utils.isEmpty(roleCode)) return "";

        // An unknown role, or one whose download failed, shows as its own code, e.g. an unknown
        // code R01 gives R01.
        return get(roleCode).map(UserRolesInfoEntity::getName_).orElse(roleCode);
    }

    /**
     * Plain negation, so an empty or unknown code counts as not admin.
     */
    public boolean isNotAdminRole(String roleCode) {
        return !isAdminRole(roleCode);
    }

    public boolean isAdminRole(String roleCode) {
        if (Utils.isEmpty(roleCode)) return false;

        // Unknown roles count as non-admin; otherwise the cached role's system flag decides.
        return get(roleCode).map(UserRolesInfoEntity::getSystem_).orElse(false);
    }

    public Map<String, String> getAuthMenu(String roleCode) {
        // Each call opens its own handle and queries the service directly; nothing here is cached.
        try (ProducerHandle handle = new ProducerHandle()) {
            DataSet dataSet = CspServer.target(ApiUserRolesCorp.class)
                    .getRoleMenus(handle, DataRow.of("RoleCode_", roleCode).toDataSet());
            // A failed call yields an empty map instead of an error, so a caller sees the same
            // result as for a role with no menus.
            if (dataSet.isFail()) return new HashMap<>();
            // LinkedHashMap keeps the service's row order; a repeated Code_ keeps its first
            // position but takes the later name.
            Map<String, String> items = new LinkedHashMap<>();
            dataSet.records()
                    .forEach((DataRow dr) -> items.put(dr.getString("Code_"), dr.getString("Name_")));

            return items;
        }
    }

    public Map<String, String> getUserMenu(String roleCode) {
        try (ProducerHandle handle = new ProducerHandle()) {
            DataSet dataSet = CspServer.target(ApiSystemMenu.class).searchRoleOftenMenu(handle, roleCode);
            // Same failure rule as getAuthMenu, but keyed by MenuCode_ instead of Code_.
            if (dataSet.isFail())
                return new HashMap<>();
            Map<String, String> items = new LinkedHashMap<>();
            dataSet.records()
                    .forEach((DataRow dr) -> items.put(dr.getString("MenuCode_"), dr.getString("Name_")));

            return items;
        }
    }

    public Map<String, String> getProcList(String roleCode) {
        try (ProducerHandle handle = new ProducerHandle()) {
            DataSet dataSet = CspServer.target(ApiUserRoles.class).getRoleProcList(handle, roleCode);
            if (dataSet.isFail()) return new HashMap<>();
            // Program names come from the ProcList cache, which returns the code itself for an
            // unknown program.
            ProcList procList = SpringBean.get(ProcList.class);

            // toMap without a merge function throws IllegalStateException if two rows share a
            // ProcCode_, and the resulting map has no defined order, unlike the other menu
            // methods.
            return dataSet.records().stream()
                    .map(dr -> dr.getString("ProcCode_"))
                    .collect(Collectors.toMap(procCode -> procCode, procCode -> procList.getName(procCode)));
        }
    }

    /**
     * 根据角色代码获取角色资料
     *
     * @param roleCode 角色代码
     * @return 角色资料
     */
    public Optional<UserRolesInfoEntity> get(String roleCode) {
        if (Utils.isEmpty(roleCode)) return Optional.empty();

        // Loads the role on a miss, then reads the map again, so a failed or empty download simply
        // yields an empty Optional.
        this.init(roleCode);

        return Optional.ofNullable(this.items.get(roleCode));
    }

    private void init(String roleCode) {
        // Only presence of the key is checked, so a cached role stays until resetCache removes it.
        if (this.items.containsKey(roleCode)) return;
        try (ProducerHandle handle = new ProducerHandle()) {
            ApiUserAccesss api = CspServer.target(ApiUserAccesss.class);
            DataSet dataSet = api.download(handle, DataRow.of("RoleCode_", roleCode).toDataSet());
            if (dataSet.isFail()) {
                // Logged with a fresh exception to record the stack, then returns without caching,
                // so the next get for this code calls the service again.
                log.warn("roleCode {}, error {}", roleCode, dataSet.message(), new RuntimeException(dataSet.message()));
                return;
            }
            // No row means an unknown role; nothing is stored, so an unknown code is looked up
            // remotely on every call.
            if (dataSet.eof()) {
                return;
            }
            // Only the row at the cursor becomes an entity; any further rows are ignored.
            var option = dataSet.asEntity(UserRolesInfoEntity.class);
            // 非用户角色按多语显示角色名称
            option.ifPresent(item -> {
                // User roles keep their stored name; other role types get a name from Lang under
                // the system role name group, passing the role code and the stored name.
                if (item.getRoleType_() != UserRolesInfoEntity.RoleTypeEnum.用户角色) {
                    item.setName_(Lang.get(SpringBean.get(LangGroupConfig.class).system_role_name, item.getCode_(), item.getName_()));
                }
                // Stored under the requested code rather than under item.getCode_().
                this.items.put(roleCode, item);
            });
        }
    }

    public String getIndustryCode(String roleCode) {
        if (Utils.isEmpty(roleCode)) return "";
        // An unknown role returns the role code itself, not an empty string.
        return get(roleCode).map(UserRolesInfoEntity::getIndustryCode_).orElse(roleCode);
    }

    /**
     * 查询行业用户角色列表
     *
     * @param industry 行业代号
     * @return 用户角色列表，以角色代号为key，角色名称为value
     */
    public Map<String, String> getIndustryRoles(String industry) {
        try (ProducerHandle handle = new ProducerHandle()) {
            ApiUserRoleManage api = CspServer.target(ApiUserRoleManage.class);
            DataSet ds = api.getIndustryRoles(handle, DataRow.of("Industry_", industry).toDataSet());
            // Here a failed call throws, unlike the menu methods, which return an empty map.
            if (ds.isFail())
                throw new RuntimeException(ds.message());
            // The merge function keeps the first name for a repeated Code_, and LinkedHashMap
            // keeps row order.
            return ds.records()
                    .stream()
                    .collect(Collectors.toMap(dr -> dr.getString("Code_"), dr -> dr.getString("Name_"), (o1, o2) -> o1, LinkedHashMap::new));
        }
    }

    /**
     * 查询指定公司账套下的用户角色列表
     *
     * @param corpNo 公司账套
     * @return 返回的map对象中，key：代码 value：名称
     */
    public Map<String, String> getCorpRoles(String corpNo) {
        try (ProducerHandle handle = new ProducerHandle()) {
            ApiUserRoleManage api = CspServer.target(ApiUserRoleManage.class);
            DataSet ds = api.getCorpRoles(handle, DataRow.of("CorpNo_", corpNo).toDataSet());
            // Failure throws here as well, with the service's message.
            if (ds.isFail())
                throw new RuntimeException(ds.message());
            return ds.records()
                    .stream()
                    .collect(Collectors.toMap(dr -> dr.getString("Code_"), dr -> dr.getString("Name_"), (o1, o2) -> o1, LinkedHashMap::new));
        }
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }

    @Override
    public void resetCache(IHandle handle, CacheResetMode resetType, String param) {
        // Only Update resets act: "clear" empties the cache, any other param is taken as one role
        // code and removed, so its next get downloads it again; other modes are ignored.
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
}
