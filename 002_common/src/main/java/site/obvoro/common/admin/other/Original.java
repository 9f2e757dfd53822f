/*
 * Kinds of business origin; the comment on each constant gives its meaning.
 */
package site.obvoro.common.admin.other;

public enum Original {
    CSP, // 服务中心
    OBM, // 自主品牌
    ODM, // 代工设计
    OEM, // 代工生产
    Material, // 代工备料
    FPL, // 柔性产线
    DPL, // 数码产线
    CSM; // 客户定制
}
