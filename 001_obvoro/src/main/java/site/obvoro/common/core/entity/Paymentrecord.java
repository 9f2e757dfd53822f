/*
 * Maps the paymentrecord table, which registers fees paid on a corporation's behalf. Each row
 * holds the date, the money amount, a separate coin amount, and integer codes for the item paid
 * for, the payment method and the review status. The non-unique (CorpNo_, PayDate_) index supports
 * narrowing a corporation's records by date. Nothing in the class relates its amounts or codes to
 * one another; the getters and setters only store and return values. TradeNo_ is optional, so a
 * record can exist without a payment order.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = "paymentrecord", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_PaymentRecord_0", columnList = "CorpNo_,PayDate_"),})
@SqlServer(type = SqlServerType.Mysql)
@Description("代缴登记表")
public class Paymentrecord extends CustomEntity {

    // Generated key, labelled payment record number. It stays null until the persistence layer
    // assigns it.
    @Id
    @GeneratedValue
    @Column(name = "缴费记录编号", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    // Required. It is the second column of the date index, so a query has to filter on CorpNo_
    // first to use that index fully.
    @Column(name = "缴费日期", nullable = false, columnDefinition = "datetime")
    private Datetime PayDate_;

    // PayMoney_ and PayTcoin_ are both required, with 4 decimal places each. The class holds no
    // conversion rate between them, so each must be set on its own.
    @Column(name = "缴费金额", precision = 18, scale = 4, nullable = false)
    private Double PayMoney_;

    @Column(name = "兑换藤币", precision = 18, scale = 4, nullable = false)
    private Double PayTcoin_;

    // Item codes from the label: 0 is the platform usage fee, 1 the custom report fee, 2 the SMS
    // fee and 3 other.
    @Column(name = "缴费项目(0平台使用费 1客制报表费 2短信费 3其它)", length = 10, nullable = false)
    private Integer PayProject_;

    // Method codes from the label: 0 is bank transfer, 1 Alipay, 2 WeChat and 3 other. Code 1
    // means Alipay here but WeChat in Paylog.Platform_.
    @Column(name = "缴费方式(0银行转账 1支付宝 2微信 3其它方式)", length = 10, nullable = false)
    private Integer PayType_;

    // Status codes from the label: 0 is pending review, 1 is in effect and 2 is voided.
    @Column(name = "生效状态(0待审核 1已生效 2已作废)", length = 10, nullable = false)
    private Integer Status_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // Optional order number, up to 100 characters. It shares a name with Paylog.TradeNo_, but no
    // index or key here links the two tables.
    @Column(name = "支付订单", length = 100)
    private String TradeNo_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public Datetime getPayDate_() {
        return PayDate_;
    }

    public void setPayDate_(Datetime payDate_) {
        PayDate_ = payDate_;
    }

    public Double getPayMoney_() {
        return PayMoney_;
    }

    public void setPayMoney_(Double payMoney_) {
        PayMoney_ = payMoney_;
    }

    public Double getPayTcoin_() {
        return PayTcoin_;
    }

    public void setPayTcoin_(Double payTcoin_) {
        PayTcoin_ = payTcoin_;
    }

    public Integer getPayProject_() {
        return PayProject_;
    }

    public void setPayProject_(Integer payProject_) {
        PayProject_ = payProject_;
    }

    public Integer getPayType_() {
        return PayType_;
    }

    public void setPayType_(Integer payType_) {
        PayType_ = payType_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getTradeNo_() {
        return TradeNo_;
    }

    public void setTradeNo_(String tradeNo_) {
        TradeNo_ = tradeNo_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        // Last setter. As with every field here, it applies no check on the value.
        UpdateDate_ = updateDate_;
    }
}
