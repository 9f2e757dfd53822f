/*
 * Carries the values that the BG source reads from one document so that voucher template
 * placeholders such as {accCodeSup}, {toriAmount} and {taxRate} can be resolved. Besides the
 * common FunctionData values, it adds the supplier account and object code and the amount, tax and
 * rate. The BG source builds its field list from this class through gatherFieldDescriptions.
 */
package site.obvoro.common.finance.accounting.transfer.bg;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionBGData extends FunctionData {

    @Data(describe = "供应商科目")
    private String accCodeSup;
    @Data(describe = "供应商对象")
    private String supObjCode;
    /**
     * Filled from the header column BoxAmount_ rather than Amount_; the BG template splits this
     * gross figure into net and tax parts.
     */
    @Data(describe = "包装金额")
    private Double toriAmount;
    @Data(describe = "税金")
    private Double tax;
    /**
     * Used as a fraction in the template formulas, for example 0.13, so the divisor is 1 + rate.
     */
    @Data(describe = "税率")
    private Double taxRate;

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

    public Double getToriAmount() {
        return toriAmount;
    }

    public void setToriAmount(Double toriAmount) {
        this.toriAmount = toriAmount;
    }

    public Double getTax() {
        return tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public Double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(Double taxRate) {
        this.taxRate = taxRate;
    }
}
