/*
 * Kinds of business origin; the comment on each constant gives its meaning.
 */
package site.obvoro.common.admin.other;

import site.obvoro.common.admin.config.MyConfig;

public enum Original {
    CSP, // 服务中心
    OBM, // 自主品牌
    ODM, // 代工设计
    OEM, // 代工生产
    Material, // 代工备料
    FPL, // 柔性产线
    DPL, // 数码产线
    CSM; // 客户定制

    /** The origin of the name (case ignored), e.g. of the setting app.original; null when none has it. */
    public static Original getOriginal(String name) {
        for (Original item : values()) {
            if (item.name().equalsIgnoreCase(name))
                return item;
        }
        return null;
    }

    /** The address the site is reached at from outside. */
    public static String external() {
        return MyConfig.product().external();
    }
}
