/*
 * Platforms keyed by ordinal; getPlatformMap gives "0" 系统平台 through "3" 铁科商城, so reordering
 * changes the keys.
 */
package site.obvoro.common.admin.other;

import java.util.LinkedHashMap;
import java.util.Map;

public enum Platform {
    系统平台, 地藤商城, 钓友商城, 铁科商城;
    
    public static Map<String, String> getPlatformMap() {
    	Map<String, String> map = new LinkedHashMap<>();
    	for (Platform item : Platform.values()) {
			map.put(Integer.toString(item.ordinal()), item.name());
		}
    	return map;
    }
}
