/*
 * Carries the values for one goods-receipt voucher: the contra account, the supplier account, the
 * supplier's object code and the amount. The @Data descriptions on these fields are what the
 * source's getFields publishes as placeholders usable in voucher templates.
 */
package site.obvoro.common.finance.accounting.transfer.au;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionAUData extends FunctionData {

    @Data(describe = "对方科目")
    private String accCode;
    @Data(describe = "供应商科目")
    private String accCodeSup;
    @Data(describe = "供应商对象")
    private String supObjCode;
    /**
     * Filled from the same head total as amount, so it equals amount for this document type.
     */
    @Data(describe = "金额")
    private Double outAmount;

    public String getAccCode() {
        return accCode;
    }

    public void setAccCode(String accCode) {
        this.accCode = accCode;
    }

    public String getAccCodeSup() {
        return accCodeSup;
    }

    public void setAccCodeSup(String accCodeSup) {
        this.accCodeSup = accCodeSup;
    }

    public String getSupObjCode() {
        return supObjCode;
    }

    public void setSupObjCode(String supObjCode) {
        this.supObjCode = supObjCode;
    }

    public Double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(Double outAmount) {
        this.outAmount = outAmount;
    }

}
