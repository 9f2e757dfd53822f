package site.obvoro.common.menus.api;

/**
 * A menu as described in JSON (code, permission id and the access of each action), read by Gson.
 */
public class MenuInfo {
    private String code;
    private Permission permission;

    public String getCode() {
        return code;
    }

    public Permission getPermission() {
        return permission;
    }

    public static class Permission {
        private String id;
        private Access access;

        public String getId() {
            return id;
        }

        public Access getAccess() {
            return access;
        }
    }

    /** 1 when the action is allowed, 0 when not. */
    public static class Access {
        private int cancel;

        public int getCancel() {
            return cancel;
        }
    }
}
