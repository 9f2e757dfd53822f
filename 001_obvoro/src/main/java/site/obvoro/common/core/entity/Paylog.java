/*
 * Maps the paylog table, where each row records one payment order. A row holds the payer,
 * platform, merchant and order numbers, the amount, the status and timestamps. Getters and setters
 * are plain. Uniqueness comes from the declared indexes: the order number is unique per
 * corporation and user, and the platform transaction id is unique across the table. Platform_ and
 * Status_ are integer codes whose meanings appear only in their column labels.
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
@Table(name = "paylog", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_TradeNo", columnList = "CorpNo_,UserCode_,TradeNo_", unique = true),
        @Index(name = "TransactionId_", columnList = "TransactionId_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("支付日志表")
public class Paylog extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "用户代码", length = 10, nullable = false)
    private String UserCode_;

    // The label lists platform codes 0, 1 and 2 for Alipay, WeChat and UnionPay.
    // Paymentrecord.PayType_ numbers these differently.
    @Column(name = "支付平台（0、支付宝 1、微信 2、银联）", length = 10, nullable = false)
    private Integer Platform_;

    @Column(name = "商户ID", length = 20)
    private String MchId_;

    @Column(name = "商户订单", length = 100, nullable = false)
    private String TradeNo_;

    @Column(name = "平台流水单号", length = 32)
    private String TransactionId_;

    // Required amount with 4 decimal places. For example, 9.9 is stored as 9.9000.
    @Column(name = "付款金额", precision = 18, scale = 4, nullable = false)
    private Double Fee_;

    // The label gives the status codes: 0 for the prepayment state, 1 for payment success and 2
    // for payment failure.
    @Column(name = "付款状态（0、预付款状态 1、付款成功 2、付款失败）", length = 10, nullable = false)
    private Integer Status_;

    // AppDate_ is labelled creation time, not filing time as in the other tables. It and
    // UpdateDate_ are both required; this table has no user audit columns.
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // Required, up to 100 characters. The label describes it as the app name plus the product
    // name.
    @Column(name = "商品名称（App + 商品名称）", length = 100, nullable = false)
    private String Body_;

    @Column(name = "附加数据", length = 100)
    private String Attach_;

    // Optional, up to 200 characters, labelled as the WeChat user openid.
    @Column(name = "微信用户openid", length = 200)
    private String OpenId_;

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

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public Integer getPlatform_() {
        return Platform_;
    }

    public void setPlatform_(Integer platform_) {
        Platform_ = platform_;
    }

    public String getMchId_() {
        return MchId_;
    }

    public void setMchId_(String mchId_) {
        MchId_ = mchId_;
    }

    public String getTradeNo_() {
        return TradeNo_;
    }

    public void setTradeNo_(String tradeNo_) {
        TradeNo_ = tradeNo_;
    }

    public String getTransactionId_() {
        return TransactionId_;
    }

    public void setTransactionId_(String transactionId_) {
        TransactionId_ = transactionId_;
    }

    public Double getFee_() {
        return Fee_;
    }

    public void setFee_(Double fee_) {
        Fee_ = fee_;
    }

    // Returns the Integer status code as stored. Unboxing a null value throws
    // NullPointerException.
    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getBody_() {
        return Body_;
    }

    public void setBody_(String body_) {
        Body_ = body_;
    }

    public String getAttach_() {
        return Attach_;
    }

    public void setAttach_(String attach_) {
        Attach_ = attach_;
    }

    public String getOpenId_() {
        return OpenId_;
    }

    // Last setter. It assigns the value directly, like all the others.
    public void setOpenId_(String openId_) {
        OpenId_ = openId_;
    }
}
