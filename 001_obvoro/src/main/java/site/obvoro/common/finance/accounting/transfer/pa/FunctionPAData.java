/*
 * Holds the fields an accounts-payable increase document contributes to a voucher.
 * QueueAccSourcePA_Default fills it and lists its Data labels through gatherFieldDescriptions. Its
 * template formulas reference accCodeSup, accCode, outAmount and taxRate by name.
 */
package site.obvoro.common.finance.accounting.transfer.pa;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionPAData extends FunctionData {

    /**
     * Comes from ScmTools.getAccCode with the head's DeptCode_ as the supplier code. It is empty
     * when the supplier lookup fails.
     */
    @Data(describe = "科目")
    private String accCodeSup;
    @Data(describe = "供应商对象代码")
    private String supObjCode;
    @Data(describe = "对方科目")
    private String accCode;
    @Data(describe = "金额")
    private Double outAmount;
    /**
     * Always a fraction by the time it is stored. An entered 13 is held as 0.13, and 0 means no
     * rate was found anywhere.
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
