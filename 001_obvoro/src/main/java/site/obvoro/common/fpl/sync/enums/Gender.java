/*
 * Three fixed gender constants, with ordinals zero to two in declaration order.
 */
package site.obvoro.common.fpl.sync.enums;

/**
 * 性别
 */
public enum Gender {

    男,
    女,
    未知
}
