/*
 * Picks a menu filter for the current user. A fixed corp number always gets the driver filter,
 * whatever the role. Otherwise the captain and owner roles map to their own filters, and any other
 * role yields an empty Optional. A filter decides whether a menu stays in a module and may reorder
 * a menu set by moving listed codes to the end. The default methods keep every menu and leave the
 * order unchanged.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.IHandle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import site.obvoro.common.admin.other.passport.RolePassport;
import site.obvoro.common.menus.UIMenuDisplay;

/**
 * 不同角色顶部的module有不同的对应配置，通过该类来特殊处理
 *
 */
public class RoleMenuFilter {
    private static IRoleMenuFilter driverFilter = new DriverMenuFilter(); //特殊处理 此企业为司机端
    private static Map<RolePassport.RoleEnum, IRoleMenuFilter> map;
    static {
        map = new HashMap<>();
        map.put(RolePassport.RoleEnum.车队长, new CaptainMenuFilter());
        map.put(RolePassport.RoleEnum.货主, new OwnerMenuFilter());
    }

    public static Optional<IRoleMenuFilter> getFilter(IHandle handle) {
        IRoleMenuFilter filter = null;
        RolePassport.RoleEnum role = RolePassport.getRole(handle);
        // The corp-number check wins over the role lookup, so a captain in that corp still gets
        // the driver filter.
        if ("220701".equals(handle.getCorpNo())) {
            filter = driverFilter;
        } else {
            filter = map.get(role);
        }
        return Optional.ofNullable(filter);
    }


    public interface IRoleMenuFilter {
        /**
         * 过滤菜单，对不同角色进行不一样的过程
         */
        default boolean filter(UIMenuDisplay menu, String module) {
            return true;
        }

        /**
         * 对某些菜单内容进行排序及放置
         */
        default void sortMenus(Set<UIMenuDisplay> menus) {
        }
    }

    //过滤后my模块只保留menus中列出的菜单
    // 其中将水印相册、版本升级放在最后
    public static class DriverMenuFilter implements IRoleMenuFilter {
        private static final Set<String> menus = Set.of("FrmModifyPassword", "TFrmYGTMyAccount", "FrmMessages", "FrmAbout", "FrmWatermarkAlbum");
        /**
         * Membership in this list is all that counts; its own order is not applied to the moved
         * menus.
         */
        private static List<String> lastList = List.of("FrmWatermarkAlbum", "FrmAbout");

        @Override
        public boolean filter(UIMenuDisplay menu, String module) {
            if ("my".equalsIgnoreCase(module)) {
                // Only inside the my module is the menu whitelisted; menus in every other module
                // are kept.
                return menus.contains(menu.getCode());
            }
            return true;
        }

        @Override
        public void sortMenus(Set<UIMenuDisplay> menus) {
            // Moving to the end only shows up when the set keeps insertion order, as a
            // LinkedHashSet does. The moved menus keep the set's own relative order.
            List<UIMenuDisplay> temps = menus.stream().filter(t -> lastList.contains(t.getCode())).toList();
            menus.removeAll(temps);
            menus.addAll(temps);
        }
    }

    /**
     * Only filters, removing the printer menu from my and captain management from FrmCarManager;
     * the default leaves the order as is.
     */
    public static class CaptainMenuFilter implements IRoleMenuFilter {
        @Override
        public boolean filter(UIMenuDisplay menu, String module) {
            if ("my".equalsIgnoreCase(module)) {
                if ("FrmMyPrinterInfo".equals(menu.getCode())) { //移除“打印机”
                    return false;
                }
            } else if ("FrmCarManager".equals(module)) {
                if ("FrmCaptainManage".equals(menu.getCode())) { //移除“车队管理”
                    return false;
                }
            }

            return true;
        }

    }

    /**
     * Only reorders, moving quick replies, user menu and about to the end; the default filter
     * keeps every menu.
     */
    public static class OwnerMenuFilter implements IRoleMenuFilter {
        private static List<String> lastList = List.of("FrmQuickReplyManage", "TFrmUserMenu", "FrmAbout");
        @Override
        public void sortMenus(Set<UIMenuDisplay> menus) {
            List<UIMenuDisplay> temps = menus.stream().filter(t -> lastList.contains(t.getCode())).toList();
            menus.removeAll(temps);
            menus.addAll(temps);
        }
    }

}
