/*
 * Holds industry codes, edition names and, for each industry code, the role code of owner and
 * captain users; the two static methods test a role code against those maps.
 */
package site.obvoro.common.admin.other;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class SystemIndustry {
    public static final String 司机 = "WL-SJ1";
    public static final String 网络货运 = "WLHY001";
    public static final String 渔具普及版 = "YJ003";
    public static final String 制造业普及版代码 = "SP001";
    public static final String 平台管理中心 = "PT001";

    public static final String 贸易业普及版 = "贸易业普及版";
    public static final String 制造业普及版 = "制造业普及版";

    // 角色代码
    // 货主
    public static final Map<String, String> ROLE_CODE_OWNER = new HashMap<>();
    // 车队长
    public static final Map<String, String> ROLE_CODE_CAPTAIN = new HashMap<>();

    static {
        ROLE_CODE_OWNER.put("WLHY002", "WLHY002-002");
    }

    static {
        ROLE_CODE_CAPTAIN.put("WLHY002", "WLHY002-001");
    }

    /**
     * Searches the map values, so a role code matches whatever industry it is filed under; for
     * example, "WLHY002-002" gives true.
     */
    public static boolean isCusUser(String roleCode) {
        return ROLE_CODE_OWNER.containsValue(roleCode);
    }

    public static boolean isPayeeUser(String roleCode) {
        return ROLE_CODE_CAPTAIN.containsValue(roleCode);
    }
}
