/*
 * PurLog stores these by ordinal, so new kinds must be appended at the end.
 */
package site.obvoro.common.trade.purchase;

public enum PurLogType {
    // 作用于采购单
    采购单,
    采购计划,
    变更供应商,
    拆分采购单,
    取消采购单结案,
    采购单结案,
    请购审核,

    // 作用于委外采购订单
    委外采购订单,
    变更委外采购供应商,
    拆分委外采购订单,
    取消委外采购订单结案,
    委外采购订单结案,
    委外采购审核;
}
