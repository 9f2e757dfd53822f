/*
 * Maps the header row of the piecework entry document to the workpieceh table. It carries the
 * document date, the shift, totals, a status and audit fields. Detail rows in Workpieceb share
 * this header's CorpNo_ and TBNo_. The totals are stored fields only, and nothing here sums them
 * from the detail rows. Like the detail entity, it is a bean of fields with getters and setters.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * CorpNo_ + TBNo_ is unique, so each company has at most one header per document number. CorpNo_ +
 * TBDate_ supports listing a company's documents by date.
 */
@Component
@Entity
@Table(name = "workpieceh", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_TBNo", columnList = "CorpNo_,TBNo_", unique = true),
		@Index(name = "CorpNo_TBDate", columnList = "CorpNo_,TBDate_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("员工计件录入(新)表-单头")
public class Workpieceh extends CustomEntity {
	// Surrogate key, generated through JPA's @GeneratedValue.
	@Id
	@GeneratedValue
	@javax.persistence.Column(name = "主键", length = 19, nullable = false)
	private Long UID_;
	@javax.persistence.Column(name = "企业帐套", length = 10, nullable = false)
	private String CorpNo_;
	// Stored as a datetime column. It uses the framework's Datetime type, not java.util types.
	@javax.persistence.Column(name = "日期", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;
	@javax.persistence.Column(name = "单号", length = 20, nullable = false)
	private String TBNo_;
	// Per the column description, 0 is the day shift and 1 is the night shift. The column is
	// required, with no default.
	@javax.persistence.Column(name = "班次（0：白班，1：夜班）", length = 11, nullable = false)
	private Integer Shift_;
	// Defaults to 0.0000. Any link to the detail quantities has to be kept by the code that saves
	// the document.
	@Describe(def = "0.0000")
	@javax.persistence.Column(name = "总数量", nullable = true, precision = 18, scale = 4)
	private Double TNum_;
	// Required, with no @Describe default, so it must be set before saving, for example to 0.0 for
	// an empty document.
	@javax.persistence.Column(name = "总金额", nullable = false, precision = 18, scale = 4)
	private Double Amount_;
	@Describe(def = "0.0000")
	@javax.persistence.Column(name = "总工时", nullable = true, precision = 18, scale = 4)
	private Double THour_;
	@javax.persistence.Column(name = "备注", length = 100, nullable = true)
	private String Remark_;
	// Per the column description, -1 is voided, 0 is draft and 1 is effective.
	@javax.persistence.Column(name = "-1：作废；0草稿；1生效", length = 11, nullable = false)
	private Integer Status_;
	@javax.persistence.Column(name = "确认否", length = 1, nullable = false)
	private Boolean Final_;
	// The four audit fields (update time and user, creation time and user) are all non-nullable
	// and have no defaults here, so the caller must fill them.
	@javax.persistence.Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@javax.persistence.Column(name = "更新人", length = 10, nullable = false)
	private String UpdateUser_;
	@javax.persistence.Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	@javax.persistence.Column(name = "创建人", length = 10, nullable = false)
	private String AppUser_;

	// property setter and getter below

	public Long getUID_() {
		return UID_;
	}

	public void setUID_(Long UID_) {
		this.UID_ = UID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		this.CorpNo_ = corpNo_;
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

	public Integer getShift_() {
		return Shift_;
	}

	public void setShift_(Integer shift_) {
		this.Shift_ = shift_;
	}

	public Double getTNum_() {
		return TNum_;
	}

	public void setTNum_(Double TNum_) {
		this.TNum_ = TNum_;
	}

	public Double getAmount_() {
		return Amount_;
	}

	public void setAmount_(Double amount_) {
		this.Amount_ = amount_;
	}

	public Double getTHour_() {
		return THour_;
	}

	public void setTHour_(Double THour_) {
		this.THour_ = THour_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		this.Remark_ = remark_;
	}

	public Integer getStatus_() {
		return Status_;
	}

	public void setStatus_(Integer status_) {
		this.Status_ = status_;
	}

	public Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(Boolean final_) {
		this.Final_ = final_;
	}

	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}

	public void setUpdateDate_(Datetime updateDate_) {
		this.UpdateDate_ = updateDate_;
	}

	public String getUpdateUser_() {
		return UpdateUser_;
	}

	public void setUpdateUser_(String updateUser_) {
		this.UpdateUser_ = updateUser_;
	}

	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime appDate_) {
		this.AppDate_ = appDate_;
	}

	public String getAppUser_() {
		return AppUser_;
	}

	// Plain assignment. The column allows 10 characters, and no length check is made here.
	public void setAppUser_(String appUser_) {
		this.AppUser_ = appUser_;
	}
}
