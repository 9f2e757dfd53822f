/*
 * Completion states whose ordinal is the stored code. getItems maps "0", "1" and "2" to 未完成, 已完成
 * and 已结案 in order, and getName reverses that lookup by indexing values(). Out-of-range indexes
 * throw ArrayIndexOutOfBoundsException, and reordering the constants changes what saved codes
 * mean. main only logs each code and name.
 */
package site.obvoro.common.finance.pa.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum WareFinish {
    未完成, 已完成, 已结案;

    private static final Logger log = LoggerFactory.getLogger(WareFinish.class);

    public static void main(String[] args) {
        for (var k : WareFinish.values()) {
            log.info("{}-{}", k.ordinal(), k.name());
        }
        log.info(WareFinish.getName(1));
    }

    public static String getName(int index) {
        return WareFinish.values()[index].toString();
    }

    public static String[] getNames() {
        List<String> list = new ArrayList<>();
        for (WareFinish k : WareFinish.values()) {
            list.add(k.name());
        }
        String[] names = new String[list.size()];
        return list.toArray(names);
    }

    public static Map<String, String> getItems() {
        Map<String, String> items = new LinkedHashMap<>();
        for (WareFinish item : WareFinish.values()) {
            items.put(String.valueOf(item.ordinal()), item.name());
        }
        return items;
    }
}
