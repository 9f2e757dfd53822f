/*
 * Holds the values one receivable-offset-payable document adds to a voucher, on top of what
 * FunctionData carries: a customer account and object, a supplier account and object, and an
 * amount. Each field carries a @Data description, and gatherFieldDescriptions reports these
 * descriptions to list the fields a template may use.
 */
package site.obvoro.common.finance.accounting.transfer.rp;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionARasAPData extends FunctionData {
    @Data(describe = "客户科目")
    private String accCodeCus;
    @Data(describe = "客户对象")
    private String cusObjCode;
    @Data(describe = "供应商科目")
    private String accCodeSup;
    @Data(describe = "供应商对象")
    private String supObjCode;
    /**
     * Filled from the header amount_ column, the same value that feeds the inherited amount.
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
