/*
 * Maps the header row of a payment application onto the apcash_applyh table. Within a company, a
 * row is unique by document number TBNo_; the detail entity carries the same CorpNo_ and TBNo_
 * columns. The insert hook stamps the company, the creating user and time, and the updating user
 * and time. The update hook refreshes only the company and the update stamp. Extra non-unique
 * indexes support per-company searches by application date and by object code.
 */
package site.obvoro.common.cash.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;

/**
 * PK_APCashH_0 on CorpNo_ and TBDate_, and IX_APCashH_1 on CorpNo_ and ObjCode_, are not unique.
 * Many applications can share a date or an object; only CorpNo_ plus TBNo_ identifies a row.
 */
@LastModified(name = "王明", date = "2024-01-17")
@Component
@Entity
@EntityKey(fields =
        {"CorpNo_", "TBNo_"}, corpNo = true)
@Table(name = APCashApplyHEntity.TABLE, indexes =
        {@Index(name = "PRIMARY", unique = true, columnList = "UID_"),
                @Index(name = "CorpNo_TBNo", unique = true, columnList = "CorpNo_,TBNo_"),
                @Index(name = "PK_APCashH_0", columnList = "CorpNo_,TBDate_"),
                @Index(name = "IX_APCashH_1", columnList = "CorpNo_,ObjCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("付款申请单")
public class APCashApplyHEntity extends CustomEntity {
    public static final String TABLE = "apcash_applyh";
    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    // 企业编号
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // 系统单别
    @Column(name = "系统单别", length = 4, nullable = false)
    private String TB_;
    // 单号
    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;
    // 日期
    @Column(name = "申请日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    // Neither hook fills this non-null date, nor TBDate_, so both must be set by the caller before
    // saving.
    @Column(name = "应付日期", nullable = false, columnDefinition = "datetime")
    private Datetime DueDate_;

    // 0=企业；1=个人
    @Column(name = "付款方式(0企业1个人)", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer PayType_;
    // 对象id
    @Column(name = "对象代码", length = 10, nullable = false)
    private String ObjCode_;
    // 对象名称
    @Column(name = "对象名称", length = 30)
    private String ObjName_;

    // The handler code is nullable and is stored exactly as given.
    @Column(name = "经手人", length = 10)
    private String SalesCode_;

    // Currency_ is required. The ExRate_ and OriAmount_ columns that follow are also non-null and
    // have no default, unlike Amount_, whose Describe default is 0.0000.
    @Column(name = "币别", length = 4, nullable = false)
    private String Currency_;
    // 汇率
    @Column(name = "汇率(弃用)", precision = 18, scale = 4, nullable = false)
    private Double ExRate_;
    // 母币金额
    @Column(name = "母币金额(弃用)", precision = 18, scale = 4, nullable = false)
    private Double OriAmount_;
    // 原币金额
    @Column(name = "原币金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;

    // Status_ uses the shared TBStatusEnum from the admin entity package and cannot be null.
    @Column(name = "单据状态", length = 11, nullable = false)
    private TBStatusEnum Status_;
    // 确认否
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // Both hooks overwrite UpdateUser_ and UpdateDate_, so values a caller sets here are replaced
    // on every save.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // AppUser_ and AppDate_ are written only by the insert hook; updates leave the original
    // creator and time untouched.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // This 50-character column is stored as given by its setter, with no clipping.
    @Column(name = "申请摘要", length = 50)
    private String Subject_;

    // All three supplier bank fields are nullable, are stored unchanged, and are not filled by any
    // hook.
    @Column(name = "供应商开户银行", length = 30)
    private String SupAccountBank_;
    @Column(name = "供应商银行账号", length = 30)
    private String SupAccountNo_;
    @Column(name = "供应商银行户名", length = 30)
    private String SupPayeeName_;

    // Order matters: super runs first, then the company and the audit fields are set. AppDate_ and
    // UpdateDate_ each get their own new Datetime(), so the two stamps can differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setAppDate_(new Datetime());
        setAppUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
    }

    // Refreshes only the company and the update stamp; AppUser_ and AppDate_ from the insert are
    // kept.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setCorpNo_(handle.getCorpNo());
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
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

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    public Datetime getDueDate_() {
        return DueDate_;
    }

    public void setDueDate_(Datetime dueDate_) {
        DueDate_ = dueDate_;
    }

    public Integer getPayType_() {
        return PayType_;
    }

    public void setPayType_(Integer payType_) {
        PayType_ = payType_;
    }

    public String getObjCode_() {
        return ObjCode_;
    }

    public void setObjCode_(String objCode_) {
        ObjCode_ = objCode_;
    }

    public String getObjName_() {
        return ObjName_;
    }

    public void setObjName_(String objName_) {
        ObjName_ = objName_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    public String getCurrency_() {
        return Currency_;
    }

    public void setCurrency_(String currency_) {
        Currency_ = currency_;
    }

    public Double getExRate_() {
        return ExRate_;
    }

    public void setExRate_(Double exRate_) {
        ExRate_ = exRate_;
    }

    public Double getOriAmount_() {
        return OriAmount_;
    }

    public void setOriAmount_(Double oriAmount_) {
        OriAmount_ = oriAmount_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public TBStatusEnum getStatus_() {
        return Status_;
    }

    public void setStatus_(TBStatusEnum status_) {
        Status_ = status_;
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

    // The value goes through Utils.copy with start 1 and length 100, matching this table's
    // 100-character remark column rather than the detail table's 200.
    public void setRemark_(String remark_) {
        Remark_ = Utils.copy(remark_, 1, 100);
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

    public String getSubject_() {
        return Subject_;
    }

    public void setSubject_(String subject_) {
        Subject_ = subject_;
    }

    public String getSupAccountBank_() {
        return SupAccountBank_;
    }

    public void setSupAccountBank_(String supAccountBank_) {
        SupAccountBank_ = supAccountBank_;
    }

    public String getSupAccountNo_() {
        return SupAccountNo_;
    }

    public void setSupAccountNo_(String supAccountNo_) {
        SupAccountNo_ = supAccountNo_;
    }

    public String getSupPayeeName_() {
        return SupPayeeName_;
    }

    public void setSupPayeeName_(String supPayeeName_) {
        SupPayeeName_ = supPayeeName_;
    }

    // The constant order matches the codes in the PayType_ field comment: the first constant is 0
    // and the second is 1. Each ordinal therefore equals its stored code, even though PayType_
    // itself is an Integer.
    public enum PayTypeEnum {
        企业, 个人
    }
}
