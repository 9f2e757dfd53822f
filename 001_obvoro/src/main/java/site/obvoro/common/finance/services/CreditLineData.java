package site.obvoro.common.finance.services;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

/**
 * Credit line usage of a customer: the amount a document adds to (or, negative, takes from) the
 * customer's receivable, which CreditLineBook sums into cusinfo.ARAmount_.
 */
public class CreditLineData implements IBookData {

    private Datetime date;
    private String cusCode; // 客户代码
    private double amount = 0;

    @Override
    public Datetime getDate() {
        return this.date;
    }

    public void setDate(Datetime date) {
        this.date = date;
    }

    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
