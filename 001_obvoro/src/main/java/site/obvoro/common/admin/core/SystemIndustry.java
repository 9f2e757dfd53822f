/*
 * Industry and role codes shared as constants, plus lookups that classify a role code or an
 * industry code. The two role maps are keyed by an industry code and hold one role code per
 * industry. Both are filled once in the static block. The boolean checks search the map values, so
 * a role code matches whichever industry key it sits under.
 */
package site.obvoro.common.admin.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import site.obvoro.admin.menus.entity.IndustryInfoEntity;

//系统行业都写在这里
@Component
public class SystemIndustry {

	// 货主企业标准版
	public static final String 货主企业_标准版 = "HZJS01";
	// 维修厂
	public static final String 维修厂 = "WX001";
	// 普通司机
	public static final String 司机 = "WL-SJ1";
	// 网络货运行业
	public static final String 网络货运 = "WLHY001";
	// 货主
	public static final String 货主 = "HZ01";
	// 渔具普及版
	public static final String 渔具普及版 = "YJ003";
	// 平台管理
	public static final String 平台管理中心 = "PT001";
	// 贸易业普及版
	public static final String 贸易业普及版 = "贸易业普及版";
	// 制造业普及版
	public static final String 制造业普及版 = "制造业普及版";
	// 角色别名【货主子用户】
	public static final Map<String, String> ROLE_CODE_OWNER = new HashMap<>();

	// 角色别名【结算员】
	public static final Map<String, String> ROLE_CODE_CAPTAIN;

	static {
		ROLE_CODE_OWNER.put("WLHY002", "WLHY002-002");
		ROLE_CODE_CAPTAIN = new HashMap<>();
		ROLE_CODE_CAPTAIN.put("WLHY002", "WLHY002-001");
	}

	/**
	 * Matches against map values only. Passing the key "WLHY002" returns false, while
	 * "WLHY002-002" returns true.
	 */
	public static boolean isCusUser(String roleCode) {
		return ROLE_CODE_OWNER.containsValue(roleCode);
	}

	public static boolean isPayeeUser(String roleCode) {
		return ROLE_CODE_CAPTAIN.containsValue(roleCode);
	}

	/**
	 * Builds a new unmodifiable list of three owner-industry codes on each call, taken from
	 * IndustryType rather than from the constants above.
	 */
	public static List<String> getOwnerIndustryList() {
		return List.of( //
				IndustryInfoEntity.IndustryType.货主企业旗舰版.getCode(), //
				IndustryInfoEntity.IndustryType.货主企业普及版.getCode(), //
				IndustryInfoEntity.IndustryType.货主企业标准版.getCode() //
		);
	}

	public static boolean isOwnerIndustry(String industryCode) {
		return getOwnerIndustryList().contains(industryCode);
	}
}
