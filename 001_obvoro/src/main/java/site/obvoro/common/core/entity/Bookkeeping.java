/*
 * Maps the bookkeeping MySQL table of simple ledger entries. Each entry holds a serial number, an
 * optional mobile number and name, a content text, a date, an amount, a payment type, change
 * given, points deducted, a status and a remark, plus creator and modifier stamps. Unlike the BOM
 * entities it carries no EntityKey annotation, so the only uniqueness rule besides UID_ is the
 * company plus BookNo_ index. It overrides no hooks, so every audit field is set only through its
 * setter.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

/**
 * Two non-unique indexes serve lookups within a company by mobile number and by date.
 */
@Component
@Entity
@Table(name = "bookkeeping", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_BookNo_", columnList = "CorpNo_,BookNo_", unique = true),
        @Index(name = "IX_Mobile_", columnList = "CorpNo_,Mobile_"),
        @Index(name = "IX_TBDate_", columnList = "CorpNo_,TBDate_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("简易记账表")
public class Bookkeeping extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // Labelled a daily serial number, yet the unique index covers CorpNo_ and BookNo_ only. The
    // same number therefore cannot recur on another day within one company.
    @Column(name = "每日流水号", length = 20, nullable = false)
    private String BookNo_;

    // Up to 11 characters, nullable, and indexed together with CorpNo_.
    @Column(name = "手机号", length = 11)
    private String Mobile_;

    @Column(name = "姓名", length = 30)
    private String Name_;

    // Labelled as the calculation content, up to 100 characters.
    @Column(name = "计算内容", length = 100)
    private String Content_;

    @Column(name = "日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    // Not null, defaulting to 0.0000, declared with 18 digits and 4 decimals.
    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;

    // The column label lists codes 0 to 3 for payment methods, the last two being card and cash.
    // It defaults to 0.
    @Column(name = "0.微信1.支付宝2.刷卡3.现金", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer PayType_;

    // Change given back, nullable with a default of 0.0000.
    @Column(name = "找零金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double GiveAmount_;

    // Amount covered by points, nullable with a default of 0.0000.
    @Column(name = "积分抵扣", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Integral_;

    // 0 means draft and 1 effective, per the label; the default of 0 makes a new entry a draft
    // unless set otherwise.
    @Column(name = "状态(0草稿1生效)", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Status_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // Update and creation stamps are all declared not null; nothing in this class fills them
    // automatically.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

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

    public String getBookNo_() {
        return BookNo_;
    }

    public void setBookNo_(String bookNo_) {
        BookNo_ = bookNo_;
    }

    public String getMobile_() {
        return Mobile_;
    }

    public void setMobile_(String mobile_) {
        Mobile_ = mobile_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public String getContent_() {
        return Content_;
    }

    public void setContent_(String content_) {
        Content_ = content_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public Integer getPayType_() {
        return PayType_;
    }

    public void setPayType_(Integer payType_) {
        PayType_ = payType_;
    }

    public Double getGiveAmount_() {
        return GiveAmount_;
    }

    public void setGiveAmount_(Double giveAmount_) {
        GiveAmount_ = giveAmount_;
    }

    public Double getIntegral_() {
        return Integral_;
    }

    public void setIntegral_(Double integral_) {
        Integral_ = integral_;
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
        UpdateDate_ = updateDate_;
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
}
