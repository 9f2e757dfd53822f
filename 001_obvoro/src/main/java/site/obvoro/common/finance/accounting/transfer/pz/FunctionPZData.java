/*
 * Holds the extra values that an asset change document feeds into its voucher, on top of the
 * common FunctionData fields. Each field's describe text is its label in the field list.
 */
package site.obvoro.common.finance.accounting.transfer.pz;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionPZData extends FunctionData {
    @Data(describe = "会计科目")
    private String accCode;
    /**
     * In QueueAccSourcePZ_Default, an increase in original value fills only drAccCode, a decrease
     * fills only crAccCode, and a department adjustment leaves both empty.
     */
    @Data(describe = "借方科目")
    private String drAccCode;
    @Data(describe = "贷方科目")
    private String crAccCode;
    /**
     * The before and after object codes are set only for a department adjustment. Either may be
     * null when no department matches.
     */
    @Data(describe = "变动前对象代码")
    private String beforeObjCode;
    @Data(describe = "变动后对象代码")
    private String afterObjCode;
    /**
     * For a department adjustment this holds the current asset's depreciation share. In every
     * other case it is 0.
     */
    @Data(describe = "金额")
    private Double outAmount;
    /**
     * Filled from the header's t_ori_amount_ and used as the amount on both default template
     * lines.
     */
    @Data(describe = "发生总额")
    private Double totalAmount; // 总的金额

    public String getAccCode() {
        return accCode;
    }

    public void setAccCode(String accCode) {
        this.accCode = accCode;
    }

    public String getDrAccCode() {
        return drAccCode;
    }

    public void setDrAccCode(String drAccCode) {
        this.drAccCode = drAccCode;
    }

    public String getCrAccCode() {
        return crAccCode;
    }

    public void setCrAccCode(String crAccCode) {
        this.crAccCode = crAccCode;
    }

    public String getBeforeObjCode() {
        return beforeObjCode;
    }

    public void setBeforeObjCode(String beforeObjCode) {
        this.beforeObjCode = beforeObjCode;
    }

    public String getAfterObjCode() {
        return afterObjCode;
    }

    public void setAfterObjCode(String afterObjCode) {
        this.afterObjCode = afterObjCode;
    }

    public Double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(Double outAmount) {
        this.outAmount = outAmount;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
