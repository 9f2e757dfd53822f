// Stand-in for the framework's cn.cerc.mis.security.SecurityStopException, written from this program's callers.
package cn.cerc.mis.security;

public class SecurityStopException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SecurityStopException(String message) {
        super(message);
    }

    public static String getAccessDisabled() {
        return "对不起，您没有使用此功能的权限！";
    }
}
