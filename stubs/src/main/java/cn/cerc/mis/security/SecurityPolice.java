// Stand-in for the framework's cn.cerc.mis.security.SecurityPolice, written from this program's callers.
package cn.cerc.mis.security;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.core.Application;

// Checks a permission code, and an operation on it, against the permissions of the session's user.
// The permissions are a list of codes separated by ";" or ","; a code may carry a level ("admin#4") or
// the operations it allows ("acc.tran.ar[insert,update]"). "admin" allows everything, "guest" needs no
// sign-in and "users" needs only a signed-in user.
public class SecurityPolice {
    // session property that caches the permissions of its user
    public static final String PERMISSIONS = "permissions";

    public static boolean check(IHandle handle, OperatorData data) {
        if (data.getOperator() == null)
            return check(handle, data.getPermission());
        return check(handle, data.getPermission(), data.getOperator());
    }

    public static boolean check(IHandle handle, String permission, String... operators) {
        if (permission == null || permission.isEmpty() || "guest".equals(permission))
            return true;
        ISession session = handle == null ? null : handle.getSession();
        if (session == null || !session.logon())
            return false;
        if ("users".equals(permission))
            return true;
        String text = getPermissions(session);
        boolean admin = false;
        for (String item : text.split("[;,]")) {
            item = item.trim();
            if (item.isEmpty())
                continue;
            String code = item;
            Set<String> allowed = null;
            int bracket = code.indexOf('[');
            if (bracket > 0 && code.endsWith("]")) {
                allowed = new HashSet<>(Arrays.asList(code.substring(bracket + 1, code.length() - 1).split("\\|| ")));
                code = code.substring(0, bracket);
            }
            int level = code.indexOf('#');
            if (level > 0)
                code = code.substring(0, level);
            if ("admin".equals(code))
                admin = true;
            if (code.equals(permission)) {
                if (allowed == null || operators.length == 0)
                    return true;
                for (String operator : operators) {
                    if (!allowed.contains(operator))
                        return false;
                }
                return true;
            }
        }
        return admin;
    }

    static boolean isAdmin(IHandle handle) {
        ISession session = handle == null ? null : handle.getSession();
        if (session == null || !session.logon())
            return false;
        Object superUser = session.getProperty("super_user");
        if (superUser != null && ("true".equalsIgnoreCase(superUser.toString()) || "1".equals(superUser.toString())))
            return true;
        for (String item : getPermissions(session).split("[;,]")) {
            String code = item.trim();
            if (code.equals("admin") || code.startsWith("admin#") || code.startsWith("admin["))
                return true;
        }
        return false;
    }

    // The permissions of the session's user, read once through the ISecurityService bean.
    private static String getPermissions(ISession session) {
        Object value = session.getProperty(PERMISSIONS);
        if (value != null)
            return value.toString();
        ISecurityService security = Application.getBean(ISecurityService.class);
        String result = security == null ? "users" : security.getPermissions(session);
        if (result == null)
            result = "users";
        session.setProperty(PERMISSIONS, result);
        return result;
    }
}
