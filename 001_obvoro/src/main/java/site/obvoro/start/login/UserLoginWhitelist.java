/*
 * Holds a fixed set of user codes, loaded once in the static block, that SecurityDeviceCheck lets
 * through before any device check; pass is an exact, case-sensitive match.
 */
package site.obvoro.start.login;

import java.util.HashSet;
import java.util.Set;

/**
 * 用于特殊人员在遇到设备未验证时白名单放行
 *
 */
public class UserLoginWhitelist {
    private static final Set<String> users = new HashSet<>();

    static {
        users.add("15202406");
        users.add("16307405");
        users.add("47583201");
        users.add("15531101");
        users.add("16310801");
        users.add("22200502");
        users.add("yolzl4oc8s");
        users.add("3i1q13os56");
        users.add("ozwtg63dv2");
        users.add("9h15p7geae");
        users.add("99900101");
    }

    public static boolean pass(String userCode) {
        return users.contains(userCode);
    }

}
