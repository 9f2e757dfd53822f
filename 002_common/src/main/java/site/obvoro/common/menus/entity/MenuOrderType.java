/*
 * Lists the four order types a menu can have and turns them into plain names and ordinal-keyed
 * maps. It also maps the 定制菜单 and 选购菜单 types to a related table and field name.
 */
package site.obvoro.common.menus.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum MenuOrderType {
    标准菜单, 定制菜单, 选购菜单, 自制菜单;

    private static final Logger log = LoggerFactory.getLogger(MenuOrderType.class);

    /**
     * Logs each ordinal with its name, for example "0-标准菜单".
     */
    public static void main(String[] args) {
        for (MenuOrderType k : MenuOrderType.values()) {
            log.info("{}-{}", k.ordinal(), k.name());
        }
    }

    /**
     * Returns the constant names as an array in declaration order.
     */
    public static String[] getNames() {
        List<String> list = new ArrayList<>();
        for (MenuOrderType k : MenuOrderType.values()) {
            list.add(k.name());
        }
        String[] names = new String[list.size()];
        return list.toArray(names);
    }

    /**
     * Keys are ordinals as strings from "0" to "3". The LinkedHashMap keeps declaration order for
     * anything that iterates the map.
     */
    public static Map<String, String> getItems() {
        Map<String, String> items = new LinkedHashMap<>();
        for (MenuOrderType item : MenuOrderType.values()) {
            items.put(String.valueOf(item.ordinal()), item.name());
        }
        return items;
    }

    /**
     * @return 返回关联数据表
     */
    public static String getTable(MenuOrderType orderType) {
        String result = "";
        // A null argument makes the switch throw a NullPointerException. 标准菜单 and 自制菜单 fall
        // through and keep the initial value.
        switch (orderType) {
            case 定制菜单:
                result = "s_menus_special";
                break;
            case 选购菜单:
                result = "cusmenu";
                break;
        }
        return result;
    }

    /**
     * @return 返回关联菜单字段
     */
    public static String getField(MenuOrderType orderType) {
        String result = "";
        switch (orderType) {
            case 定制菜单:
                result = "MenuCode_";
                break;
            case 选购菜单:
                result = "Code_";
                break;
        }
        return result;
    }
}
