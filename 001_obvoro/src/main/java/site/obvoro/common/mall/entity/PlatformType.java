/*
 * Declares three platform kinds as enum constants, with no behaviour attached.
 */
package site.obvoro.common.mall.entity;

public enum PlatformType {
    自营平台,
    第三方商城,
    ERP平台
}
