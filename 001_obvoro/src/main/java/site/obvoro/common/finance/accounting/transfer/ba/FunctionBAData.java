/*
 * Describes the voucher fields for a material requisition: the contra account, the item code, the
 * material amount and a cost-type code. QueueAccSourceBA_Default.getFields reads the field
 * descriptions from this class.
 */
package site.obvoro.common.finance.accounting.transfer.ba;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionBAData extends FunctionData {

    @Data(describe = "对方科目")
    private String accCodeOffset;
    @Data(describe = "项目代码")
    private String itemCode;
    private Integer material_code_;
    @Data(describe = "材料金额")
    private Double materialAmount;

    public String getAccCodeOffset() {
        return accCodeOffset;
    }

    public void setAccCodeOffset(String accCodeOffset) {
        this.accCodeOffset = accCodeOffset;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public Integer getMaterial_code_() {
        return material_code_;
    }

    public void setMaterial_code_(Integer material_code_) {
        this.material_code_ = material_code_;
    }

    public Double getMaterialAmount() {
        return materialAmount;
    }

    public void setMaterialAmount(Double materialAmount) {
        this.materialAmount = materialAmount;
    }

}
