/*
 * Each of the three enums turns its constants into a map from ordinal text to constant name
 * through the shared private getMap. That map gives the labels for the numbers stored in the three
 * columns.
 */
package site.obvoro.common.warn;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 预警报表模板（t_warnh）的类型、报表等级与来源，以序号存于 Type_、Level_、Source_
 */
public class ErpWarnConfig {

    // 类型，0：常规，1：日期汇总
    public enum WarnType {
        常规, 日期汇总;

        public static Map<String, String> getMap() {
            return ErpWarnConfig.getMap(values());
        }
    }

    // 报表等级，0：系统级，1：用户级
    public enum WarnLevel {
        系统级, 用户级;

        public static Map<String, String> getMap() {
            return ErpWarnConfig.getMap(values());
        }
    }

    // 报表来源，0：平台，1：ERP
    public enum WarnSource {
        平台, ERP;

        public static Map<String, String> getMap() {
            return ErpWarnConfig.getMap(values());
        }
    }

    // 序号与名称的对照
    private static Map<String, String> getMap(Enum<?>[] items) {
        // A LinkedHashMap keeps declaration order, so WarnSource gives "0" → 平台 and then "1" →
        // ERP; reordering the constants would change what every stored number means.
        Map<String, String> result = new LinkedHashMap<>();
        for (Enum<?> item : items)
            result.put(String.valueOf(item.ordinal()), item.name());
        return result;
    }
}
