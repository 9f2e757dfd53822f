/*
 * Two data kind constants, with ordinals zero and one in declaration order.
 */
package site.obvoro.common.fpl.sync.enums;

public enum SyncDataType {

    司机资料,
    车辆资料
}
