// Stand-in for the framework's cn.cerc.ui.ssr.source.VuiMapSupplier, written from this program's callers.
package cn.cerc.ui.ssr.source;

import java.util.LinkedHashMap;
import java.util.Map;

/** Options given as a map, or as enum constants keyed by their names. */
public class VuiMapSupplier extends VuiCustomMapValue {
    private final Map<String, String> items = new LinkedHashMap<>();

    public VuiMapSupplier() {
    }

    public VuiMapSupplier(Object data) {
        if (data instanceof Map<?, ?> map) {
            map.forEach((k, v) -> items.put(String.valueOf(k), String.valueOf(v)));
        } else if (data instanceof Enum<?>[] values) {
            for (Enum<?> item : values)
                items.put(item.name(), item.name());
        }
    }

    @Override
    public Map<String, String> items() {
        return items;
    }
}
