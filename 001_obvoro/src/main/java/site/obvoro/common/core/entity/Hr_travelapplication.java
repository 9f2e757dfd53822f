/*
 * Maps one business-trip request row of the MySQL table hr_travelapplication to a bean: the
 * company, the applicant, an optional customer, the reason and plan, the trip's start and end, and
 * who created and last changed it and when. The class holds data only, with plain getters and
 * setters and no insert hook, so every audit field must be filled by the caller before saving.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * Index column lists name the Java fields directly, so renaming UID_, CorpNo_, Proposer_ or
 * StartDate_ means editing these strings too; the second index orders rows by company, then
 * applicant, then start date.
 */
@Component
@Entity
@Table(name = "hr_travelapplication", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_CorpNo_", columnList = "CorpNo_,Proposer_,StartDate_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("出差申请")
public class Hr_travelapplication extends CustomEntity {
	// Generated surrogate key, so a new row leaves it unset.
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 19, nullable = false)
	private Long UID_;
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "申请人", length = 10, nullable = false)
	private String Proposer_;
	// The only business field declared nullable, so a trip need not name a customer.
	@Column(name = "出差客户", length = 10)
	private String CusCode_;
	@Column(name = "出差事由", length = 50, nullable = false)
	private String Reason_;
	@Column(name = "出差计划", length = 100, nullable = false)
	private String Plan_;
	// Both dates are stored as datetime, and nothing in this class checks that EndDate_ is not
	// before StartDate_.
	@Column(name = "开始日期", nullable = false, columnDefinition = "datetime")
	private Datetime StartDate_;
	@Column(name = "结束日期", nullable = false, columnDefinition = "datetime")
	private Datetime EndDate_;
	@Column(name = "修改人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "创建人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "创建日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	public Long getUID_() {
		return UID_;
	}

	public void setUID_(Long uID_) {
		UID_ = uID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getProposer_() {
		return Proposer_;
	}

	public void setProposer_(String proposer_) {
		Proposer_ = proposer_;
	}

	public String getCusCode_() {
		return CusCode_;
	}

	public void setCusCode_(String cusCode_) {
		CusCode_ = cusCode_;
	}

	public String getReason_() {
		return Reason_;
	}

	public void setReason_(String reason_) {
		Reason_ = reason_;
	}

	public String getPlan_() {
		return Plan_;
	}

	public void setPlan_(String plan_) {
		Plan_ = plan_;
	}

	public Datetime getStartDate_() {
		return StartDate_;
	}

	public void setStartDate_(Datetime startDate_) {
		StartDate_ = startDate_;
	}

	public Datetime getEndDate_() {
		return EndDate_;
	}

	public void setEndDate_(Datetime endDate_) {
		EndDate_ = endDate_;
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

}
