/*
 * Extends the base document data with the supplier-side values an asset receipt needs: the
 * supplier's account code, its accounting object code and an amount. Each field carries a describe
 * label through the Data annotation. The names accCodeSup and outAmount match the {accCodeSup} and
 * {outAmount} placeholders in the AF template.
 */
package site.obvoro.common.finance.accounting.transfer.af;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.finance.accounting.transfer.ad.FunctionADData;

public class FunctionAFData extends FunctionADData {

    // 贷方
    @Data(describe = "供应商科目")
    private String accCodeSup;
    // 贷方
    @Data(describe = "供应商对象")
    private String supObjCode;
    // 金额
    @Data(describe = "金额")
    private Double outAmount;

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
