/*
 * Maps a financial voucher header to the MySQL table ac_tranh. The header holds the bill type and
 * number, date, currency and rate, summary, status, source document references, debit and credit
 * totals, reversal data and audit fields. Headers are keyed per company by bill number, and a
 * second index covers company plus bill date. Ac_tranb, described as the voucher detail, shares
 * CorpNo_ and TBNo_ with it. The CustomEntity hooks keep the audit trail: inserting sets company,
 * creator, creation time, modifier, modification time and a new update key from the handle, and
 * updating renews only the modifier, its time and the key.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;

/**
 * The entity key is company plus bill number, while a separate unique index also makes company,
 * bill number and It_ unique together; the non-unique CorpNo_,TBDate_ index lets queries filter
 * one company's headers by date.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = "ac_tranh", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_TBNo_It", columnList = "CorpNo_,TBNo_,It_", unique = true),
        @Index(name = "CorpNo_TBDate", columnList = "CorpNo_,TBDate_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("财务凭证单头")
public class Ac_tranh extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "帐套编号", length = 10, nullable = false)
    private String CorpNo_;

    // At most four characters; neither hook sets it, so the bill type always comes from the
    // caller.
    @Column(name = "单别", length = 4, nullable = false)
    private String TB_;

    @Column(name = "单号", length = 30, nullable = false)
    private String TBNo_;

    @Column(name = "单据日期", columnDefinition = "datetime", nullable = false)
    private Datetime TBDate_;

    // String of up to twenty characters, unlike the Integer It_ on Ac_tranb; it matches the type
    // and length of Ac_tranb.Pit_.
    @Column(name = "索引号", length = 20, nullable = false)
    private String It_;

    @Column(name = "币别", length = 4)
    private String Currency_;

    // The declared default is zero, not one.
    @Column(name = "汇率", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ExRate_;

    // Declared default is the bare number 2, with no constant in this class behind it.
    @Column(name = "会计类别", length = 11, nullable = false)
    @Describe(def = "2")
    private Integer AccType_;

    @Column(name = "摘要", length = 255, nullable = false)
    private String Desc_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    @Column(name = "生效否", length = 1, nullable = false)
    private Boolean Final_;

    // Typed with TBStatusEnum from the admin package, not with the reconciliation states in
    // FinanceConstant.BillStatusEnum; neither hook sets it.
    @Column(name = "单据状态", length = 11, nullable = false)
    private TBStatusEnum Status_;

    // UpdateDate_ and UpdateUser_ are rewritten by both hooks, while AppUser_ and AppDate_ below
    // are written only on insert.
    @Column(name = "修改日期", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    @Column(name = "修改人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // SourceClass_ and SourceTBNo_ are optional and never filled by the hooks; SourceTBNo_ allows
    // only ten characters, against thirty for TBNo_.
    @Column(name = "凭证类", length = 30)
    private String SourceClass_;

    @Column(name = "单据单号", length = 10)
    private String SourceTBNo_;

    // Non-null but filled by neither hook, so callers provide it before inserting.
    @Column(name = "业务单号", length = 20, nullable = false)
    private String BusNo_;

    // Unlike on Ac_tranb, the header's amounts get no zero default from its insert hook, so they
    // can stay null.
    @Column(name = "借方金额", precision = 18, scale = 4)
    private Double DrAmount_;

    @Column(name = "贷方金额", precision = 18, scale = 4)
    private Double CrAmount_;

    // Declared default false; its accessors are getRed_ and setRed_, without the is prefix.
    @Column(name = "是否为红字冲销", length = 1)
    @Describe(def = "false")
    private Boolean isRed_;

    // Optional bill number of up to thirty characters, the same width as TBNo_.
    @Column(name = "冲销凭证", length = 30)
    private String LeftTBNo_;

    // Non-null, with a declared default of 0.
    @Column(name = "附件数量", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer AnnexNum_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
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

    public void setTB_(String tB_) {
        TB_ = tB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime tBDate_) {
        TBDate_ = tBDate_;
    }

    public String getIt_() {
        return It_;
    }

    public void setIt_(String it_) {
        It_ = it_;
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

    public Integer getAccType_() {
        return AccType_;
    }

    public void setAccType_(Integer accType_) {
        AccType_ = accType_;
    }

    public String getDesc_() {
        return Desc_;
    }

    public void setDesc_(String desc_) {
        Desc_ = desc_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public TBStatusEnum getStatus_() {
        return Status_;
    }

    public void setStatus_(TBStatusEnum status_) {
        Status_ = status_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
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

    public String getSourceClass_() {
        return SourceClass_;
    }

    public void setSourceClass_(String sourceClass_) {
        SourceClass_ = sourceClass_;
    }

    public String getSourceTBNo_() {
        return SourceTBNo_;
    }

    public void setSourceTBNo_(String sourceTBNo_) {
        SourceTBNo_ = sourceTBNo_;
    }

    public String getBusNo_() {
        return BusNo_;
    }

    public void setBusNo_(String busNo_) {
        BusNo_ = busNo_;
    }

    public Double getDrAmount_() {
        return DrAmount_;
    }

    public void setDrAmount_(Double drAmount_) {
        DrAmount_ = drAmount_;
    }

    public Double getCrAmount_() {
        return CrAmount_;
    }

    public void setCrAmount_(Double crAmount_) {
        CrAmount_ = crAmount_;
    }

    // Returns the Boolean object itself, so callers must handle null when the field was neither
    // loaded nor set.
    public Boolean getRed_() {
        return isRed_;
    }

    public void setRed_(Boolean red_) {
        isRed_ = red_;
    }

    public String getLeftTBNo_() {
        return LeftTBNo_;
    }

    public void setLeftTBNo_(String leftTBNo_) {
        LeftTBNo_ = leftTBNo_;
    }

    public Integer getAnnexNum_() {
        return AnnexNum_;
    }

    public void setAnnexNum_(Integer annexNum_) {
        AnnexNum_ = annexNum_;
    }

    // Runs the base hook, then stamps company, creator, modifier and a new update key from the
    // handle, overwriting anything the caller put in those fields.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setAppUser_(handle.getUserCode());
        // AppDate_ and UpdateDate_ come from two separate new Datetime() calls, so they need not
        // be exactly equal.
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateKey_(Utils.newGuid());
    }

    // Leaves AppUser_, AppDate_ and CorpNo_ untouched, so the creator and company recorded on
    // insert survive every edit made through this hook.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateKey_(Utils.newGuid());
    }
}
