/*
 * Maps the vipcardno table that registers member cards, holding each card's holder details, issue
 * and enable data, point counters and audit columns. The unique BrandCorpNo_,CardNo_ index makes a
 * card number unique within one brand company, so the same number may recur under another brand.
 * The class has no insert hook and assigns nothing itself. Every required column, including the
 * point counters, audit users and dates and UpdateKey_, has to come from the caller before saving.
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
@Table(name = "vipcardno" //
        , indexes = { //
                @Index(name = "PRIMARY", columnList = "UID_", unique = true) //
                , @Index(name = "BrandCorpNo_", columnList = "BrandCorpNo_,CardNo_", unique = true) //
        })
@SqlServer(type = SqlServerType.Mysql)
@Description("会员卡号码登记")
public class Vipcardno extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    // The brand company owning the card. Together with CardNo_ it forms the unique key, so finding
    // one card needs both values.
    @Column(name = "品牌企业编号", length = 10, nullable = false)
    private String BrandCorpNo_;
    @Column(name = "会员卡号", length = 20, nullable = false)
    private String CardNo_;
    // The issuing company is kept apart from BrandCorpNo_ and is nullable, so a card can be
    // registered under a brand with no issuing company recorded.
    @Column(name = "开卡企业", length = 10)
    private String CorpNo_;
    // Holder name, phone, address and mail are all optional, and this class does not check their
    // format.
    @Column(name = "会员姓名", length = 30)
    private String VipName_;
    @Column(name = "会员电话", length = 20)
    private String VipPhone_;
    @Column(name = "会员地址", length = 100)
    private String VipAddress_;
    @Column(name = "会员邮箱", length = 100)
    private String VipMail_;
    @Column(name = "顾客代码", length = 10)
    private String CusCode_;
    // Issue time and issuing user are both nullable, so a row may exist with no issue recorded.
    @Column(name = "发放时间", columnDefinition = "datetime")
    private Datetime SendDate_;
    @Column(name = "发放人员", length = 10)
    private String SendUser_;
    // The three point counters are non-null Integers with no default declared here, so a new card
    // needs explicit values, zero included. Nothing in this class keeps them consistent with each
    // other.
    @Column(name = "品牌积分值", length = 11, nullable = false)
    private Integer BrandValues_;
    @Column(name = "总积分值", length = 11, nullable = false)
    private Integer Values_;
    @Column(name = "已用分值", length = 11, nullable = false)
    private Integer UseBrandValues_;
    // The enable date is nullable and independent of SendDate_, and this class does not check
    // their order.
    @Column(name = "开通日期", columnDefinition = "datetime")
    private Datetime EnableDate_;
    @Column(name = "单据类型", length = 11)
    private Integer Status_;
    // The update and creation audit pairs are all required, and none is stamped automatically,
    // unlike Versioninfo, whose insert hook sets its own creation time.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // A required 38-character string that this class never generates, so the caller supplies it on
    // every save.
    @Column(name = "更新标识", length = 38, nullable = false)
    private String UpdateKey_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getBrandCorpNo_() {
        return BrandCorpNo_;
    }

    public void setBrandCorpNo_(String brandCorpNo_) {
        BrandCorpNo_ = brandCorpNo_;
    }

    public String getCardNo_() {
        return CardNo_;
    }

    public void setCardNo_(String cardNo_) {
        CardNo_ = cardNo_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getVipName_() {
        return VipName_;
    }

    public void setVipName_(String vipName_) {
        VipName_ = vipName_;
    }

    public String getVipPhone_() {
        return VipPhone_;
    }

    public void setVipPhone_(String vipPhone_) {
        VipPhone_ = vipPhone_;
    }

    public String getVipAddress_() {
        return VipAddress_;
    }

    public void setVipAddress_(String vipAddress_) {
        VipAddress_ = vipAddress_;
    }

    public String getVipMail_() {
        return VipMail_;
    }

    public void setVipMail_(String vipMail_) {
        VipMail_ = vipMail_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public Datetime getSendDate_() {
        return SendDate_;
    }

    public void setSendDate_(Datetime sendDate_) {
        SendDate_ = sendDate_;
    }

    public String getSendUser_() {
        return SendUser_;
    }

    public void setSendUser_(String sendUser_) {
        SendUser_ = sendUser_;
    }

    public Integer getBrandValues_() {
        return BrandValues_;
    }

    public void setBrandValues_(Integer brandValues_) {
        BrandValues_ = brandValues_;
    }

    public Integer getValues_() {
        return Values_;
    }

    public void setValues_(Integer values_) {
        Values_ = values_;
    }

    public Integer getUseBrandValues_() {
        return UseBrandValues_;
    }

    public void setUseBrandValues_(Integer useBrandValues_) {
        UseBrandValues_ = useBrandValues_;
    }

    public Datetime getEnableDate_() {
        return EnableDate_;
    }

    public void setEnableDate_(Datetime enableDate_) {
        EnableDate_ = enableDate_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }
}
