/*
 * Lists the four menu order types, whose ordinals 0 to 3 serve as their codes, and maps two of
 * them to a table name and a field name. The helpers walk values() in declaration order, so
 * reordering constants changes every code.
 */
package site.obvoro.admin.menus.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 菜单订购类型
 */
public enum MenuOrderType {
    标准菜单, //0
    定制菜单, //1
    选购菜单, //2
    自制菜单  //3
    ;

    private static final Logger log = LoggerFactory.getLogger(MenuOrderType.class);

    public static void main(String[] args) {
        for (MenuOrderType k : MenuOrderType.values())
            log.info("{}-{}", k.ordinal(), k.name());
    }

    public static String[] getNames() {
        List<String> list = new ArrayList<>();
        for (MenuOrderType k : MenuOrderType.values())
            list.add(k.name());
        String[] names = new String[list.size()];
        return list.toArray(names);
    }

    /**
     * Keys are the ordinals as strings, kept in declaration order by the LinkedHashMap; for
     * example, "2" maps to 选购菜单.
     */
    public static Map<String, String> getItems() {
        Map<String, String> items = new LinkedHashMap<>();
        for (MenuOrderType item : MenuOrderType.values())
            items.put(String.valueOf(item.ordinal()), item.name());
        return items;
    }

    /**
     * 取得订购类型对应的表名
     *
     * @param orderType 订购类型
     * @return 返回对应的表格
     */
    public static String getTable(MenuOrderType orderType) {
        // Only 选购菜单 and 定制菜单 have a table. The other types give an empty string, and a null
        // argument throws NullPointerException at the switch.
        String sql = "";
        switch (orderType) {
            case 选购菜单:
                sql = "cusmenu";
                break;
            case 定制菜单:
                sql = "s_menus_special";
                break;
        }
        return sql;
    }

    /**
     * 取得订购子菜单的字段
     *
     * @param orderType 订购类型
     * @return 返回对应的字段
     */
    public static String getField(MenuOrderType orderType) {
        // Uses the same cases as getTable, giving the field that goes with each of those tables.
        // The other types give an empty string.
        String sql = "";
        switch (orderType) {
            case 选购菜单:
                sql = "Code_";
                break;
            case 定制菜单:
                sql = "MenuCode_";
                break;
        }
        return sql;
    }


}
