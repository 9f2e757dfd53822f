/*
 * Picks per-user rules that hide menus and reorder them. getFilter returns the driver filter when
 * the handle's corp number equals one fixed code, whatever the role. Otherwise it looks up the
 * user's role in a map holding two roles, and any other role gets an empty Optional. A filter
 * hides a menu by returning false from filter. It reorders a set by moving certain codes to the
 * end. Methods a filter does not override keep every menu and leave the order unchanged.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.IHandle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import site.obvoro.common.admin.menus.UIMenuDisplay;
import site.obvoro.common.core.other.passport.RolePassport;

public class RoleMenuFilter {
    private static IRoleMenuFilter driverFilter = new DriverMenuFilter();
    private static Map<RolePassport.RoleEnum, IRoleMenuFilter> map = new HashMap<>();

    static {
        map.put(RolePassport.RoleEnum.车队长, new CaptainMenuFilter());
        map.put(RolePassport.RoleEnum.货主, new OwnerMenuFilter());
    }

    public static Optional<IRoleMenuFilter> getFilter(IHandle handle) {
        IRoleMenuFilter filter = null;
        RolePassport.RoleEnum role = RolePassport.getRole(handle);
        // The corp check runs before the role lookup, so in that corp every user gets the driver
        // filter.
        if ("220701".equals(handle.getCorpNo())) {
            filter = driverFilter; // 司机
        } else {
            filter = map.get(role);
        }
        return Optional.ofNullable(filter);
    }

    public interface IRoleMenuFilter {
        default boolean filter(UIMenuDisplay menu, String moduleCode) {
            return true;
        }

        default void sortMenus(Set<UIMenuDisplay> menus) {
        }
    }

    public static class DriverMenuFilter implements IRoleMenuFilter {
        private static final Set<String> menus = Set.of("FrmModifyPassword", "TFrmYGTMyAccount", "FrmMessages", "FrmAbout", "FrmWatermarkAlbum");
        private static List<String> lastList = List.of("FrmWatermarkAlbum", "FrmAbout");

        @Override
        public boolean filter(UIMenuDisplay menu, String moduleCode) {
            // In the "my" module (any letter case), drivers see only the five listed codes. Every
            // other module shows all menus.
            if ("my".equalsIgnoreCase(moduleCode)) {
                return menus.contains(menu.getCode());
            }
            return true;
        }

        @Override
        public void sortMenus(Set<UIMenuDisplay> menus) {
            // Matching menus move to the end by being removed and re-added, which changes order
            // only if the given Set keeps insertion order. Moved items keep the order they had in
            // the set, not the order of lastList.
            List<UIMenuDisplay> temps = menus.stream().filter(t -> lastList.contains(t.getCode())).toList();
            menus.removeAll(temps);
            menus.addAll(temps);
        }
    }

    public static class CaptainMenuFilter implements IRoleMenuFilter {

        @Override
        public boolean filter(UIMenuDisplay menu, String moduleCode) {
            // Captains lose FrmMyPrinterInfo in "my", matched in any letter case, and
            // FrmCaptainManage in module FrmCarManager, matched exactly.
            if ("my".equalsIgnoreCase(moduleCode)) {
                if ("FrmMyPrinterInfo".equals(menu.getCode())) {
                    return false;
                }
            } else if ("FrmCarManager".equals(moduleCode)) {
                if ("FrmCaptainManage".equals(menu.getCode())) {
                    return false;
                }
            }
            return true;
        }
    }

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
