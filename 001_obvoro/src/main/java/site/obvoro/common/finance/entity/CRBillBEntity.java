/*
 * Maps one detail line of the crbillb table, a receivable statement line identified within a
 * company by statement number and line sequence, to a Java object with a getter and setter per
 * column. Each line records the source document it came from and, once written off, the write-off
 * document number, with an index for finding lines by either one. The nested ARStatusEnum lists
 * the write-off states a line can take. No insert or update hooks are overridden here, so the
 * required columns, CorpNo_ among them, get their values from the caller or the base class.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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

import org.springframework.stereotype.Component;

@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = CRBillBEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "Index1_", columnList = "CorpNo_,TBNo_,It_", unique = true), //
        @Index(name = "Index2_", columnList = "CorpNo_,SrcNo_"), //
        @Index(name = "Index3_", columnList = "CorpNo_,ARNo_"), })
@SqlServer(type = SqlServerType.Mysql)
@Component
@LastModified(name = "张三", date = "2024-01-14")
public class CRBillBEntity extends CustomEntity {
	public static final String TABLE = "crbillb";
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;

	@Column(name = "单号", length = 20, nullable = false)
	private String TBNo_;

	// Line sequence within the statement is required and has no generator, so the caller assigns
	// it.
	@Column(name = "序", length = 11, nullable = false)
	private Integer It_;
	
	@Column(name = "单别", length = 4, nullable = false)
	private String SrcTB_;

	// Source document type and number are both required, while the source line number below is
	// declared nullable.
	@Column(name = "原始单号", length = 30, nullable = false)
	private String SrcNo_;
	
	@Column(name = "源头单序", length = 11, nullable = true)
	private Integer SrcIt_;

	@Column(name = "摘要", length = 240)
	private String Subject_;

	// Increase and decrease amounts are kept in separate columns, each defaulting to zero, and
	// this class does not derive Amount_ from them.
	@Column(name = "增加额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double AddAmount_;

	@Column(name = "减少额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double ReduceAmount_;

	@Column(name = "应收金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double Amount_;
	
	@Column(name = "本期未税金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double NotAmount_;

	@Column(name = "冲账金额", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double BillAmount_;

	@Column(name = "销项税", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double TaxAmount_;

	@Column(name = "冲账状态", length = 11, nullable = false)
	@Describe(def = "0")
	private ARStatusEnum ARStatus_;

	@Column(name = "冲账单号", length = 20)
	private String ARNo_;

	// Unlike the payable header's bit literal b'0', the default here is the plain literal 0.
	@Column(name = "确认否", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean Final_;

	@Column(name = "对象代码", length = 10)
	private String ObjCode_;

	@Column(name = "户名", length = 30)
	private String BankAccount_;

	@Column(name = "银行账号", length = 30)
	private String BankNo_;

	@Column(name = "银行名称", length = 30)
	private String BankName_;

	@Column(name = "备注", length = 255)
	private String Remark_;

	// Invoice number is limited to 20 characters, whereas the payable header's InvoiceNo_ allows
	// 200.
	@Column(name = "发票编号", length = 20)
	private String IVNo_;
	
	@Column(name = "已开票金额", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double IVAmount_;
	
	@Column(name = "管理编号(呈链)", length = 30)
	private String ManageNo_;
	
	// Write-off states of a line. The status column is integer-typed with default 0, so the
	// constants are held as numbers and their order carries meaning, and new states belong at the
	// end.
	public enum ARStatusEnum {待冲账,已冲账,自动冲账,已请款,暂不冲账;}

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

	public String getTBNo_() {
		return TBNo_;
	}

	public void setTBNo_(String tBNo_) {
		TBNo_ = tBNo_;
	}

	public Integer getIt_() {
		return It_;
	}

	public void setIt_(Integer it_) {
		It_ = it_;
	}

	public String getSrcTB_() {
		return SrcTB_;
	}

	public void setSrcTB_(String srcTB_) {
		SrcTB_ = srcTB_;
	}

	public String getSrcNo_() {
		return SrcNo_;
	}

	public void setSrcNo_(String srcNo_) {
		SrcNo_ = srcNo_;
	}

	public String getSubject_() {
		return Subject_;
	}

	public void setSubject_(String subject_) {
		Subject_ = subject_;
	}

	public Double getAddAmount_() {
		return AddAmount_;
	}

	public void setAddAmount_(Double addAmount_) {
		AddAmount_ = addAmount_;
	}

	public Double getReduceAmount_() {
		return ReduceAmount_;
	}

	public void setReduceAmount_(Double reduceAmount_) {
		ReduceAmount_ = reduceAmount_;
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

	public Double getTaxAmount_() {
		return TaxAmount_;
	}

	public void setTaxAmount_(Double taxAmount_) {
		TaxAmount_ = taxAmount_;
	}

	public ARStatusEnum getARStatus_() {
		return ARStatus_;
	}

	public void setARStatus_(ARStatusEnum aRStatus_) {
		ARStatus_ = aRStatus_;
	}

	public String getARNo_() {
		return ARNo_;
	}

	public void setARNo_(String aRNo_) {
		ARNo_ = aRNo_;
	}

	public Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(Boolean final_) {
		Final_ = final_;
	}

	public String getObjCode_() {
		return ObjCode_;
	}

	public void setObjCode_(String objCode_) {
		ObjCode_ = objCode_;
	}

	public String getBankAccount_() {
		return BankAccount_;
	}

	public void setBankAccount_(String bankAccount_) {
		BankAccount_ = bankAccount_;
	}

	public String getBankNo_() {
		return BankNo_;
	}

	public void setBankNo_(String bankNo_) {
		BankNo_ = bankNo_;
	}

	public String getBankName_() {
		return BankName_;
	}

	public void setBankName_(String bankName_) {
		BankName_ = bankName_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public String getIVNo_() {
		return IVNo_;
	}

	public void setIVNo_(String iVNo_) {
		IVNo_ = iVNo_;
	}

	public Double getIVAmount_() {
		return IVAmount_;
	}

	public void setIVAmount_(Double iVAmount_) {
		IVAmount_ = iVAmount_;
	}

	public String getManageNo_() {
		return ManageNo_;
	}

	public void setManageNo_(String manageNo_) {
		ManageNo_ = manageNo_;
	}

	public Double getNotAmount_() {
		return NotAmount_;
	}

	public void setNotAmount_(Double notAmount_) {
		NotAmount_ = notAmount_;
	}

	// Returns null when the source line number was never set, since the column is nullable, and
	// unboxing that result to int without a check throws NullPointerException.
	public Integer getSrcIt_() {
		return SrcIt_;
	}

	public void setSrcIt_(Integer srcIt_) {
		SrcIt_ = srcIt_;
	}
}
