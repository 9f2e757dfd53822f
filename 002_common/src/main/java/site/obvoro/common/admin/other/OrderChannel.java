/*
 * Order source channels, each with a display platform name. Declaration order carries meaning:
 * constants up to PIN_DUO_DUO count as outside malls, and those after it as our own, so where a
 * new constant is inserted decides its group.
 */
package site.obvoro.common.admin.other;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum OrderChannel {
	TB("淘宝"), TM("天猫"), JD("京东"), DYXD("抖音小店"), KS("快手"), WEIMOB("微盟"), JST_OPEN("聚水潭开放平台"),
	PIN_DUO_DUO("拼多多"), 
	OBVORO_C_MALL("地藤商城"), TIEKE_MALL("铁科商城"), OBVORO("地藤"), ICH_MALL("非遗公社"),
	YUNKE("云客");

	private static final Logger log = LoggerFactory.getLogger(OrderChannel.class);
	private String platform;

	public String getPlatform() {
		return platform;
	}

	private OrderChannel(String platform) {
		this.platform = platform;
	}

	public static Map<String, String> getItems() {
		// LinkedHashMap keeps declaration order; keys are constant names and values are platform
		// names.
		Map<String, String> items = new LinkedHashMap<>();
		for (var item : OrderChannel.values()) {
			items.put(item.name(), item.getPlatform());
		}
		return items;
	}
	
	// 获取来源平台渠道
	public static Map<String, String> getOutsideMallItems() {
		Map<String, String> items = new LinkedHashMap<>();
		for (var item : OrderChannel.values()) {
			// Gives the eight entries TB through PIN_DUO_DUO.
			if(item.ordinal() <= PIN_DUO_DUO.ordinal()) items.put(item.name(), item.getPlatform());
		}
		return items;
	}
	
	// 获取我方平台渠道
	public static Map<String, String> getOurMallItems() {
		Map<String, String> items = new LinkedHashMap<>();
		for (var item : OrderChannel.values()) {
			// Gives the five entries OBVORO_C_MALL through YUNKE.
			if(item.ordinal() > PIN_DUO_DUO.ordinal()) items.put(item.name(), item.getPlatform());
		}
		return items;
	}
	
	
	/**
	 * Matches on the constant name, not the platform text. For example, get("PIN_DUO_DUO") has
	 * platform 拼多多, while null or an unknown name falls back to OBVORO.
	 */
	public static OrderChannel get(String platform) {
		OrderChannel channel = null;
		for (var item : OrderChannel.values()) {
			if(item.name().equals(platform)) {
				channel = item;	
				break;
			}
		}
		if(channel == null) channel =  OrderChannel.OBVORO;		
		return channel;		
	}

	public static boolean isOutside(String platform) {
		// This list is separate from the ordinal split: WEIMOB appears in getOutsideMallItems but
		// returns false here.
		return TB.name().equals(platform) ||
				JD.name().equals(platform) ||
				TM.name().equals(platform) ||
				PIN_DUO_DUO.name().equals(platform) ||
				DYXD.name().equals(platform) ||
				KS.name().equals(platform) ||
				JST_OPEN.name().equals(platform);
	}
	
	public static void main(String[] args) {
		getItems().forEach((k, v) -> log.info("{}-{}", k, v));
		log.info(get("PIN_DUO_DUO").getPlatform());
		getOurMallItems().forEach((k, v) -> log.info("{}-{}", k, v));
		log.info(OrderChannel.TB.name());
	}

}
