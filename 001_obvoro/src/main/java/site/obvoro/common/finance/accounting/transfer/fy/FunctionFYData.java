/*
 * Holds the fields an expense document contributes to a voucher, beyond the common ones inherited
 * from FunctionData. QueueAccSourceFY_Default fills one instance per head and body record pair. It
 * also calls gatherFieldDescriptions on an empty instance to list the Data labels. Its template
 * placeholders {accCode}, {accCodeBank} and {outAmount} use these field names.
 */
package site.obvoro.common.finance.accounting.transfer.fy;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionFYData extends FunctionData {

    /**
     * Comes from FinanceTools.getBankAccCode for the head's BankName_. It is set to an empty
     * string when either bank lookup throws DataValidateException.
     */
    @Data(describe = "银行科目")
    private String accCodeBank;
    @Data(describe = "银行对象")
    private String bankObjCode;
    @Data(describe = "对方科目")
    private String accCode;
    @Data(describe = "项目代码")
    private String itemCode;
    /**
     * Always the head's OriAmount_. The FY template uses it for both voucher lines, so they carry
     * equal amounts.
     */
    @Data(describe = "金额")
    private Double outAmount;

    public String getAccCodeBank() {
        return accCodeBank;
    }

    public void setAccCodeBank(String accCodeBank) {
        this.accCodeBank = accCodeBank;
    }

    public String getBankObjCode() {
        return bankObjCode;
    }

    public void setBankObjCode(String bankObjCode) {
        this.bankObjCode = bankObjCode;
    }

    public String getAccCode() {
        return accCode;
    }

    public void setAccCode(String accCode) {
        this.accCode = accCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public Double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(Double outAmount) {
        this.outAmount = outAmount;
    }
}
