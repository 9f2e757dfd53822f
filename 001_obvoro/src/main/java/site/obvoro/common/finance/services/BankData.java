/*
 * Holds one bank account's movement for a date: in and out amounts, the local ending amount and
 * the ending exchange rate, with the date served through IBookData.
 */
package site.obvoro.common.finance.services;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

public class BankData implements IBookData {

    private Datetime date;
    private String bankCode;    //银行帐号
    private double inAmount = 0;
    private double outAmount = 0;
    private double localEndAmount = 0;
    private double endExRate = 0; //期末汇率

    @Override
    public Datetime getDate() {
        return this.date;
    }

    /**
     * True only for a non-null, non-empty code; after setBankCode("") the placeholder makes this
     * pass.
     */
    public boolean check() {
        return bankCode != null && !"".equals(bankCode);
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public void setBankCode(String bankCode) {
        // Empty text is replaced by a placeholder, while null is stored as is and fails check.
        if ("".equals(bankCode))
            this.bankCode = "(空)";
        else
            this.bankCode = bankCode;
    }

    public double getInAmount() {
        return this.inAmount;
    }

    public void setInAmount(double inAmount) {
        this.inAmount = inAmount;
    }

    public double getOutAmount() {
        return this.outAmount;
    }

    public void setOutAmount(double outAmount) {
        this.outAmount = outAmount;
    }

    public double getLocalEndAmount() {
        return this.localEndAmount;
    }

    public void setLocalEndAmount(double localEndAmount) {
        this.localEndAmount = localEndAmount;
    }

    public double getEndExRate() {
        return this.endExRate;
    }

    public void setEndExRate(double endExRate) {
        this.endExRate = endExRate;
    }

    public void setDate(Datetime date) {
        // A date later than now is clamped to the current moment.
        if (date.compareTo(new Datetime()) > 0)
            date = new Datetime();
        this.date = date;
    }
}
