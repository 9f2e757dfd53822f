/*
 * Holds the values that the payables-decrease posting templates refer to: the supplier's account
 * and object code, the counter account, the amount and the tax rate.
 * QueueAccSourcePB_Default.getFields builds its field list from a new instance of this class, so
 * the describe text on each field is what users see. The field names match the {accCodeSup},
 * {accCode}, {outAmount} and {taxRate} placeholders in the PB templates, so the names and the
 * templates must change together.
 */
package site.obvoro.common.finance.accounting.transfer.pb;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

/**
 * The accessors are plain. taxRate is meant as a fraction such as 0.13, not 13, because the
 * templates divide by 1+{taxRate}.
 */
public class FunctionPBData extends FunctionData {

    /**
     * 供应商科目
     */
    @Data(describe = "科目")
    private String accCodeSup;
    /**
     * 供应商对象代码
     */
    @Data(describe = "供应商对象代码")
    private String supObjCode;
    /**
     * 对方科目
     */
    @Data(describe = "对方科目")
    private String accCode;
    /**
     * 金额
     */
    @Data(describe = "金额")
    private Double outAmount;
    /**
     * 税率<br/>
     * 供应商税金<br/>
     * 系统参数-采购：采购税率<br/>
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
