/*
 * Declares the fields that the receivable-decrease source's getFields lists, and that its voucher
 * template names in braces, such as {accCode} and {outAmount}. Each @Data annotation carries the
 * description shown for its field.
 */
package site.obvoro.common.finance.accounting.transfer.rb;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionRBData extends FunctionData {

    @Data(describe = "客户科目")
    private String accCodeCus;
    @Data(describe = "客户对象代码")
    private String cusObjCode;
    @Data(describe = "对方科目")
    private String accCode;
    /**
     * Gross amount, kept positive; the template formulas apply the minus sign themselves.
     */
    @Data(describe = "金额")
    private Double outAmount;
    /**
     * Expected as a fraction such as 0.13, because the source converts values above 1 by dividing
     * by 100.
     */
    @Data(describe = "税率")
    private Double taxRate;

    public String getAccCodeCus() {
        return accCodeCus;
    }

    public void setAccCodeCus(String accCodeCus) {
        this.accCodeCus = accCodeCus;
    }

    public String getCusObjCode() {
        return cusObjCode;
    }

    public void setCusObjCode(String cusObjCode) {
        this.cusObjCode = cusObjCode;
    }

    public String getAccCode() {
        return accCode;
    }

    public void setAccCode(String accCode) {
        this.accCode = accCode;
    }

    public Double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(Double outAmount) {
        this.outAmount = outAmount;
    }

    public Double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(Double taxRate) {
        this.taxRate = taxRate;
    }
}
