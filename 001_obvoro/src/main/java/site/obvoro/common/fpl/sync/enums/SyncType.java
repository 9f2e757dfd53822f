/*
 * Three sync mode constants, with ordinals zero to two in declaration order.
 */
package site.obvoro.common.fpl.sync.enums;

/**
 * 同步方式
 */
public enum SyncType {

    不同步,

    同步,

    托管
}
