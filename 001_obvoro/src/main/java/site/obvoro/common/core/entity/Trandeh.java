/*
 * Maps one header row of an online purchase order in the trandeh table onto a Spring-managed
 * entity with one field per column and plain accessors. The entity key is company number plus
 * order number, and the Trandeb lines carry the same pair. Unlike Trand2h, this class overrides no
 * lifecycle hooks, so it assigns none of the required audit fields or the order total itself.
 * Several required counters and flags get zero defaults declared through Describe.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * Uniqueness is declared on company, system type and order number, and separately on company,
 * order number and both customer columns. CorpNo_TBDate_ serves date-ordered listings per company,
 * optionally by system type.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = "trandeh", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_TBNo", columnList = "CorpNo_,TB_,TBNo_", unique = true),
		@Index(name = "CorpNo_CusCorpNo_", columnList = "CorpNo_,TBNo_,CusCode_,CusCorpNo_", unique = true),
		@Index(name = "CorpNo_TBDate_", columnList = "CorpNo_,TBDate_,TB_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("在线采购单-单头")
public class Trandeh extends CustomEntity {
	// Generated surrogate key, unique through PRIMARY but not part of the entity key.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "系统单别", length = 4, nullable = false)
	private String TB_;
	@Column(name = "订单单号", length = 20, nullable = false)
	private String TBNo_;
	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;
	// The customer company is required while the customer code is optional, yet both sit in a
	// unique index with the order number.
	@Column(name = "客户企业编号", length = 10, nullable = false)
	private String CusCorpNo_;
	@Column(name = "客户代码", length = 10)
	private String CusCode_;
	@Column(name = "会员卡号", length = 10)
	private String CardNo_;
	// Required and without a default, so every insert has to supply a user type.
	@Column(name = "用户类型", length = 11, nullable = false)
	private Integer CusType_;
	// Processing progress starts at 0 through its declared default.
	@Column(name = "处理进度", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer Process_;
	// Expected delivery date; it is optional, unlike TBDate_.
	@Column(name = "期望交期", columnDefinition = "datetime")
	private Datetime ReceiveDate_;
	@Column(name = "管理编号", length = 30)
	private String ManageNo_;
	@Column(name = "备注", length = 100)
	private String Remark_;
	@Column(name = "单据状态", length = 11, nullable = false)
	private Integer Status_;
	@Column(name = "确认否", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean Final_;
	// Order total, defaulting to 0.0000; no code here sums it from the Trandeb lines, so keeping
	// the two in step is up to the caller.
	@Column(name = "单据总额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double TOriAmount_;
	@Column(name = "打印次数", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer PrintTimes_;
	// The four audit fields from here on are all required, and no hook in this class fills them.
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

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

	public String getCusCorpNo_() {
		return CusCorpNo_;
	}

	public void setCusCorpNo_(String cusCorpNo_) {
		CusCorpNo_ = cusCorpNo_;
	}

	public String getCusCode_() {
		return CusCode_;
	}

	public void setCusCode_(String cusCode_) {
		CusCode_ = cusCode_;
	}

	public String getCardNo_() {
		return CardNo_;
	}

	public void setCardNo_(String cardNo_) {
		CardNo_ = cardNo_;
	}

	public Integer getCusType_() {
		return CusType_;
	}

	public void setCusType_(Integer cusType_) {
		CusType_ = cusType_;
	}

	public Integer getProcess_() {
		return Process_;
	}

	public void setProcess_(Integer process_) {
		Process_ = process_;
	}

	public Datetime getReceiveDate_() {
		return ReceiveDate_;
	}

	public void setReceiveDate_(Datetime receiveDate_) {
		ReceiveDate_ = receiveDate_;
	}

	public String getManageNo_() {
		return ManageNo_;
	}

	public void setManageNo_(String manageNo_) {
		ManageNo_ = manageNo_;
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

	public Double getTOriAmount_() {
		return TOriAmount_;
	}

	public void setTOriAmount_(Double TOriAmount_) {
		this.TOriAmount_ = TOriAmount_;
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

	// Within this class this setter is the only thing that gives the creation date a value.
	public void setAppDate_(Datetime appDate_) {
		AppDate_ = appDate_;
	}

}
