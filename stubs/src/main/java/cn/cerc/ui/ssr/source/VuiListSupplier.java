// Stand-in for the framework's cn.cerc.ui.ssr.source.VuiListSupplier, written from this program's callers.
package cn.cerc.ui.ssr.source;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Options given as a list: the key is the position (an enum's ordinal), the text the item. */
public class VuiListSupplier extends VuiCustomMapValue {
    private final Map<String, String> items = new LinkedHashMap<>();

    public VuiListSupplier() {
    }

    public VuiListSupplier(Object data) {
        if (data instanceof Enum<?>[] values) {
            for (Enum<?> item : values)
                items.put(String.valueOf(item.ordinal()), item.name());
        } else if (data instanceof List<?> list) {
            for (int i = 0; i < list.size(); i++)
                items.put(String.valueOf(i), String.valueOf(list.get(i)));
        }
    }

    @Override
    public Map<String, String> items() {
        return items;
    }
}
