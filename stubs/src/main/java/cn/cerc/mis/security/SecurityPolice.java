// Stand-in for the framework's cn.cerc.mis.security.SecurityPolice, written from this program's callers.
package cn.cerc.mis.security;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.core.Application;

// Checks a permission code, and an operation on it, against the permissions of the session's user.
// The permissions are a list of codes separated by ";" or ","; a code may carry a level ("admin#4") or
// the operations it allows ("acc.tran.ar[insert,update]"). "admin" allows everything, "guest" needs no
// sign-in and "users" needs only a signed-in user. Sessions built by the program for background work
// (an account set and user but no token) pass every check.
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
        if (session == null)
            return false;
        // a session the program built itself for background work (an account set and user, no token) is trusted
        if (isEmpty(session.getToken()) && !isEmpty(session.getUserCode()))
            return true;
        if (!session.logon())
            return false;
        if ("users".equals(permission))
            return true;
        String text = getPermissions(session);
        boolean admin = false;
        for (String item : split(text)) {
            item = item.trim();
            if (item.isEmpty())
                continue;
            String code = item;
            Set<String> allowed = null;
            int bracket = code.indexOf('[');
            if (bracket > 0 && code.endsWith("]")) {
                allowed = new HashSet<>(Arrays.asList(code.substring(bracket + 1, code.length() - 1).split("[,| ]+")));
                code = code.substring(0, bracket);
            }
            int hash = code.indexOf('#');
            if (hash > 0)
                code = code.substring(0, hash);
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

    // The codes of a permission list: separated by ";" or "," outside brackets.
    private static List<String> split(String text) {
        List<String> result = new ArrayList<>();
        StringBuilder item = new StringBuilder();
        int depth = 0;
        for (char c : text.toCharArray()) {
            if (c == '[')
                depth++;
            else if (c == ']')
                depth--;
            if (depth == 0 && (c == ';' || c == ',')) {
                result.add(item.toString());
                item.setLength(0);
            } else
                item.append(c);
        }
        result.add(item.toString());
        return result;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    static boolean isAdmin(IHandle handle) {
        ISession session = handle == null ? null : handle.getSession();
        if (session == null || !session.logon())
            return false;
        Object superUser = session.getProperty("super_user");
        if (superUser != null && ("true".equalsIgnoreCase(superUser.toString()) || "1".equals(superUser.toString())))
            return true;
        for (String item : split(getPermissions(session))) {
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
