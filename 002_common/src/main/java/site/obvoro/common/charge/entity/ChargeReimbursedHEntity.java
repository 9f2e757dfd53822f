/*
 * Maps the header of an expense reimbursement document to the MySQL table t_charge_reimbursed_h,
 * with one row per company and document number. The detail entity uses the same CorpNo_ and TBNo_
 * key fields plus a line number. The header holds the claimant and payee with their departments,
 * the payment type and date, the supplier, the total amount, the tax amount and rate, a status, a
 * confirmation flag and audit stamps. onInsertPost fills in the company, the document date, the
 * initial status, the confirmation flag and both the creator and updater from the session.
 * onUpdatePost refreshes only the updater stamp.
 */
package site.obvoro.common.charge.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Index1_ makes CorpNo_ plus TBNo_ unique. Index2_ on CorpNo_ and TBDate_ is not unique, so many
 * documents of one company can share a date.
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "TBNo_"}, corpNo = true)
@Table(name = "t_charge_reimbursed_h", indexes = {@Index(columnList = "UID_", name = "PRIMARY", unique = true),
        @Index(columnList = "CorpNo_,TBNo_", name = "Index1_", unique = true),
        @Index(columnList = "CorpNo_,TBDate_", name = "Index2_")})
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "费用报销单-头")
@LastModified(name = "李明", date = "2024-01-26")
public class ChargeReimbursedHEntity extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // Declared as a datetime column. onInsertPost assigns a new FastDate, which setTBDate_ accepts
    // as a Datetime.
    @Column(name = "报销日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    @Column(name = "报销单号", length = 20, nullable = false)
    private String TBNo_;

    @Column(name = "付款日期", columnDefinition = "datetime")
    private Datetime PayDate_;

    // Per its remark, 0 means enterprise and 1 means individual, with 0 as the column default. The
    // hooks never set it, so the caller must supply a value for the non-nullable column.
    @Column(name = "付款方式", length = 11, nullable = false)
    @Describe(remark = "0企业1个人", def = "0")
    private Integer PayType_;

    @Column(name = "供应商代码", length = 10)
    private String SupCode_;

    @Column(name = "供应商简称", length = 30)
    private String SupName_;

    // The claimant's employee code and department are required, and so are the payee's code and
    // department. The hooks fill none of them.
    @Column(name = "报销人(员工代码)", length = 10, nullable = false)
    private String HCode_;

    @Column(name = "报销部门", length = 28, nullable = false)
    private String DeptCode_;

    @Column(name = "收款人(员工代码)", length = 10, nullable = false)
    private String ReceiveHCode_;

    @Column(name = "收款部门", length = 28, nullable = false)
    private String ReceiveDept_;

    @Column(name = "管理编号", length = 30)
    private String ManageNo_;

    @Column(name = "报销金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Amount_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // Defaults to 0, and onInsertPost sets it to 0 again on every insert. No other values are
    // assigned in this class.
    @Column(name = "单据状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Status_;

    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;

    // UpdateUser_ and UpdateDate_ are rewritten on every insert and update. AppUser_ and AppDate_
    // are written only on insert.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "税金", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TaxAmount_;

    @Column(name = "税率", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TaxRate_;

    // Defaults to 0 and is left alone by both hooks, so its value comes only from the caller.
    @Column(name = "是否自动生成", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean AutoGenerate_;

    // Runs after the base hook and overwrites caller values. For a session user U in company C, an
    // insert stores CorpNo_=C, a new TBDate_, Status_=0, Final_=false and AppUser_=UpdateUser_=U.
    // AppDate_ and UpdateDate_ each come from a separate new Datetime call.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setTBDate_(new FastDate());
        setStatus_(0);
        setFinal_(false);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
    }

    // Refreshes only the updater and update time. CorpNo_, TBDate_, Status_, Final_ and the
    // creation stamps keep whatever values they already hold.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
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

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public Datetime getPayDate_() {
        return PayDate_;
    }

    public void setPayDate_(Datetime payDate_) {
        PayDate_ = payDate_;
    }

    public Integer getPayType_() {
        return PayType_;
    }

    public void setPayType_(Integer payType_) {
        PayType_ = payType_;
    }

    public String getSupCode_() {
        return SupCode_;
    }

    public void setSupCode_(String supCode_) {
        SupCode_ = supCode_;
    }

    public String getSupName_() {
        return SupName_;
    }

    public void setSupName_(String supName_) {
        SupName_ = supName_;
    }

    public String getHCode_() {
        return HCode_;
    }

    public void setHCode_(String HCode_) {
        this.HCode_ = HCode_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public String getReceiveHCode_() {
        return ReceiveHCode_;
    }

    public void setReceiveHCode_(String receiveHCode_) {
        ReceiveHCode_ = receiveHCode_;
    }

    public String getReceiveDept_() {
        return ReceiveDept_;
    }

    public void setReceiveDept_(String receiveDept_) {
        ReceiveDept_ = receiveDept_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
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

    public Double getTaxAmount_() {
        return TaxAmount_;
    }

    public void setTaxAmount_(Double taxAmount_) {
        TaxAmount_ = taxAmount_;
    }

    public Double getTaxRate_() {
        return TaxRate_;
    }

    public void setTaxRate_(Double taxRate_) {
        TaxRate_ = taxRate_;
    }

    public Boolean getAutoGenerate_() {
        return AutoGenerate_;
    }

    public void setAutoGenerate_(Boolean autoGenerate_) {
        AutoGenerate_ = autoGenerate_;
    }
}
