/*
 * Holds the completion-warehousing values that QueueAccSourceAD_Default fills for voucher
 * templates, extending the common FunctionData fields. The three amounts are taken from sums over
 * the document's t_stock_acc_total rows. The three *_code_ fields hold PresetFactorEntity.CostEnum
 * ordinals for the material, labour and manufacturing cost factors. Only the fields annotated with
 * @Data carry a description; the code fields have none.
 */
package site.obvoro.common.finance.accounting.transfer.ad;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

// 自动生成凭证数据对象
public class FunctionADData extends FunctionData {

    // 对方科目
    @Data(describe = "对方科目")
    private String accCodeOffset;
    // 项目代码
    @Data(describe = "项目代码")
    private String itemCode;
    // 材料费用因子代码
    private Integer material_code_;
    // 人工费用因子代码
    private Integer work_code_;
    // 制造费用因子代码
    private Integer make_code_;
    // 材料金额
    @Data(describe = "材料金额")
    private Double materialAmount;
    // 人工金额
    @Data(describe = "人工费用")
    private Double workAmount;
    // 制造金额
    @Data(describe = "制造金额")
    private Double makeAmount;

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

    /**
     * Set from the summed amount_ column, the same value that fills Amount and AmountHead.
     */
    public Double getMaterialAmount() {
        return materialAmount;
    }

    public void setMaterialAmount(Double materialAmount) {
        this.materialAmount = materialAmount;
    }

    public Double getWorkAmount() {
        return workAmount;
    }

    public void setWorkAmount(Double workAmount) {
        this.workAmount = workAmount;
    }

    public Double getMakeAmount() {
        return makeAmount;
    }

    public void setMakeAmount(Double makeAmount) {
        this.makeAmount = makeAmount;
    }

    /**
     * Filled with CostEnum.材料费用.ordinal(), so the number follows the enum's declaration order, and
     * reordering that enum changes every stored code.
     */
    public Integer getMaterial_code_() {
        return material_code_;
    }

    public void setMaterial_code_(Integer material_code_) {
        this.material_code_ = material_code_;
    }

    public Integer getWork_code_() {
        return work_code_;
    }

    public void setWork_code_(Integer work_code_) {
        this.work_code_ = work_code_;
    }

    public Integer getMake_code_() {
        return make_code_;
    }

    public void setMake_code_(Integer make_code_) {
        this.make_code_ = make_code_;
    }
    
}
