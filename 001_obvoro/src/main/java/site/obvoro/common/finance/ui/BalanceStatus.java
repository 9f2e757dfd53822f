/*
 * Defines the three transfer states of a balance record, with static helpers that return them as a
 * name array or as an ordinal-keyed map; declaration order fixes each ordinal.
 */
package site.obvoro.common.finance.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum BalanceStatus {

    待转账, //  审核通过，但还没有转账的数据
    已转账, //  已转账数据
    已取消, //  转账前取消（撤单）

    ;

    private static final Logger log = LoggerFactory.getLogger(BalanceStatus.class);

    public static void main(String[] args) {
        for (BalanceStatus status : values()) {
            log.info("{}-{}", status.ordinal(), status.name());
        }
    }

    public static String[] getNames() {
        List<String> list = new ArrayList<>();
        for (var statu : values()) {
            list.add(statu.name());
        }
        String[] array = new String[list.size()];
        return list.toArray(array);
    }

    public static Map<String, String> getItems() {
        Map<String, String> items = new LinkedHashMap<>();
        for (var item : values()) {
            // Keys are the ordinals as strings, so the map reads 0, 1, 2 in declaration order,
            // which the LinkedHashMap keeps. Reordering the constants changes the keys.
            items.put(String.valueOf(item.ordinal()), item.name());
        }
        return items;
    }
}
