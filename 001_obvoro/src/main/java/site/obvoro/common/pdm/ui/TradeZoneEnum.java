/*
 * Defines three trade-zone choices and, separately, a code-to-label table for router levels;
 * names() and ordinals() turn the enum into a list or map of strings.
 */
package site.obvoro.common.pdm.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public enum TradeZoneEnum {
    未设置, 指定市, 指定省;

    public static final String routerLevels = "-1,0,1,2";
    /**
     * A HashMap gives no fixed iteration order; routerLevels lists the same keys in the order -1,
     * 0, 1, 2.
     */
    public static final Map<String, String> routerList = new HashMap<>();

    static {
        routerList.put("-1", "相同镇");
        routerList.put("0", "相同县");
        routerList.put("1", "指定市");
        routerList.put("2", "指定省");
    }

    // 返回枚举名称集合
    public static List<String> names() {
        List<String> list = new ArrayList<>();
        for (TradeZoneEnum item : TradeZoneEnum.values()) {
            list.add(item.name());
        }
        return list;
    }

    // 获得同对应类别的序号值
    public static Map<String, String> ordinals() {
        Map<String, String> items = new LinkedHashMap<>();
        for (TradeZoneEnum item : TradeZoneEnum.values()) {
            // LinkedHashMap keeps declaration order: "0"→未设置, "1"→指定市, "2"→指定省.
            items.put(String.valueOf(item.ordinal()), item.name());
        }
        return items;
    }
    ;
}
