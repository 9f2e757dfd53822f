/*
 * Common document status stored as its ordinal, 0 for 未生效 through 3 for 已作废, plus a filter map for
 * status pickers. statusMap keeps insertion order, so it reads "" (all), "-2" (valid), then "0" to
 * "3" with constant names.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Description;

/**
 * 通用的单据状态，所有单据状态都应该以此为基础
 */
@LastModified(name = "张三", date = "2024-01-16")
@Description("通用单据状态枚举，所有单据状态应该以此为基础")
public enum TBStatusEnum {
    未生效, // 0
    已送签, // 1
    已生效, // 2
    已作废; // 3

    /**
     * Keys match the first two statusMap entries; callers compare filter values against these
     * constants.
     */
    public static final String 所有单据 = "";
    public static final String 有效单据 = "-2";
    /**
     * Filled once in the static block after the constants exist; reordering the constants changes
     * both the stored codes and the map keys.
     */
    public static final Map<String, String> statusMap = new LinkedHashMap<>();

    static {
        statusMap.put("", Lang.as("所有单据"));
        statusMap.put("-2", Lang.as("有效单据"));
        for (var item : TBStatusEnum.values()) {
            statusMap.put(String.valueOf(item.ordinal()), item.name());
        }
    }

}
