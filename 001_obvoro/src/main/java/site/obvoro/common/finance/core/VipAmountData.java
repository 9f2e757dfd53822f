/*
 * Holds one member-account movement for a customer. It carries the date, customer and card number,
 * currency, and separate amounts for top-ups, refunds, gifts, gift returns, exchange difference,
 * adjustments and invoice requests, all starting at zero. The setters normalise input: future
 * dates become the current time, the card number follows the customer code, and empty or RMB
 * currency codes become CNY.
 */
package site.obvoro.common.finance.core;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.core.LastModified;

@LastModified(main = "陈刚", name = "陈刚", date = "2024-04-15")
public class VipAmountData implements IBookData {
    private Datetime date;         // 单据日期
    private String cusCode;      // 客户代码
    private String cardNo;        // 卡号，默认为客户代码
    private String currency;        // 币别
    private double addAmount = 0D;      // 储值卡记录
    private double backAmount = 0D;      // 会员退款记录
    private double addCrCpAmount = 0D;      // 会员赠送记录
    private double backCrCpAmount = 0D;      // 会员赠送退还记录
    private double diffAmount = 0D;      // 汇兑损益
    private double adjAmount = 0D;      // 账号金额调整
    private double billAmount = 0D;      // 发票申请

    @Override
    public Datetime getDate() {
        return date;
    }

    public boolean check() {
        // Needs a non-empty customer code and card number; because setCusCode also fills cardNo,
        // setting the customer is normally enough.
        return cusCode != null && !"".equals(cusCode) && cardNo != null && !"".equals(cardNo);
    }

    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        // Empty codes are rejected, but null is accepted and leaves check() false. Setting the
        // customer also resets cardNo to it, so setCardNo must be called afterwards to keep a
        // different card.
        if ("".equals(cusCode))
            throw new RuntimeException("客户代码不允许为空！");
        this.cusCode = cusCode;
        this.cardNo = cusCode;
    }

    public double getAddAmount() {
        return addAmount;
    }

    public void setAddAmount(double addAmount) {
        this.addAmount = addAmount;
    }

    public double getDiffAmount() {
        return diffAmount;
    }

    public void setDiffAmount(double diffAmount) {
        this.diffAmount = diffAmount;
    }

    public double getAdjAmount() {
        return adjAmount;
    }

    public void setAdjAmount(double adjAmount) {
        this.adjAmount = adjAmount;
    }

    public void setDate(Datetime date) {
        // Future dates become the current time; a null argument throws NullPointerException.
        if (date.compareTo(new Datetime()) > 0) {            // 未来时间，自动转为系统时间
            date = new Datetime();
        }

        this.date = date;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        // Null or empty values are ignored, so the previous card number stays, which by default is
        // the customer code.
        if (null != cardNo && !"".equals(cardNo)) {
            this.cardNo = cardNo;
        }
    }

    public double getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(double backAmount) {
        this.backAmount = backAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        // Empty and RMB are stored as CNY; null and any other code are kept as given.
        if ("".equals(currency) || "RMB".equals(currency))
            currency = "CNY";
        this.currency = currency;
    }

    public double getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(double billAmount) {
        this.billAmount = billAmount;
    }

    public double getAddCrCpAmount() {
        return addCrCpAmount;
    }

    public void setAddCrCpAmount(double addCrCpAmount) {
        this.addCrCpAmount = addCrCpAmount;
    }

    public double getBackCrCpAmount() {
        return backCrCpAmount;
    }

    public void setBackCrCpAmount(double backCrCpAmount) {
        this.backCrCpAmount = backCrCpAmount;
    }

}
