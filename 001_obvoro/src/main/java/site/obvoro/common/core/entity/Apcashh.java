/*
 * Maps one row of the apcashh table, a payment record header identified within a corporation by
 * CorpNo_ plus TBNo_ and carrying a generated UID_ as surrogate key. Most members are plain field
 * accessors; the logic lives in the two overridden hooks. onInsertPost stamps the creation and
 * update audit fields, the corporation, a fresh UpdateKey_ GUID and a default ToBill_ from the
 * IHandle it receives. onUpdatePost refreshes only the update user and time. The prepayment flag
 * IsPrePay_ is reachable through two accessor pairs that read and write the same field.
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
import site.obvoro.common.core.IBillSource;

/**
 * The entity key is the pair CorpNo_ and TBNo_, which the unique CorpNo_TBNo index below also
 * enforces, so two records of one corporation cannot share a bill number.
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "TBNo_"}, corpNo = true)
@Table(name = "apcashh", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_TBNo", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "PK_APCashH_0", columnList = "CorpNo_,TBDate_"),
        @Index(name = "IX_APCashH_1", columnList = "CorpNo_,ObjCode_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("现金付款记录表")
public class Apcashh extends CustomEntity {


    public enum BankTradeStatus {未提交, 已提交, 成功, 失败}

    // Holds the same name as the @Table annotation; code that builds queries from TABLE and the
    // mapping must stay in step if either changes.
    public static final String TABLE = "apcashh";


    // Generated surrogate key, separate from the CorpNo_ plus TBNo_ business key.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    // Any value assigned before insert is replaced in onInsertPost by handle.getCorpNo().
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "系统单别", length = 4, nullable = false)
    private String TB_;

    // Unique only in combination with CorpNo_, per the CorpNo_TBNo index.
    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;

    @Column(name = "付款日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    @Column(name = "应付日期", nullable = false, columnDefinition = "datetime")
    private Datetime DueDate_;

    @Column(name = "往来对象", length = 11, nullable = false)
    private Integer ObjType_;

    @Column(name = "对象代码", length = 10, nullable = false)
    private String ObjCode_;

    @Column(name = "对象名称", length = 30)
    private String ObjName_;

    @Column(name = "银行帐户名称", length = 50, nullable = false)
    private String BankName_;
    @Column(name = "经手人", length = 10)
    private String SalesCode_;
    @Column(name = "币别", length = 4, nullable = false)
    private String Currency_;
    @Column(name = "汇率(弃用)", precision = 18, scale = 4, nullable = false)
    private Double ExRate_;
    @Column(name = "母币金额(弃用)", precision = 18, scale = 4, nullable = false)
    private Double OriAmount_;
    // Declared default of 0.0000 so a new record starts with no amount.
    @Column(name = "原币金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;
    // Same declared zero default as Amount_, and unlike Amount_ the column allows null.
    @Column(name = "未冲金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainAmount_;
    @Column(name = "单据状态", length = 11, nullable = false)
    private TBStatusEnum Status_;
    @Column(name = "付款方式(0企业1个人)", length = 11)
    @Describe(def = "0")
    private Integer PayType_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "付款备注", length = 100)
    private String PayRemark_;
    @Column(name = "打印次数", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer PrintTimes_;
    // UpdateUser_ and UpdateDate_ are overwritten by both hooks, so values set by callers do not
    // survive an insert or update.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // AppUser_ and AppDate_ are written only by onInsertPost, so later updates keep the original
    // creator and creation time.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Receives a GUID from Utils.newGuid() at insert; onUpdatePost does not regenerate it.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    @Column(name = "付款摘要", length = 50)
    private String Subject_;
    // The default b'0' is a MySQL bit literal matching the one-character boolean column.
    @Column(name = "冲抵账款", length = 1, nullable = false)
    @Describe(def = "b'0'")
    private Boolean Offset_;
    @Column(name = "是否预付", length = 1)
    @Describe(def = "b'0'")
    private Boolean IsPrePay_;
    @Column(name = "会计凭证单号", length = 20)
    private String ToAccNo_;
    @Column(name = "抛转否", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ToAcc_;
    @Column(name = "科目代码", length = 30)
    private String AccCode_;
    @Column(name = "管理编号", length = 30)
    private String ManageNo_;
    @Column(name = "供应商开户银行", length = 30)
    private String SupAccountBank_;
    @Column(name = "供应商银行账号", length = 30)
    private String SupAccountNo_;
    @Column(name = "供应商银行户名", length = 30)
    private String SupPayeeName_;
    @Column(name = "同步时间", columnDefinition = "datetime")
    private Datetime SyncTime_;
    @Column(name = "同步结果", length = 255)
    private String SyncResult_;
    // Per the column label, 0 means waiting to sync, 1 synced and 2 sync failed, starting at 0 by
    // default.
    @Column(name = "同步状态 0：待同步 1已同步 2同步失败", length = 11)
    @Describe(def = "0")
    private Integer SyncStatus_;
    @Column(name = "成本中心", length = 10)
    private String CostCorpNo_;
    @Column(name = "ERP抛转后锁定", length = 1)
    @Describe(def = "b'0'")
    private Boolean lock_;
    // Per the column label, 0 is created by hand, 1 generated by business operations and 2
    // generated from bank data.
    @Column(name = "来源(0.手动建立1.业务生成2.银行生成)", length = 11)
    @Describe(def = "0")
    private Integer Source_;
    @Column(name = "结账单号", length = 20)
    private String BillNo_;
    // Left null by a caller, it is set to 待抛转 in onInsertPost before the row is stored.
    @Column(name = "对账抛转否", length = 20)
    private IBillSource.ToBillTypeEnum ToBill_;
    @Column(name = "现金流量代码", length = 10)
    private String CashCode_;
    @Column(name = "进货单号", length = 20)
    private String ABNo_;
    // Non-null with a declared default of 0, so a new record starts as not fully offset.
    @Column(name = "冲账完成状态", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean OffsetStatus_;

    // Fills the audit and identity fields from the handle so callers need not set them.
    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first, so any of these fields it sets are then overwritten by the
        // assignments below.
        super.onInsertPost(handle);
        // Two separate Datetime instances are created, so AppDate_ and UpdateDate_ can differ by
        // the time between the calls.
        this.setAppDate_(new Datetime());
        this.setUpdateDate_(new Datetime());
        this.setCorpNo_(handle.getCorpNo());
        this.setAppUser_(handle.getUserCode());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateKey_(Utils.newGuid());

        // Only a missing value is defaulted; a ToBill_ chosen by the caller is kept.
        if (ToBill_ == null)
            this.setToBill_(IBillSource.ToBillTypeEnum.待抛转);
    }

    // Touches only the update user and time; creator, creation time, corporation and UpdateKey_
    // keep their inserted values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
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

    public Integer getObjType_() {
        return ObjType_;
    }

    public void setObjType_(Integer objType_) {
        ObjType_ = objType_;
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

    public String getBankName_() {
        return BankName_;
    }

    public void setBankName_(String bankName_) {
        BankName_ = bankName_;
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

    public Double getRemainAmount_() {
        return RemainAmount_;
    }

    public void setRemainAmount_(Double remainAmount_) {
        RemainAmount_ = remainAmount_;
    }

    public TBStatusEnum getStatus_() {
        return Status_;
    }

    public void setStatus_(TBStatusEnum status_) {
        Status_ = status_;
    }

    public Integer getPayType_() {
        return PayType_;
    }

    public void setPayType_(Integer payType_) {
        PayType_ = payType_;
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

    public String getPayRemark_() {
        return PayRemark_;
    }

    public void setPayRemark_(String payRemark_) {
        PayRemark_ = payRemark_;
    }

    public Integer getPrintTimes_() {
        return PrintTimes_;
    }

    public void setPrintTimes_(Integer printTimes_) {
        PrintTimes_ = printTimes_;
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

    public String getSubject_() {
        return Subject_;
    }

    public void setSubject_(String subject_) {
        Subject_ = subject_;
    }

    public Boolean getOffset_() {
        return Offset_;
    }

    public void setOffset_(Boolean offset_) {
        Offset_ = offset_;
    }

    // Reads IsPrePay_, the same field as getIsPrePay_; the two getters always return the same
    // value.
    public Boolean getPrePay_() {
        return IsPrePay_;
    }

    // Writes IsPrePay_, so it and setIsPrePay_ are interchangeable and the last call wins.
    public void setPrePay_(Boolean prePay_) {
        IsPrePay_ = prePay_;
    }

    public String getToAccNo_() {
        return ToAccNo_;
    }

    public void setToAccNo_(String toAccNo_) {
        ToAccNo_ = toAccNo_;
    }

    public Integer getToAcc_() {
        return ToAcc_;
    }

    public void setToAcc_(Integer toAcc_) {
        ToAcc_ = toAcc_;
    }

    public String getAccCode_() {
        return AccCode_;
    }

    public void setAccCode_(String accCode_) {
        AccCode_ = accCode_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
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

    public Datetime getSyncTime_() {
        return SyncTime_;
    }

    public void setSyncTime_(Datetime syncTime_) {
        SyncTime_ = syncTime_;
    }

    public String getSyncResult_() {
        return SyncResult_;
    }

    public void setSyncResult_(String syncResult_) {
        SyncResult_ = syncResult_;
    }

    public Integer getSyncStatus_() {
        return SyncStatus_;
    }

    public void setSyncStatus_(Integer syncStatus_) {
        SyncStatus_ = syncStatus_;
    }

    public String getCostCorpNo_() {
        return CostCorpNo_;
    }

    public void setCostCorpNo_(String costCorpNo_) {
        CostCorpNo_ = costCorpNo_;
    }

    // Backs the lowercase lock_ field, which holds the declared default b'0'.
    public Boolean getLock_() {
        return lock_;
    }

    public void setLock_(Boolean lock_) {
        this.lock_ = lock_;
    }

    public Integer getSource_() {
        return Source_;
    }

    public void setSource_(Integer source_) {
        Source_ = source_;
    }

    public String getBillNo_() {
        return BillNo_;
    }

    public void setBillNo_(String billNo_) {
        BillNo_ = billNo_;
    }

    public String getCashCode_() {
        return CashCode_;
    }

    public void setCashCode_(String cashCode_) {
        CashCode_ = cashCode_;
    }

    public String getABNo_() {
        return ABNo_;
    }

    public void setABNo_(String ABNo_) {
        this.ABNo_ = ABNo_;
    }

    // Second accessor pair over IsPrePay_, equivalent to getPrePay_ and setPrePay_.
    public Boolean getIsPrePay_() {
        return IsPrePay_;
    }

    public void setIsPrePay_(Boolean isPrePay_) {
        IsPrePay_ = isPrePay_;
    }

    public Boolean getOffsetStatus_() {
        return OffsetStatus_;
    }

    public void setOffsetStatus_(Boolean offsetStatus_) {
        OffsetStatus_ = offsetStatus_;
    }

    public IBillSource.ToBillTypeEnum getToBill_() {
        return ToBill_;
    }

    public void setToBill_(IBillSource.ToBillTypeEnum toBill_) {
        ToBill_ = toBill_;
    }
}
