/*
 * Lists the two point-movement kinds and exposes them either as a name array or as an
 * ordinal-keyed map for option lists.
 */
package site.obvoro.common.admin.other.mall.diaoyou.integral;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum IntegralCategory {

    收入, 支出;

    private static final Logger log = LoggerFactory.getLogger(IntegralCategory.class);

    public static String[] getNames() {
        List<String> list = new ArrayList<>();
        for (IntegralCategory k : IntegralCategory.values())
            list.add(k.name());
        String[] array = new String[list.size()];
        return list.toArray(array);
    }

    /**
     * Keys are ordinal strings in declaration order, giving {"0"=收入, "1"=支出}; reordering the
     * constants changes the keys.
     */
    public static Map<String, String> getItems() {
        Map<String, String> items = new LinkedHashMap<>();
        for (IntegralCategory item : IntegralCategory.values())
            items.put(String.valueOf(item.ordinal()), item.name());
        return items;
    }

    /**
     * Logs each key-name pair, as 0-收入 and 1-支出.
     */
    public static void main(String[] args) {
        IntegralCategory.getItems().forEach((k, v) -> log.info("{}-{}", k, v));
    }
}
