/*
 * Kinds of purchase log entries; the trailing comments give each constant's ordinal, so
 * declaration order must stay fixed.
 */
package site.obvoro.common.pur.entity;

public enum PurLogType {
    采购单, // 0
    采购计划, // 1
    变更供应商, // 2
    拆分采购单, // 3
    取消采购单结案, // 4
    采购单结案, // 5
    请购审核, // 6
    委外采购订单, // 7
    变更委外采购供应商, // 8
    拆分委外采购订单, // 9
    取消委外采购订单结案, // 10
    委外采购订单结案, // 11
    委外采购审核, // 12
}
