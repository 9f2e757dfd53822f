/*
 * Five fixed driver status constants, with ordinals zero to four in declaration order.
 */
package site.obvoro.common.fpl.sync.enums;

public enum DriverStatus {

    未认证,

    待审核,

    已认证,

    已拒绝,

    已停用
}
