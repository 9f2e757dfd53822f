/*
 * Plain bean pairing one menu id with its MenusAccess flags.
 */
package site.obvoro.common.menus.api;

import cn.cerc.db.core.Lang;

import java.util.HashMap;
import java.util.Map;

public class MenuPermission {
    /**
     * Static and shared by all instances. It maps the codes 0, 1 and 2 to localized labels for no
     * permission, permission granted and no check needed.
     */
    private static Map<Integer, String> items = new HashMap<>();
    private String id;
    private MenusAccess access;

    static {
        items.put(0, Lang.as("无权限"));
        items.put(1, Lang.as("有权限"));
        items.put(2, Lang.as("无需判断"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MenusAccess getAccess() {
        return access;
    }

    public void setAccess(MenusAccess access) {
        this.access = access;
    }
}
