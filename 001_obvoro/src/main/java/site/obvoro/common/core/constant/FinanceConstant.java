/*
 * Finance constants: one enum whose three constants name a bill's reconciliation states, in order
 * from not yet reconciled to reconciled.
 */
package site.obvoro.common.core.constant;

public class FinanceConstant {

    /** 单据状态 */
    public static enum BillStatusEnum {
        未对账, 对账中, 已对账
    }

}
