package site.obvoro.common.accounting.services.book.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

/**
 * Cash flow entry of a voucher line: debit and credit amounts of a cash flow code, and whether the
 * code is summed on the credit side (drCr true) or the debit side.
 */
public class CashFlowData implements IBookData {

    private Datetime tbDate;// 日期
    private String cashCode;// 现金流量代码
    private double drAmount;// 借方金额
    private double crAmount;// 贷方金额
    private boolean drCr;// 汇总方向

    public Datetime getTbDate() {
        return tbDate;
    }

    public void setTbDate(Datetime tbDate) {
        this.tbDate = tbDate;
    }

    public String getCashCode() {
        return cashCode;
    }

    public void setCashCode(String cashCode) {
        this.cashCode = cashCode;
    }

    public double getDrAmount() {
        return drAmount;
    }

    public void setDrAmount(double drAmount) {
        this.drAmount = drAmount;
    }

    public double getCrAmount() {
        return crAmount;
    }

    public void setCrAmount(double crAmount) {
        this.crAmount = crAmount;
    }

    public boolean getDrCr() {
        return drCr;
    }

    public void setDrCr(boolean drCr) {
        this.drCr = drCr;
    }

    @Override
    public Datetime getDate() {
        return this.tbDate;
    }
}
