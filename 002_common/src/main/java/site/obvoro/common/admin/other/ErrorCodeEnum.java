/*
 * Production and document exception kinds, where each constant's ordinal is its numeric error
 * code. Inserting or reordering constants changes every later code.
 */
package site.obvoro.common.admin.other;

public enum ErrorCodeEnum {

    无异常, 销售订单审核中, 料号在审核中, BOM表用料未建立, 制程工序未设置标准工时,
    销售订单未安排生产, 无法自动生成生产计划如生产中心未设置企业行事历未设置等, 
    生产制令在审核中, 生产制令未进行材料请购, 采购单在审核中, 采购单待供应商接收中, 采购单未按期交料, 
    生产日计划未生成派工单, 派工单未生成领料申请单, 无法自动生成领料申请单如仓别管理员未设置,
    供应商交期无法满足派工单上线日期要求, 报工单未按期完成, 制令单未按期完成, 销售订单未按期完成,
    销售单无法自动生成应收对帐单, 进货单无法自动生成应付对帐单, 草稿单据逾3天未生效, 单据送签逾8小时未审核审核;

    /**
     * Linear search by ordinal. Negative or out-of-range codes fall back to 无异常, the same constant
     * as code 0.
     */
    public static ErrorCodeEnum of(int errorCode) {
        for (ErrorCodeEnum item : values()) {
            if (item.ordinal() == errorCode) {
                return item;
            }
        }
        return ErrorCodeEnum.无异常;
    }

    public static void main(String[] args) {
        System.out.println(ErrorCodeEnum.制程工序未设置标准工时.name());
        // 测试从Int拿回字符串方法，通过下标拿到异常
        System.out.println(ErrorCodeEnum.of(15).name());
    }
}
