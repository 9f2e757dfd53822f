package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.cache.ICookieCache;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.IsViewOldMenu;
import site.obvoro.common.menus.UIMenuDisplay;
import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.menus.utils.SubmenusTool;
import site.obvoro.csp.api.ApiUserMenu;
import site.obvoro.csp.api.CspServer;

/*
 * This class implements the ICookieCache interface, allowing for caching a list of user menus.
 * It is meant to be injected as a component using Spring's @Component annotation.
 * 
 * The class provides methods to retrieve a list of menus for a user, given a handle and module code,
 * and to filter the list using a RoleMenuFilter if one is available.
 * 
 * It also includes a method to clear the menu list cache for a given handle.
 */
@LastModified(name = "张三", date = "2023-09-12")
@Component
public class UserModuleMenus implements ICookieCache {

    /**
     * Returns the user's menus for one module, read from a Redis hash keyed per user and
     * field-keyed by module code; on a miss it is rebuilt from the menu service and written back.
     */
    public Set<UIMenuDisplay> getMenuList(IHandle handle, String moduleCode) throws WorkingException {
        Set<UIMenuDisplay> menus = new LinkedHashSet<>();
        // A handle with no user code gets an empty set and nothing is cached, so anonymous
        // sessions never touch Redis.
        if (Utils.isEmpty(handle.getUserCode())) {
            return menus;
        }
        // One hash per user holds every module's menu list, so flush can drop all modules of a
        // user at once.
        String key = MemoryBuffer.buildObjectKey(UserModuleMenus.class, handle.getUserCode(), 10);
        // 判断模块名是否为空
        if (Utils.isEmpty(moduleCode)) {
            // Checked after the empty-user return, so a blank module code only fails for a
            // signed-in user.
            throw new RuntimeException(Lang.as("模组代码不允许为空"));
        }
        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.hget(key, moduleCode);
            if (!Utils.isEmpty(result)) {
                // A cache hit comes back as a LinkedHashSet, so the insertion order (and the home-page
                // sort) of a freshly built LinkedHashSet is kept on reads.
                return JsonTool.fromJson(result, LinkedHashSet.class, UIMenuDisplay.class);
            }
        }

        // 获取指定模块对应的菜单配置
        DataSet dataSet = CspServer
                .target(ApiUserMenu.class) //
                .getMenuList(handle, DataRow.of( //
                        "Module_", moduleCode, //
                        "Level_", MenuInfoEntity.MenuLevelEnum.二级.ordinal()));
        // A failed menu query throws before anything is cached, so the next call retries the
        // service.
        if (dataSet.isFail()) { // 获取菜单发生错误时
            throw new WorkingException(dataSet.message());
        }
        // 切换回旧版 menu 的功能
        boolean isViewOldMenu = IsViewOldMenu.isOn(handle);
        // 用于根据指定条件筛选菜单
        Optional<RoleMenuFilter.IRoleMenuFilter> filter = RoleMenuFilter.getFilter(handle);
        // Each row becomes one display entry; rows the role filter rejects are neither added nor
        // get their submenus initialised.
        while (dataSet.fetch()) {
            UIMenuDisplay menu = new UIMenuDisplay();
            menu.setCode(dataSet.getString("Code_"));
            menu.setTitle(dataSet.getString("Name_"));
            menu.setPageNo(dataSet.getString("FormNo_"));
            // 仅在开启旧版菜单时才按窗口方式打开
            menu.setWindow(isViewOldMenu && dataSet.getBoolean("Win_"));
            menu.setPhone(dataSet.getBoolean("Phone_"));
            menu.setParent(dataSet.getString("Parent_"));
            menu.setIcon(dataSet.getString("Image_"));
            menu.setGroup(dataSet.getString("Group_"));
            menu.setRemark(dataSet.getString("Remark_"));
            menu.setMenuIconType(dataSet.getInt("MenuIconType_"));

            // With no filter present every menu is kept.
            if (filter.map(item -> item.filter(menu, moduleCode)).orElse(true)) {
                // 初始化子菜单
                SubmenusTool.init(handle, menu.getCode());
                menus.add(menu);
            }
        }
        // Only the "my" home module is reordered, and only when a filter exists.
        if ("my".equals(moduleCode)) {
              // 首页菜单排序
            filter.ifPresent(item -> item.sortMenus(menus));
        }
        // The whole hash shares one expiry, so writing any module renews the lifetime of all
        // cached modules for this user.
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.hset(key, moduleCode, JsonTool.toJson(menus));
            redis.expire(key, RedisRecord.TIMEOUT);
        }
        return menus;
    }

    /**
     * Removes every cached menu hash of the current user; does nothing when the handle has no user
     * code.
     */
    @Override
    public void flush(IHandle handle) {
        if (Utils.isEmpty(handle.getUserCode())) {
            return;
        }
        try (Jedis redis = JedisFactory.getJedis()) {
            String prefix = MemoryBuffer.buildObjectKey(UserModuleMenus.class, handle.getUserCode());
            // The pattern wraps the prefix in wildcards, so any key containing it is deleted, not
            // just this user's exact key.
            redis.keys("*".concat(prefix).concat("*")).forEach(key -> redis.del(key));
        }
    }
}
