/*
 * Defines the four document states and a shared lookup from status filter codes to labels.
 * statusMap holds the all-documents and valid-documents filters first, then each state keyed by
 * its ordinal as text.
 */
package site.obvoro.common;

import cn.cerc.mis.core.LastModified;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Description;

@LastModified(name = "孙磊", date = "2024-01-16")
@Description("通用单据状态枚举，所有单据状态应该以此为基础")
public enum TBStatusEnum {
    未生效, 已送签, 已生效, 已作废;

    public static final String 所有单据 = "";
    public static final String 有效单据 = "-2";

    /**
     * The resulting order is the 所有单据 key, "-2", then "0" 未生效, "1" 已送签, "2" 已生效 and "3" 已作废.
     */
    public static final Map<String, String> statusMap = new LinkedHashMap<>();

    static {
        statusMap.put(所有单据, "所有单据");
        statusMap.put(有效单据, "有效单据");

        for (TBStatusEnum item : TBStatusEnum.values())
            statusMap.put(String.valueOf(item.ordinal()), item.name());
    }
}
