/*
 * Defines the three transfer states of a balance: pending, transferred and cancelled. Helpers
 * expose the states as a name array or as a map for option lists.
 */
package site.obvoro.common.cash.other;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum BalanceStatus {
    待转账, 已转账, 已取消;

    private static final Logger log = LoggerFactory
            .getLogger(BalanceStatus.class);

    /**
     * Logs each constant as "ordinal-name", which lists the numeric codes that getItems hands out.
     */
    public static void main(String[] args) {
        for (BalanceStatus k : BalanceStatus.values()) {
            log.info("{}-{}", k.ordinal(), k.name());
        }
    }

    public static String[] getNames() {
        List<String> list = new ArrayList<>();
        for (BalanceStatus k : BalanceStatus.values()) {
            list.add(k.name());
        }
        String[] names = new String[list.size()];
        return list.toArray(names);
    }

    public static Map<String, String> getItems() {
        Map<String, String> items = new LinkedHashMap<>();
        for (BalanceStatus item : BalanceStatus.values()) {
            // Keys are ordinal strings in declaration order, so "0" maps to 待转账. Reordering the
            // constants changes every code.
            items.put(String.valueOf(item.ordinal()), item.name());
        }
        return items;
    }
}
