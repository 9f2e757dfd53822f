// Stand-in for the framework's cn.cerc.mis.security.CustomSession, written from this program's callers.
package cn.cerc.mis.security;

import java.util.HashMap;
import java.util.Map;

import cn.cerc.db.core.ISession;
import cn.cerc.mis.core.Application;

// A session held in memory: its properties, filled from a token by the ISecurityService bean.
public class CustomSession implements ISession {
    private final Map<String, Object> items = new HashMap<>();

    public CustomSession() {
    }

    // A copy of another session's properties.
    public CustomSession(ISession source) {
        if (source instanceof CustomSession other)
            items.putAll(other.items);
        else if (source != null) {
            for (String key : new String[] { "sid", "corp_no", "user_code", "user_name", "language", "industry",
                    "version", "device", "request", "response", "role_code", "super_user", "admin_role",
                    "visual_design", "user_id", "CLIENTID", SecurityPolice.PERMISSIONS })
                setProperty(key, source.getProperty(key));
        }
    }

    @Override
    public Object getProperty(String key) {
        return items.get(key);
    }

    @Override
    public void setProperty(String key, Object value) {
        if (value == null)
            items.remove(key);
        else
            items.put(key, value);
    }

    @Override
    public boolean loadToken(String token) {
        ISecurityService security = Application.getBean(ISecurityService.class);
        if (security == null)
            return false;
        items.remove(SecurityPolice.PERMISSIONS);
        return security.initSession(this, token);
    }

    @Override
    public void close() {
        items.clear();
    }
}
