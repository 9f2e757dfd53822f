/*
 * Maps one cashier shift-handover record in the cashdutyh table. Each record holds a document type
 * and number per company, the handover time, a set of money totals from opening to closing
 * balance, status flags, and the on-duty and relieving staff with their timestamps. Only plain
 * getters and setters touch the fields, with no validation or computed values, so any relation
 * between the amounts is kept by the callers that fill them. The unique index on CorpNo_ and TBNo_
 * allows one record per document number in a company. The index on CorpNo_, TBDate_ and TB_ serves
 * lookups by company, handover time and type.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

/**
 * 收银值班交接表
 */
@Component
@Entity
@Table(name = "cashdutyh", indexes = {
	@Index(name = "PRIMARY", columnList = "UID_", unique = true),
	@Index(name = "CorpNo__2", columnList = "CorpNo_,TBNo_", unique = true),
	@Index(name = "CorpNo_", columnList = "CorpNo_,TBDate_,TB_"),
})
@SqlServer(type = SqlServerType.Mysql)
@Description("收银值班交接表")
public class Cashdutyh extends CustomEntity {
	//主键
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	//企业编号
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	//单别
	@Column(name = "单别", length = 4, nullable = false)
	private String TB_;
	//单号
	@Column(name = "单号", length = 20, nullable = false)
	private String TBNo_;
	//交接时间
	@Column(name = "交接时间", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;
	//期初余额
	@Column(name = "期初余额", precision = 18, scale = 4, nullable = false)
	private Double InitAmount_;
	//本期营业额
	@Column(name = "本期营业额", precision = 18, scale = 4, nullable = false)
	private Double OriAmount_;
	//现金收款
	@Column(name = "现金收款", precision = 18, scale = 4, nullable = false)
	private Double CashAmount_;
	//其它收款
	@Column(name = "其它收款", precision = 18, scale = 4, nullable = false)
	private Double OtherAmount_;
	//赠品合计
	@Column(name = "赠品合计", precision = 18, scale = 4, nullable = false)
	private Double FreeAmount_;
	//其它优惠
	@Column(name = "其它优惠", precision = 18, scale = 4, nullable = false)
	private Double PreAmount_;
	//期末余额
	@Column(name = "期末余额", precision = 18, scale = 4, nullable = false)
	private Double EndAmount_;
	// 备注
	@Column(name = "备注", length = 50, nullable = false)
	private String Remark_;
	// 单据状态
	@Column(name = "单据状态", length = 11, nullable = false)
	private Integer Status_;
	// 生效状态
	@Column(name = "生效状态", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean Final_;
	// 结账否
	@Column(name = "结账否", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean Lock_;
	//接班人员
	@Column(name = "接班人员", length = 10, nullable = false)
	private String UpdateUser_;
	//更新日期
	@Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	//值班人员
	@Column(name = "值班人员", length = 10, nullable = false)
	private String AppUser_;
	//建档日期
	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	// This is null until the generated key is assigned, and unboxing it to int before then throws
	// NullPointerException.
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

	// TBNo_ must be unique within CorpNo_. Storing number X for company C001 twice breaks the
	// CorpNo__2 unique index, while the same X under company C002 is allowed.
	public void setTBNo_(String TBNo_) {
		this.TBNo_ = TBNo_;
	}

	public Datetime getTBDate_() {
		return TBDate_;
	}

	// TBDate_ sits second in the CorpNo_ index, so a query that filters by company and then by a
	// handover time range can use that index.
	public void setTBDate_(Datetime TBDate_) {
		this.TBDate_ = TBDate_;
	}

	public Double getInitAmount_() {
		return InitAmount_;
	}

	// The amounts are Double while their columns declare precision 18 and scale 4, which allows up
	// to 14 digits before the point and 4 after. A value such as 0.1 is not exact in binary
	// floating point, so comparisons of these totals should allow for rounding.
	public void setInitAmount_(Double initAmount_) {
		InitAmount_ = initAmount_;
	}

	public Double getOriAmount_() {
		return OriAmount_;
	}

	public void setOriAmount_(Double oriAmount_) {
		OriAmount_ = oriAmount_;
	}

	public Double getCashAmount_() {
		return CashAmount_;
	}

	public void setCashAmount_(Double cashAmount_) {
		CashAmount_ = cashAmount_;
	}

	public Double getOtherAmount_() {
		return OtherAmount_;
	}

	public void setOtherAmount_(Double otherAmount_) {
		OtherAmount_ = otherAmount_;
	}

	public Double getFreeAmount_() {
		return FreeAmount_;
	}

	public void setFreeAmount_(Double freeAmount_) {
		FreeAmount_ = freeAmount_;
	}

	public Double getPreAmount_() {
		return PreAmount_;
	}

	public void setPreAmount_(Double preAmount_) {
		PreAmount_ = preAmount_;
	}

	public Double getEndAmount_() {
		return EndAmount_;
	}

	// The value is stored as given, and nothing here derives the closing balance from the opening
	// balance and the period amounts.
	public void setEndAmount_(Double endAmount_) {
		EndAmount_ = endAmount_;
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

	// Status_ is a bare Integer whose codes this class does not interpret.
	public void setStatus_(Integer status_) {
		Status_ = status_;
	}

	public Boolean getFinal_() {
		return Final_;
	}

	// Final_ and Lock_ declare a default of "0" through Describe, but the Java fields still start
	// null, so these getters can return null on a new object.
	public void setFinal_(Boolean final_) {
		Final_ = final_;
	}

	public Boolean getLock_() {
		return Lock_;
	}

	public void setLock_(Boolean lock_) {
		Lock_ = lock_;
	}

	public String getUpdateUser_() {
		return UpdateUser_;
	}

	// By its column label this holds the relieving staff member, while AppUser_ holds the staff
	// member on duty.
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

}
