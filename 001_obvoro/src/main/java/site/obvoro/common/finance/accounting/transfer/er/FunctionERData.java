/*
 * Extends the generic voucher fields with the bank object and the split amounts an
 * expense-reimbursement voucher needs. QueueAccSourceER_Default fills these fields and lists them
 * through gatherFieldDescriptions, with each @Data describe text as the field's label.
 */
package site.obvoro.common.finance.accounting.transfer.er;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionERData extends FunctionData {
    /**
     * Boxed Double and String fields stay null until functionData sets them.
     */
    @Data(describe = "银行对象")
    private String bankObjCode;
    @Data(describe = "借方金额")
    private Double drAmount;
    @Data(describe = "税金")
    private Double taxAmount;
    @Data(describe = "贷方金额")
    private Double crAmount;

    public String getBankObjCode() {
        return bankObjCode;
    }

    public void setBankObjCode(String bankObjCode) {
        this.bankObjCode = bankObjCode;
    }

    public Double getDrAmount() {
        return drAmount;
    }

    public void setDrAmount(Double drAmount) {
        this.drAmount = drAmount;
    }

    public Double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(Double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public Double getCrAmount() {
        return crAmount;
    }

    public void setCrAmount(Double crAmount) {
        this.crAmount = crAmount;
    }
}
