/*
 * Maps the VipCardD table, a ledger of point entries in which many rows may share one card number.
 * Each row records a document kind and number, points, an amount and a required flag. The key
 * declared in @EntityKey combines company, card number and the generated UID_, with the cache
 * level set to Disabled. Only an insert hook is defined, and it stamps the creator and the
 * creation time.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
@EntityKey(fields = { "CorpNo_", "CardNo_", "UID_" }, corpNo = true, cache = CacheLevelEnum.Disabled)
@Table(name = "VipCardD", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "CorpNo_", columnList = "CorpNo_,CardNo_"), //
        @Index(name = "CorpNo_TBNo", columnList = "CorpNo_,TBNo_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户积分明细登记表")
public class VipcarddEntity extends CustomEntity {
    // Generated surrogate key; listing it in @EntityKey lets several entries share the same
    // company and card number.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    // Card number of up to 10 characters, the same width as Code_ in vipcard; the CorpNo_ index
    // over CorpNo_ and CardNo_ is not unique, so one card can have many entries.
    @Column(name = "会员卡号", length = 10, nullable = false)
    private String CardNo_;

    @Column(name = "客户编号", length = 10)
    private String CusCode_;

    @Column(name = "积分日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    @Column(name = "单别", length = 4, nullable = false)
    private String TB_;

    // Document number of up to 20 characters; the non-unique CorpNo_TBNo index supports lookups by
    // company and document number.
    @Column(name = "销货单号", length = 20, nullable = false)
    private String TBNo_;

    // Points kept to six decimal places, unlike the integer point totals on VipCardEntity.
    @Column(name = "积分值", precision = 18, scale = 6, nullable = false)
    private Double Value_;

    // Required amount kept to four decimal places.
    @Column(name = "充值金额", precision = 18, scale = 4, nullable = false)
    private Double Amount_;

    @Column(name = "生效否", length = 1, nullable = false)
    private Boolean Final_;

    @Column(name = "备注", length = 50)
    private String Remark_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Runs the parent hook first, then sets AppUser_ to the handle's user code and AppDate_ to the
    // current time. No update hook exists, so later saves leave both fields as they are.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
    }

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

    public String getCardNo_() {
        return CardNo_;
    }

    public void setCardNo_(String cardNo_) {
        CardNo_ = cardNo_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String TB_) {
        this.TB_ = TB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public Double getValue_() {
        return Value_;
    }

    public void setValue_(Double value_) {
        Value_ = value_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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
