/*
 * Maps the wareh table, with one document header per company and document number. Each header
 * carries its type code TB_, date, supplier or department details, keeper, expense category,
 * status, confirmation flag, total amount and audit fields. The line items sit in wareb under the
 * same CorpNo_ and TBNo_. The class defines only getters and setters and computes nothing itself.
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
 * IX_CorpNo_ makes the document number unique per company. IX_TBDate_ orders a company's documents
 * by date and then by type for date-range listings, and IX_DeptCode_ groups them by department.
 */
@Component
@Entity
@Table(name = "wareh", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_", unique = true), //
		@Index(name = "IX_TBDate_", columnList = "CorpNo_,TBDate_,TB_"), //
		@Index(name = "IX_DeptCode_", columnList = "CorpNo_,DeptCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("器具单据表头")
public class Wareh extends CustomEntity {
	// 主键
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 19, nullable = false)
	private Long UID_;
	// 公司别
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// 单别
	@Column(name = "单别", length = 4, nullable = false)
	private String TB_;
	// 单据编号
	@Column(name = "单据编号", length = 20, nullable = false)
	private String TBNo_;
	// 单据日期
	@Column(name = "单据日期", columnDefinition = "datetime", nullable = false)
	private Datetime TBDate_;
	// 供应商名称(进库单使用)
	@Column(name = "供应商名称(进库单使用)", length = 30)
	private String SupName_;
	// 部门代码
	@Column(name = "部门代码", length = 30)
	private String DeptCode_;
	// 保管人
	@Column(name = "保管人", length = 20)
	private String SalesName_;
	// 类别(0.杂项费用1.制造费用2.管理费用3.销售费用-出库单使用)
	@Column(name = "类别(0.杂项费用1.制造费用2.管理费用3.销售费用-出库单使用)", length = 11)
	private Integer Type_;
	// 备注
	@Column(name = "备注", length = 100)
	private String Remark_;
	// 单据状态(-1作废0草稿1生效)
	@Column(name = "单据状态(-1作废0草稿1生效)", length = 11, nullable = false)
	private Integer Status_;
	// 确认否
	@Column(name = "确认否", length = 1, nullable = false)
	private Boolean Final_;
	// 总金额
	@Column(name = "总金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double TOriAmount_;
	// The four audit columns are NOT NULL with no default declared here, and no insert hook fills
	// them, so they must be set before saving.
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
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

	// Nullable and capped at 30 characters. The column name reserves it for inbound documents.
	public String getSupName_() {
		return SupName_;
	}

	public void setSupName_(String supName_) {
		SupName_ = supName_;
	}

	public String getDeptCode_() {
		return DeptCode_;
	}

	public void setDeptCode_(String deptCode_) {
		DeptCode_ = deptCode_;
	}

	public String getSalesName_() {
		return SalesName_;
	}

	public void setSalesName_(String salesName_) {
		SalesName_ = salesName_;
	}

	// Nullable expense category, coded 0 to 3, which the column name reserves for outbound
	// documents, so it may be null on other document types.
	public Integer getType_() {
		return Type_;
	}

	public void setType_(Integer type_) {
		Type_ = type_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	// Status codes follow the column name: -1 voided, 0 draft and 1 effective. The field is a
	// plain Integer, so nothing here rejects other values.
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

	// Header total, defaulting to 0.0000 and stored with four decimals. No code here sums the
	// wareb amounts into it, so callers must keep the header total and its lines in step.
	public Double getTOriAmount_() {
		return TOriAmount_;
	}

	public void setTOriAmount_(Double tOriAmount_) {
		TOriAmount_ = tOriAmount_;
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
