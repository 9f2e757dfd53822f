/*
 * Carries the values for offsetting a payable against a receivable: the customer's account and
 * object code, the supplier's account and object code, and an amount. Each field has @Data
 * describe text for the field-description list of whichever source uses this class. Field names
 * act as template placeholders, so renaming one means updating every template that refers to it.
 */
package site.obvoro.common.finance.accounting.transfer.pr;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

/**
 * There is no logic here; all five fields are plain properties.
 */
public class FunctionAPasARData extends FunctionData {

    /**
     * 客户科目
     */
    @Data(describe = "客户科目")
    private String accCodeCus;
    /**
     * 客户对象代码
     */
    @Data(describe = "客户对象")
    private String cusObjCode;
    /**
     * 供应商科目
     */
    @Data(describe = "供应商科目")
    private String accCodeSup;
    /**
     * 供应商对象代码
     */
    @Data(describe = "供应商对象")
    private String supObjCode;
    /**
     * 金额
     */
    @Data(describe = "金额")
    private Double outAmount;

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
