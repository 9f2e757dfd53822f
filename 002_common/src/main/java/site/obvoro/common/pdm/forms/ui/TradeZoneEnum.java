/*
 * Three zone settings; ordinals() maps "0", "1" and "2" to their names in declaration order, and
 * names() lists them in the same order.
 */
package site.obvoro.common.pdm.forms.ui;

import cn.cerc.db.core.Lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public enum TradeZoneEnum {
	未设置,
	指定市,
	指定省;

	public static final String routerLevels = "-1,0,1,2";
	/**
	 * Labels for the four levels in routerLevels. Key "0" is labelled differently from the enum
	 * constant with ordinal 0, and the HashMap keeps no iteration order.
	 */
	public static final Map<String, String> routerList = new HashMap<>();
	static {
		routerList.put("-1", Lang.as("相同镇"));
		routerList.put("0", Lang.as("相同县"));
		routerList.put("1", Lang.as("指定市"));
		routerList.put("2", Lang.as("指定省"));
	}

	public static List<String> names() {
		List<String> list = new ArrayList<>();
		for (var item : values()) {
			list.add(item.name());
		}
		return list;
	}

	public static Map<String, String> ordinals() {
		Map<String, String> items = new LinkedHashMap<>();
		for (var item : values()) {
			items.put(String.valueOf(item.ordinal()), item.name());
		}
		return items;
	}
}
