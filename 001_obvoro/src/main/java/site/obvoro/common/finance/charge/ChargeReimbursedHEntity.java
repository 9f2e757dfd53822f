/*
 * Maps the header row of a charge reimbursement document to the MySQL table t_charge_reimbursed_h.
 * The header records who claims and who receives the money, their departments, the payer kind, the
 * supplier, totals, tax, status and audit fields. A header is identified by company and document
 * number, the same pair the detail table carries in CorpNo_ and TBNo_. The insert hook fixes the
 * company, document date, status, confirmation flag and both creator and updater stamps from the
 * session handle and the clock. The update hook refreshes only the updater stamps, so the creator
 * fields keep their insert-time values.
 */
package site.obvoro.common.finance.charge;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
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

/**
 * CorpNo_ and TBNo_ form the entity key and the unique Index1_, so a document number can repeat
 * across companies but not within one; the non-unique Index2_ on CorpNo_ and TBDate_ supports
 * lookups that filter a company's documents by date.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = "t_charge_reimbursed_h", indexes = {
		@Index(columnList = "UID_", name = "PRIMARY", unique = true),
		@Index(columnList = "CorpNo_,TBNo_", name = "Index1_", unique = true),
		@Index(columnList = "CorpNo_,TBDate_", name = "Index2_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("费用报销单-头")
@LastModified(name = "王五", date = "2024-01-26")
public class ChargeReimbursedHEntity extends CustomEntity {
    // 主键
    @Column(name = "主键", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // 报销日期
    @Column(name = "报销日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    // 报销单号
    @Column(name = "报销单号", length = 20, nullable = false)
    private String TBNo_;
    // 付款日期
    @Column(name = "付款日期", columnDefinition = "datetime")
    private Datetime PayDate_;
    // 付款方式
    @Column(name = "付款方式", length = 11, nullable = false)
    @Describe(remark = "0企业1个人", def = "0")
    private Integer PayType_;
    // 供应商代码
    @Column(name = "供应商代码", length = 10)
    private String SupCode_;
    // 供应商简称
    @Column(name = "供应商简称", length = 30)
    private String SupName_;
    // 报销人(员工代码)
    @Column(name = "报销人(员工代码)", length = 10, nullable = false)
    private String HCode_;
    // 报销部门
    @Column(name = "报销部门", length = 28, nullable = false)
    private String DeptCode_;
    // 收款人(员工代码)
    @Column(name = "收款人(员工代码)", length = 10, nullable = false)
    private String ReceiveHCode_;
    // 收款部门
    @Column(name = "收款部门", length = 28, nullable = false)
    private String ReceiveDept_;
    // 管理编号
    @Column(name = "管理编号", length = 30)
    private String ManageNo_;
    // 报销金额
    @Column(name = "报销金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;
    // 备注
    @Column(name = "备注", length = 100)
    private String Remark_;
    // 单据状态
    @Column(name = "单据状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Status_;
    // 确认否
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;
    // 更新人员
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    // 更新时间
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // 建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    // 建档时间
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // 税金
    @Column(name = "税金", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TaxAmount_;
    // 税率
    @Column(name = "税率", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TaxRate_;
    // 是否自动生成
    @Column(name = "是否自动生成", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean AutoGenerate_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The superclass hook runs first, so every field set below is assigned after it.
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        // The document date is always reset to a new FastDate on insert, discarding any date the
        // caller supplied; FastDate is passed where a Datetime is expected, so it is a Datetime
        // subtype.
        setTBDate_(new FastDate());
        // Status starts at 0 and Final_ at false, matching their column defaults, regardless of
        // caller input.
        setStatus_(0);
        setFinal_(false);
        // Creator and updater are both the session user, and each timestamp is a fresh Datetime,
        // so AppDate_ and UpdateDate_ come from separate clock reads and need not be exactly
        // equal.
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // After the superclass hook, only UpdateUser_ and UpdateDate_ are refreshed; AppUser_,
        // AppDate_, TBDate_, Status_ and Final_ keep whatever the caller or the earlier insert
        // set.
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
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

	public Datetime getTBDate_() {
		return TBDate_;
	}

	public void setTBDate_(Datetime tBDate_) {
		TBDate_ = tBDate_;
	}

	public String getTBNo_() {
		return TBNo_;
	}

	public void setTBNo_(String tBNo_) {
		TBNo_ = tBNo_;
	}

	public Datetime getPayDate_() {
		return PayDate_;
	}

	public void setPayDate_(Datetime payDate_) {
		PayDate_ = payDate_;
	}

	// PayType_ is 0 for enterprise and 1 for individual per its Describe remark; the getter
	// returns the raw Integer, and no other value is rejected here.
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

	public void setHCode_(String hCode_) {
		HCode_ = hCode_;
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

	// Header Amount_, TaxAmount_ and TaxRate_ are stored independently of the detail rows; nothing
	// in this class derives them from the lines or from each other.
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

	// Status_ is a plain Integer with no range check; only the insert hook gives it a value (0).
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

	// Neither hook sets AutoGenerate_, so its value comes from the caller or from the column
	// default of 0.
	public Boolean getAutoGenerate_() {
		return AutoGenerate_;
	}

	public void setAutoGenerate_(Boolean autoGenerate_) {
		AutoGenerate_ = autoGenerate_;
	}

}
