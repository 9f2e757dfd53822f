/*
 * Gathers a menu's sub-menus for one user and caches them in Redis as JSON. init merges the
 * @Submenu-annotated methods of the menu's Spring bean with the third-level children returned by
 * CspServer. get reads the same key back, so get returns data only after init has stored it.
 */
package site.obvoro.common.menus.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.Submenu;

import java.lang.reflect.Method;

import org.springframework.core.annotation.AnnotationUtils;

import redis.clients.jedis.Jedis;

import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.my.forms.ui.UserModuleMenus;
import site.obvoro.csp.api.ApiUserMenu;
import site.obvoro.csp.api.CspServer;

public class SubmenusTool {
    // 汇总菜单类中 @Submenu 标注的方法与数据库中的子菜单，写入 redis 缓存
    public static void init(IHandle handle, String menuCode) {
        // The cache is per user and per menu; user "U01" with menu "FrmCoupon" gives
        // "U01.FrmCoupon".
        String menuKey = String.join(".", handle.getUserCode(), menuCode);
        String buffKey = MemoryBuffer.buildObjectKey(UserModuleMenus.class, menuKey, 10);
        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.get(buffKey);
            // A cached value ends the call, so new annotations or database rows appear only after
            // the entry expires or is cleared.
            if (!Utils.isEmpty(result)) {
                return;
            }
            String beanId = menuCode;
            // Lowercases the first letter unless the first two letters are already upper case:
            // "FrmCoupon" becomes "frmCoupon", while "TFrmTranOC" is kept. A code shorter than two
            // characters throws StringIndexOutOfBoundsException.
            if (!beanId.substring(0, 2).toUpperCase().equals(beanId.substring(0, 2))) {
                beanId = beanId.substring(0, 1).toLowerCase() + beanId.substring(1);
            }
            Object bean = Application.getBean(beanId, Object.class);
            if (bean == null) {
                return;
            }
            DataSet data = new DataSet();
            for (Method method : bean.getClass().getMethods()) {
                Submenu submenu = AnnotationUtils.findAnnotation(method, Submenu.class);
                if (submenu != null) {
                    String subMenuCode = String.join(".", menuCode, method.getName());
                    // Overloaded methods share a name, so locate keeps only the first annotated
                    // method for each sub_menu_code.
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
            // When the service returns no children, only the annotation rows are cached, with
            // their it_ order.
            if (items.eof() && !data.eof()) {
                redis.set(buffKey, data.json());
                redis.expire(buffKey, RedisRecord.TIMEOUT * 12L);
                return;
            }
            while (items.fetch()) {
                // Database rows are added only for codes not already taken from annotations, so an
                // annotated sub-menu keeps its annotation name.
                if (!data.locate("sub_menu_code", items.getString("sub_menu_code"))) {
                    data.append();
                    data.setValue("sub_menu_code", items.getString("sub_menu_code"));
                    data.setValue("sub_menu_name", items.getString("sub_menu_name"));
                    data.setValue("sub_menu_no", items.getInt("sub_menu_no"));
                    data.setValue("sub_menu_image", items.getString("sub_menu_image"));
                }
            }
            // When nothing is found, nothing is written, so init repeats the whole lookup on every
            // call for that menu.
            if (!data.eof()) {
                redis.set(buffKey, data.json());
                redis.expire(buffKey, RedisRecord.TIMEOUT * 12L);
            }
        }
    }

    // 从数据库中获取子菜单
    private static DataSet getChildMenu(IHandle handle, String menuCode) {
        DataSet svr = CspServer.target(ApiUserMenu.class).getChildMenus(handle, DataRow.of(
                "MenuCode_", menuCode,
                "Level_", MenuInfoEntity.MenuLevelEnum.三级.ordinal()));
        // A failed reply and an empty reply both become an empty data set, so init treats them the
        // same way.
        if (svr.isFail() || svr.eof()) {
            return new DataSet();
        }
        return svr;
    }

    //  用于获取某菜单下的子菜单
    public static DataSet get(String userCode, String menuCode) {
        String menuKey = String.join(".", userCode, menuCode);
        String buffKey = MemoryBuffer.buildObjectKey(UserModuleMenus.class, menuKey, 10);
        try (Jedis redis = JedisFactory.getJedis()) {
            String result = redis.get(buffKey);
            // Returns null rather than an empty set when nothing is cached, so callers must test
            // for null.
            if (Utils.isEmpty(result)) {
                return null;
            }
            return new DataSet().setJson(result);
        }
    }
}
