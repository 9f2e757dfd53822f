/*
 * Holds one bank journal entry for the book framework through IBookData: a bank code, a date,
 * local-currency income and payment, the closing local balance and the closing exchange rate. The
 * setters adjust some input. An empty bank code is replaced by a localized placeholder, and a
 * future date is pulled back to the current time. check() tells callers whether the entry has a
 * bank code.
 */
package site.obvoro.common.cash.services.book.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.book.IBookData;

/**
 * 银行日记账数据集
 *
 */

public class BankData implements IBookData {
    private Datetime date;
    private String bankCode; // 银行代码
    private double inAmount = 0.0d; // 本位币(本币)收入
    private double outAmount = 0.0d;// 本位币(本币)付出
    private double localEndAmount = 0.0d;// 期未结存(本币)
    private double endExRate = 0.0d;// 期末汇率

    public BankData() {
    }

    @Override
    public Datetime getDate() {
        return date;
    }

    /**
     * Returns false while bankCode is null or empty, for example before setBankCode has been
     * called or after it was called with null.
     */
    public boolean check() {
        return this.bankCode != null && !"".equals(bankCode);
    }

    public String getBankCode() {
        return bankCode;
    }

    /**
     * An empty string is stored as the localized "(空)" placeholder, not as-is, while null passes
     * through unchanged.
     */
    public void setBankCode(String bankCode) {
        if ("".equals(bankCode)) {
            this.bankCode = Lang.as("(空)");
        } else {
            this.bankCode = bankCode;
        }
    }

    public double getInAmount() {
        return inAmount;
    }

    public void setInAmount(double inAmount) {
        this.inAmount = inAmount;
    }

    public double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(double outAmount) {
        this.outAmount = outAmount;
    }

    public double getLocalEndAmount() {
        return localEndAmount;
    }

    public void setLocalEndAmount(double localEndAmount) {
        this.localEndAmount = localEndAmount;
    }

    public double getEndExRate() {
        return endExRate;
    }

    public void setEndExRate(double endExRate) {
        this.endExRate = endExRate;
    }

    /**
     * The date must not be null, since compareTo is called on it. A date later than now is
     * replaced by a fresh Datetime, so a date of tomorrow is stored as the current time, while
     * past dates are kept.
     */
    public void setDate(Datetime date) {
        if (date.compareTo(new Datetime()) > 0) {
            date = new Datetime();
        }
        this.date = date;
    }

}
