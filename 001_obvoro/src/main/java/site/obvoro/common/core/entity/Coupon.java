/*
 * Maps a coupon scanned against a retail order. Each row holds a per-company coupon number and
 * barcode, an expiry date, a discount amount and a status, and can optionally be tied to a member
 * card and a retail order number. Only fields and accessors are defined, with no validation and no
 * status transitions.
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
 * Two unique indexes start with CorpNo_: one on Code_ and one on Barcode_. Within one company,
 * neither a coupon number nor a barcode may repeat, though the same values may appear under
 * different companies. Status_ is indexed together with CorpNo_ for listing coupons by state.
 */
@Component
@Entity
@Table(name = "coupon", indexes = {//
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)//
        , @Index(name = "CorpNo_Code", columnList = "CorpNo_,Code_", unique = true)//
        , @Index(name = "CorpNo_Barcode", columnList = "CorpNo_,Barcode_", unique = true)//
        , @Index(name = "CorpNo_Status", columnList = "CorpNo_,Status_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("优惠券表（零售单临时优惠扫描使用）")
public class Coupon extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "UID", length = 20, nullable = false)
    private Long UID_;
    // CorpNo_ is an Integer in this entity, so callers pass a number here rather than the String
    // company values used by the sibling entities.
    @Column(name = "公司别", length = 10, nullable = false)
    private Integer CorpNo_;
    // CardNo_ and TBNo_ are nullable, so a coupon row can exist before it is linked to any member
    // card or retail order.
    @Column(name = "会员卡号", length = 20)
    private String CardNo_;
    @Column(name = "零售单号", length = 20)
    private String TBNo_;
    @Column(name = "优惠券号", length = 18, nullable = false)
    private String Code_;
    @Column(name = "优惠券条码", length = 18, nullable = false)
    private String Barcode_;
    @Column(name = "有效截止日期", nullable = false, columnDefinition = "datetime")
    private Datetime EndDate_;
    // Amount_ is required and declared with precision 18 and scale 4. For example, 5.25 fits
    // within that scale.
    @Column(name = "优惠金额", precision = 18, scale = 4, nullable = false)
    private Double Amount_;
    // Status_ defaults to 0 through @Describe. No other status values are defined in this class.
    @Column(name = "优惠券状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Status_;
    // UpdateUser_ and UpdateDate_ may be null, unlike the creation stamps, so a coupon that has
    // never been changed can lack them.
    @Column(name = "更新人员", length = 10)
    private String UpdateUser_;
    @Column(name = "更新时间", columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public Integer getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(Integer corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getCardNo_() {
        return CardNo_;
    }

    public void setCardNo_(String cardNo_) {
        CardNo_ = cardNo_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getBarcode_() {
        return Barcode_;
    }

    public void setBarcode_(String barcode_) {
        Barcode_ = barcode_;
    }

    public Datetime getEndDate_() {
        return EndDate_;
    }

    public void setEndDate_(Datetime endDate_) {
        EndDate_ = endDate_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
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

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }
}
