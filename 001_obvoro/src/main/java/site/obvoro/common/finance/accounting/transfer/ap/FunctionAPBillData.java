/*
 * Carries the per-voucher values a bill-settled payment needs on top of the shared FunctionData
 * fields: supplier account and object codes, the amount and the cash-flow code.
 * QueueAccSourceAP_Bill fills it in functionData, and its field names match that source's
 * {accCodeSup} and {outAmount} template placeholders.
 */
package site.obvoro.common.finance.accounting.transfer.ap;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionAPBillData extends FunctionData {
    @Data(describe = "供应商科目")
    private String accCodeSup;
    @Data(describe = "供应商对象")
    private String supObjCode;
    /**
     * Filled from the header's OriAmount_, not Amount_, and used for both sides of the voucher.
     */
    @Data(describe = "金额")
    private Double outAmount;
    @Data(describe = "现金流量")
    private String cashCode;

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

    public String getCashCode() {
        return cashCode;
    }

    public void setCashCode(String cashCode) {
        this.cashCode = cashCode;
    }

}
