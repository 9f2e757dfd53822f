/*
 * Maps the header of a payment application to the apcash_applyh MySQL table through the
 * CustomEntity base. A header is unique within a corporation by TBNo_. It carries dates, payer
 * kind, payee object, currency, total amount, document status and supplier bank details. The
 * insert hook stamps the corporation, creator and updater from the session handle. The update hook
 * refreshes only the corporation and updater stamps, so creation data survives later edits.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.TBStatusEnum;

@LastModified(name = "王五", date = "2024-01-17")
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = APCashApplyHEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_TBNo", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "PK_APCashH_0", columnList = "CorpNo_,TBDate_"),
        @Index(name = "IX_APCashH_1", columnList = "CorpNo_,ObjCode_"), })
@SqlServer(type = SqlServerType.Mysql)
@Description("付款申请单")
public class APCashApplyHEntity extends CustomEntity {
    public static final String TABLE = "apcash_applyh";

    // Two payer kinds. PayType_ below is stored as an Integer, and this class does no conversion
    // between that number and these constants.
    public enum PayTypeEnum {
        企业, 个人;
    }

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "系统单别", length = 4, nullable = false)
    private String TB_;
    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "申请日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    @Column(name = "应付日期", nullable = false, columnDefinition = "datetime")
    private Datetime DueDate_;
    // Integer code with a declared default of 0; nothing here checks that the value stays within
    // PayTypeEnum's two ordinals.
    @Column(name = "付款方式(0企业1个人)", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer PayType_;
    @Column(name = "对象代码", length = 10, nullable = false)
    private String ObjCode_;
    @Column(name = "对象名称", length = 30)
    private String ObjName_;
    @Column(name = "经手人", length = 10)
    private String SalesCode_;
    @Column(name = "币别", length = 4, nullable = false)
    private String Currency_;
    // Still declared nullable = false, as is OriAmount_ below, so rows need values in both columns
    // even though Amount_ holds the amount in the document's currency.
    @Column(name = "汇率(弃用)", precision = 18, scale = 4, nullable = false)
    private Double ExRate_;
    @Column(name = "母币金额(弃用)", precision = 18, scale = 4, nullable = false)
    private Double OriAmount_;
    // Required total with a declared default of 0.0000; neither hook recomputes it from body
    // lines, so whoever changes the lines must keep it in step.
    @Column(name = "原币金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;
    // Document status from TBStatusEnum, held apart from the Final_ confirmation flag; neither
    // hook changes either one.
    @Column(name = "单据状态", length = 11, nullable = false)
    private TBStatusEnum Status_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // This required audit pair and the AppUser_/AppDate_ pair below are filled by the save hooks
    // from the handle's user code and the current time.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "申请摘要", length = 50)
    private String Subject_;
    // The three supplier bank fields are optional and not touched by the hooks, so they keep
    // whatever the caller sets.
    @Column(name = "供应商开户银行", length = 30)
    private String SupAccountBank_;
    @Column(name = "供应商银行账号", length = 30)
    private String SupAccountNo_;
    @Column(name = "供应商银行户名", length = 30)
    private String SupPayeeName_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setAppDate_(new Datetime());
        this.setAppUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
    }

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

    public void setRemark_(String remark_) {
        // Passed through Utils.copy with start 1 and length 100, matching this header's
        // 100-character Remark_ column, half the body line's 200.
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

}
