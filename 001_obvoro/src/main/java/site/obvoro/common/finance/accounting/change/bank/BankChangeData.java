package site.obvoro.common.finance.accounting.change.bank;

import site.obvoro.common.finance.accounting.change.ChangeData;

/**
 * A change request on a bank document: the shared change data plus the bank account it is made on.
 */
public class BankChangeData extends ChangeData {
    // 银行名称
    private String bankName;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
