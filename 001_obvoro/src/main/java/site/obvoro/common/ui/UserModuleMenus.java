/*
 * Spring component that returns a user's second-level menus for one module. The result is cached
 * in Redis as JSON in a per-user hash keyed by module code. A cache hit is returned as stored. A
 * miss calls the remote menu service, builds display entries, applies an optional role filter,
 * stores the result and resets the hash's expiry. flush deletes every Redis key containing the
 * user's prefix, so the next call rebuilds from the service.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.cache.ICookieCache;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.other.MemoryBuffer;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.admin.menus.entity.MenuInfoEntity;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.menus.UIMenuDisplay;
import site.obvoro.common.admin.options.corp.IsViewOldMenu;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.cache.SubmenusTool;

@LastModified(name = "王五", date = "2023-09-12")
@Component
public class UserModuleMenus implements ICookieCache {
    public Set<UIMenuDisplay> getMenuList(IHandle handle, String moduleCode) throws WorkingException {
        Set<UIMenuDisplay> menus = new LinkedHashSet<>();
        // A handle without a user code gets an empty set and touches neither Redis nor the
        // service; this check runs before the module-code check.
        if (Utils.isEmpty(handle.getUserCode())) {
            return menus;
        }
        // flush searches for keys built from the same class and user code but without the trailing
        // 10.
        String key = MemoryBuffer.buildObjectKey(UserModuleMenus.class, handle.getUserCode(), 10);
        if (Utils.isEmpty(moduleCode)) {
            throw new RuntimeException("模组代码不允许为空");
        }
        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.hget(key, moduleCode);
            // A non-empty cached value is deserialized with Gson and returned, skipping the
            // service, the filter and SubmenusTool.init.
            if (!Utils.isEmpty(result)) {
                return new Gson().fromJson(result, new TypeReference<Set<UIMenuDisplay>>() {
                }.getType());
            }
        }

        // Requests only second-level menus, passing the level enum's ordinal.
        ServiceSign svr = AdminServices.TAppUserMenu.getMenuList.callRemote(new CenterToken(handle),
                DataRow.of("Module_", moduleCode, "Level_", MenuInfoEntity.MenuLevelEnum.二级.ordinal()));
        if (svr.isFail()) {
            throw new WorkingException(svr.dataOut().message());
        }
        DataSet dataSet = svr.dataOut();
        boolean isViewOldMenu = IsViewOldMenu.isOn(handle);
        Optional<RoleMenuFilter.IRoleMenuFilter> filter = RoleMenuFilter.getFilter(handle);
        while (dataSet.fetch()) {
            UIMenuDisplay menu = new UIMenuDisplay();
            menu.setCode(dataSet.getString("Code_"));
            menu.setTitle(dataSet.getString("Name_"));
            menu.setPageNo(dataSet.getString("FormNo_"));
            // The window flag is kept only when the IsViewOldMenu option is on for this handle.
            menu.setWindow(isViewOldMenu && dataSet.getBoolean("Win_"));
            menu.setPhone(dataSet.getBoolean("Phone_"));
            menu.setParent(dataSet.getString("Parent_"));
            menu.setIcon(dataSet.getString("Image_"));
            menu.setGroup(dataSet.getString("Group_"));
            menu.setRemark(dataSet.getString("Remark_"));
            menu.setMenuIconType(dataSet.getInt("MenuIconType_"));
            // Without a role filter every menu is kept; with one, only menus it accepts get
            // SubmenusTool.init and are added, and the LinkedHashSet keeps them in service order.
            if (filter.map(item -> item.filter(menu, moduleCode)).orElse(true)) {
                SubmenusTool.init(handle, menu.getCode());
                menus.add(menu);
            }
        }
        // 我的菜单排序
        if ("my".equals(moduleCode)) {
            filter.ifPresent(item -> item.sortMenus(menus));
        }

        // The whole set, even an empty one, is written back and the hash's expiry reset to
        // RedisRecord.TIMEOUT, so fetching one module also extends every module cached for the
        // user.
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.hset(key, moduleCode, new Gson().toJson(menus));
            redis.expire(key, RedisRecord.TIMEOUT);
        }
        return menus;
    }

    @Override
    public void flush(IHandle handle) {
        if (Utils.isEmpty(handle.getUserCode())) {
            return;
        }
        try (Jedis redis = JedisFactory.getJedis()) {
            String prefix = MemoryBuffer.buildObjectKey(UserModuleMenus.class, handle.getUserCode());
            // Uses Redis KEYS to find every key containing the prefix and deletes each one.
            redis.keys("*".concat(prefix).concat("*")).forEach(key -> {
                redis.del(key);
            });
        }
    }
}
