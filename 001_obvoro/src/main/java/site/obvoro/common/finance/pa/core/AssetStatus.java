/*
 * Lists asset statuses whose ordinal doubles as the stored code. getItems maps each ordinal, as a
 * string, to its name in declaration order, for example "0" to 可领用, and getName turns a code back
 * into a name. Reordering or inserting constants therefore changes the meaning of codes already
 * saved; main only logs each code and name.
 */
package site.obvoro.common.finance.pa.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum AssetStatus {
    可领用, 被领用, 已报废, 停用中, 已出售;

    private static final Logger log = LoggerFactory.getLogger(AssetStatus.class);

    public static void main(String[] args) {
        for (AssetStatus k : AssetStatus.values()) {
            log.info("{}-{}", k.ordinal(), k.name());
        }
        log.info(AssetStatus.getName(1));
    }

    public static String[] getNames() {
        List<String> list = new ArrayList<>();
        for (AssetStatus k : AssetStatus.values()) {
            list.add(k.name());
        }
        String[] names = new String[list.size()];
        return list.toArray(names);
    }

    public static Map<String, String> getItems() {
        Map<String, String> items = new LinkedHashMap<>();
        for (AssetStatus item : AssetStatus.values()) {
            items.put(String.valueOf(item.ordinal()), item.name());
        }
        return items;
    }

    /**
     * An index below zero or past the last constant throws ArrayIndexOutOfBoundsException.
     */
    public static String getName(int index) {
        return AssetStatus.values()[index].toString();
    }
}
