/*
 * Maps one header row of the cpbillh table, a payable statement identified within a company by its
 * statement number, to a Java object with a getter and setter per column. The two overridden
 * lifecycle hooks stamp the row: the insert hook sets the company and both the creator and updater
 * stamps from the caller's handle, while the update hook refreshes only the updater stamp. Both
 * hooks turn a null CpBillType_ into an empty string, since that column is declared non-null and
 * has no default value. Each hook first calls the CustomEntity base implementation before setting
 * its own fields.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

import org.springframework.stereotype.Component;

import site.obvoro.common.TBStatusEnum;
import site.obvoro.common.finance.FinanceTools;

@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = CPBillHEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "Index1_", columnList = "CorpNo_,TBNo_", unique = true), //
        @Index(name = "Index3_", columnList = "CorpNo_,SupCode_"), //
        @Index(name = "Index2_", columnList = "CorpNo_,TBDate_") })
@SqlServer(type = SqlServerType.Mysql)
@Component
public class CPBillHEntity extends CustomEntity {
	// Table name used by the @Table annotation above, so other code can name the table without
	// repeating the literal.
	public static final String TABLE = "cpbillh";
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;

	@Column(name = "单据日期", columnDefinition = "datetime", nullable = false)
	private Datetime TBDate_;

	// Expected payment date is required, and nothing in this class fills it, so callers must set
	// it before saving.
	@Column(name = "预估付款日期", columnDefinition = "datetime", nullable = false)
	private Datetime DueDate_;

	@Column(name = "结账单号", length = 20, nullable = false)
	private String TBNo_;

	@Column(name = "供应商代码", length = 10, nullable = false)
	private String SupCode_;

	@Column(name = "币别", length = 4)
	@Describe(def = "CNY")
	private String Currency_;

	// Monetary columns are declared with precision 18 and scale 4 but held as Double, so values
	// read back can carry binary rounding beyond four decimal places.
	@Column(name = "应付金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double Amount_;

	@Column(name = "本期未税金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double NotAmount_;

	@Column(name = "冲账金额", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double BillAmount_;

	@Column(name = "管理编号", length = 30)
	private String ManageNo_;

	// Held in an integer-sized column with default 0, and its values come from the shared
	// TBStatusEnum.
	@Column(name = "单据状态", length = 11, nullable = false)
	@Describe(def = "0")
	private TBStatusEnum Status_;

	// The default is a MySQL bit literal for false, matching the Boolean field.
	@Column(name = "确认否", length = 1, nullable = false)
	@Describe(def = "b'0'")
	private Boolean Final_;

	@Column(name = "生成方式(0.手动建立1随单生成2每日自动)", length = 11, nullable = false)
	@Describe(def = "0")
	private FinanceTools.CreateType CreateType_;

	@Column(name = "备注", length = 200)
	private String Remark_;

	// Invoice state reuses the enum nested in the receivable header entity, so payables and
	// receivables share one set of invoice states.
	@Column(name = "发票状态，0：未开发票，1：已开发票，2：不开发票", length = 11, nullable = false)
	@Describe(def = "0")
	private CRBillHEntity.InvoiceStatusEnum InvoiceStatus_;

	@Column(name = "发票编号", length = 200)
	private String InvoiceNo_;
	
	@Column(name = "打印次数", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer PrintTimes_;

	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;

	@Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
	private Datetime UpdateDate_;

	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

	@Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
	private Datetime AppDate_;
	
	@Column(name = "已开票金额", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double IVAmount_;

	@Column(name = "变更版本号", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer ChangeVersion_;
	
	// Required with no default value, so the hooks below replace null with an empty string for any
	// row that passes through them.
	@Column(name = "应付类型", length = 10, nullable = false)
	private String CpBillType_;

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

	public Datetime getDueDate_() {
		return DueDate_;
	}

	public void setDueDate_(Datetime dueDate_) {
		DueDate_ = dueDate_;
	}

	public String getTBNo_() {
		return TBNo_;
	}

	public void setTBNo_(String tBNo_) {
		TBNo_ = tBNo_;
	}

	public String getSupCode_() {
		return SupCode_;
	}

	public void setSupCode_(String supCode_) {
		SupCode_ = supCode_;
	}

	public String getCurrency_() {
		return Currency_;
	}

	public void setCurrency_(String currency_) {
		Currency_ = currency_;
	}

	public Double getAmount_() {
		return Amount_;
	}

	public void setAmount_(Double amount_) {
		Amount_ = amount_;
	}

	public Double getBillAmount_() {
		return BillAmount_;
	}

	public void setBillAmount_(Double billAmount_) {
		BillAmount_ = billAmount_;
	}

	public String getManageNo_() {
		return ManageNo_;
	}

	public void setManageNo_(String manageNo_) {
		ManageNo_ = manageNo_;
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

	public FinanceTools.CreateType getCreateType_() {
		return CreateType_;
	}

	public void setCreateType_(FinanceTools.CreateType createType_) {
		CreateType_ = createType_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public CRBillHEntity.InvoiceStatusEnum getInvoiceStatus_() {
		return InvoiceStatus_;
	}

	public void setInvoiceStatus_(CRBillHEntity.InvoiceStatusEnum invoiceStatus_) {
		InvoiceStatus_ = invoiceStatus_;
	}

	public String getInvoiceNo_() {
		return InvoiceNo_;
	}

	public void setInvoiceNo_(String invoiceNo_) {
		InvoiceNo_ = invoiceNo_;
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

	public Double getIVAmount_() {
		return IVAmount_;
	}

	public void setIVAmount_(Double iVAmount_) {
		IVAmount_ = iVAmount_;
	}

	public Integer getChangeVersion_() {
		return ChangeVersion_;
	}

	public void setChangeVersion_(Integer changeVersion_) {
		ChangeVersion_ = changeVersion_;
	}

	public Double getNotAmount_() {
		return NotAmount_;
	}

	public void setNotAmount_(Double notAmount_) {
		NotAmount_ = notAmount_;
	}

	public String getCpBillType_() {
		return CpBillType_;
	}

	public void setCpBillType_(String cpBillType_) {
		CpBillType_ = cpBillType_;
	}

	// Fills the company and audit columns on insert. CorpNo_ is overwritten with the handle's
	// company, so a value the caller set is discarded. Creator and updater both get the handle's
	// user code, and each timestamp is its own new Datetime, so the two can differ by a few
	// milliseconds.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCorpNo_(handle.getCorpNo());
		setAppDate_(new Datetime());
		setAppUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
		setUpdateUser_(handle.getUserCode());
		// Only null is replaced, and an empty string or any type already set is left as it is.
		if (this.CpBillType_ == null) {
			this.setCpBillType_("");
		}
	}

	// On update only the updater stamp changes, so AppUser_, AppDate_ and CorpNo_ keep whatever
	// values the object already holds.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdateDate_(new Datetime());
		setUpdateUser_(handle.getUserCode());
		// Repeated here so a row loaded with a null type, or cleared by setCpBillType_(null),
		// still carries an empty string after an update.
		if (this.CpBillType_ == null) {
			this.setCpBillType_("");
		}
	}

}
