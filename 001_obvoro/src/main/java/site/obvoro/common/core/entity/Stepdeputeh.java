/*
 * Maps the header of a process quotation (工序报价单-单头) to the stepdeputeh MySQL table, as a Spring
 * component and JPA entity on CustomEntity. A header is unique per company, document type TB_ and
 * number TBNo_, and a second index serves lookups by company and process code. Beside the document
 * data it carries a status code, an effective flag and creator and updater audit fields, each a
 * boxed value with a plain getter and setter. The detail entity Stepdeputeb shares CorpNo_ and a
 * 20-character TBNo_ but has no TB_ field.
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
 * 工序报价单-单头
 * */
@Component
@Entity
@Table(name = "stepdeputeh", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "IX_CorpNo_", columnList = "CorpNo_,TB_,TBNo_", unique = true), //
		@Index(name = "IX_StepCode_", columnList = "CorpNo_,StepCode_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("工序报价单-单头")
public class Stepdeputeh extends CustomEntity {
	// Generated Long key named by the PRIMARY index. The indexes list field names, while the
	// @Column name holds only a label.
	@Id
	@Column(name = "主键UID", nullable = false, length = 19)
	@GeneratedValue
	private Long UID_;

	@Column(name = "公司别", nullable = false, length = 10)
	private String CorpNo_;

	// Document type of at most 4 characters. It is the part of the unique key after CorpNo_, so
	// the same TBNo_ may appear under different types.
	@Column(name = "单别", nullable = false, length = 4)
	private String TB_;

	@Column(name = "单号", nullable = false, length = 20)
	private String TBNo_;

	// Quotation date, declared through columnDefinition as a datetime column and held as the
	// framework's Datetime type.
	@Column(name = "报价日期", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;

	@Column(name = "部门代码", nullable = false, length = 28)
	private String DeptCode_;

	@Column(name = "工序代码", nullable = false, length = 10)
	private String StepCode_;

	@Column(name = "管理编号", nullable = true, length = 20)
	private String ManageNo_;

	@Column(name = "备注", nullable = true, length = 100)
	private String Remark_;

	// Required status code. The getter returns an Integer, so unboxing an unset value throws
	// NullPointerException.
	@Column(name = "单据状态", nullable = false, length = 11)
	private Integer Status_;

	@Column(name = "生效否", nullable = false, length = 1)
	private Boolean Final_;

	// Audit fields for the last change. These and AppUser_ and AppDate_ are all declared non-null,
	// so they need values before a row is written.
	@Column(name = "更新人员", nullable = false, length = 10)
	private String UpdateUser_;

	@Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;

	@Column(name = "建档人员", nullable = false, length = 10)
	private String AppUser_;

	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	// Explicit no-argument constructor that only calls CustomEntity's constructor; JPA needs a
	// no-argument constructor to create entities.
	public Stepdeputeh() {
		super();
	}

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

	public String getDeptCode_() {
		return DeptCode_;
	}

	public void setDeptCode_(String deptCode_) {
		DeptCode_ = deptCode_;
	}

	public String getStepCode_() {
		return StepCode_;
	}

	public void setStepCode_(String stepCode_) {
		StepCode_ = stepCode_;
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
