/*
 * Builds one menu's submenu list for one user, caches it in Redis as JSON, and reads it back. init
 * finds a Spring bean from the menu code, collects the bean's methods marked @Submenu, and merges
 * in the third-level child menus from a remote admin service. get reads the same user-and-menu
 * key, so it returns data only after init has cached something for that pair.
 */
package site.obvoro.common.core.cache;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.Submenu;

import java.lang.reflect.Method;

import org.springframework.core.annotation.AnnotationUtils;

import redis.clients.jedis.Jedis;

import site.obvoro.admin.menus.entity.MenuInfoEntity;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.ui.UserModuleMenus;

public class SubmenusTool {

    public static void init(IHandle handle, String menuCode) {
        String menuKey = String.join(".", handle.getUserCode(), menuCode);
        String buffKey = MemoryBuffer.buildObjectKey(UserModuleMenus.class, menuKey, 10);

        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.get(buffKey);
            // An existing cached value is kept as it is; init never refreshes it before it
            // expires.
            if (Utils.isEmpty(result)) {
                String beanId = menuCode;
                // 前两个字符不全为大写时，首字母转小写作为 bean 名称
                if (!beanId.substring(0, 2).toUpperCase().equals(beanId.substring(0, 2))) {
                    String first = beanId.substring(0, 1).toLowerCase();
                    beanId = first + beanId.substring(1);
                }
                Object bean = Application.getBean(beanId, Object.class);
                if (bean == null) {
                    // When no matching bean exists nothing is cached, so every later init repeats
                    // this lookup.
                    return;
                }

                DataSet data = new DataSet();
                for (Method mtd : bean.getClass().getMethods()) {
                    Submenu submenu = AnnotationUtils.findAnnotation(mtd, Submenu.class);
                    if (submenu != null) {
                        String subMenuCode = String.join(".", menuCode, mtd.getName());
                        // locate skips a method name that was already added, as happens when
                        // getMethods returns overloads that share one name.
                        if (!data.locate("sub_menu_code", subMenuCode)) {
                            data.append();
                            data.setValue("sub_menu_code", subMenuCode);
                            data.setValue("sub_menu_name", submenu.subname());
                            data.setValue("it_", submenu.order());
                        }
                    }
                }
                if (!data.eof()) {
                    data.setSort("it_");
                }

                DataSet items = getChildMenu(handle, menuCode);
                // Without remote child menus, the annotated entries alone are cached, expiring
                // after twelve times RedisRecord.TIMEOUT seconds.
                if (items.eof() && !data.eof()) {
                    redis.set(buffKey, data.json());
                    redis.expire(buffKey, RedisRecord.TIMEOUT * 12L);
                    return;
                }

                while (items.fetch()) {
                    // A remote row whose code matches an annotated entry is skipped, so the
                    // annotated name wins; the rows that are added carry number and image fields
                    // instead of it_.
                    if (!data.locate("sub_menu_code", items.getString("sub_menu_code"))) {
                        data.append();
                        data.setValue("sub_menu_code", items.getString("sub_menu_code"));
                        data.setValue("sub_menu_name", items.getString("sub_menu_name"));
                        data.setValue("sub_menu_no", items.getInt("sub_menu_no"));
                        data.setValue("sub_menu_image", items.getString("sub_menu_image"));
                    }
                }
                // An empty result is never written, so get keeps returning null for a menu with no
                // submenus.
                if (!data.eof()) {
                    redis.set(buffKey, data.json());
                    redis.expire(buffKey, RedisRecord.TIMEOUT * 12L);
                }
            }
        }
    }

    /**
     * Returns an empty DataSet, never null, when the remote call fails or finds nothing, so init
     * can test eof directly.
     */
    private static DataSet getChildMenu(IHandle handle, String menuCode) {
        CenterToken token = new CenterToken(handle);
        ServiceSign svr = AdminServices.TAppUserMenu.getChildMenus.callRemote(token,
                DataRow.of("MenuCode_", menuCode, "Level_", MenuInfoEntity.MenuLevelEnum.三级.ordinal()));
        if (!svr.isFail() && !svr.dataOut().eof()) {
            return svr.dataOut();
        }
        return new DataSet();
    }

    public static DataSet get(String userCode, String menuCode) {
        String menuKey = String.join(".", userCode, menuCode);
        String buffKey = MemoryBuffer.buildObjectKey(UserModuleMenus.class, menuKey, 10);

        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.get(buffKey);
            // Null means nothing is cached for this user and menu; a hit is parsed back from the
            // JSON that init stored.
            return Utils.isEmpty(result) ? null : new DataSet().setJson(result);
        }
    }
}
