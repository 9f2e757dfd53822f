/*
 * Maps one row of the MySQL table logisticstemplatet onto a Spring component built on
 * CustomEntity; each row is the header of a freight template. CorpNo_ and LogisticsNo_ identify
 * the template, and Logisticstemplated detail rows carry the same two values to attach to it. The
 * header holds a title, status, default flag, free-shipping threshold, default freight amount, and
 * audit users and times. All members are plain stored values with no checks.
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
 * IX_CorpNo_ makes the template number unique within a company, so a second insert with the same
 * pair fails at the database. Nothing in these indexes limits how many templates of one company
 * have Default_ set.
 */
@Component
@Entity
@Table(name = "logisticstemplatet", //
		indexes = { // 设置索引
				@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
				@Index(name = "IX_CorpNo_", columnList = "CorpNo_,LogisticsNo_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("运费模板总表")
public class Logisticstemplatet extends CustomEntity {

	// Generated Long key; the business key is the CorpNo_ and LogisticsNo_ pair.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 19, nullable = false)
	private Long UID_;
	// 公司别
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// 模板编号
	@Column(name = "模板编号", length = 20, nullable = false)
	private String LogisticsNo_;
	// 模板标题
	@Column(name = "模板标题", length = 50)
	private String Subject_;
	// 状态(0草稿1启用2停用)
	@Column(name = "状态(0草稿1启用2停用)", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer Status_;
	// 默认模板
	@Column(name = "默认模板", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean Default_;
	// 包邮最低金额
	@Column(name = "包邮最低金额", length = 11, nullable = false)
	@Describe(def = "-1")
	private Integer LessAmount_;
	// 备注
	@Column(name = "备注", length = 100)
	private String Remark_;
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
	// 默认运费
	@Column(name = "默认运费", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer DefaultFreightAmount_;
	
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
	public String getLogisticsNo_() {
		return LogisticsNo_;
	}
	public void setLogisticsNo_(String logisticsNo_) {
		LogisticsNo_ = logisticsNo_;
	}
	public String getSubject_() {
		return Subject_;
	}
	public void setSubject_(String subject_) {
		Subject_ = subject_;
	}
	public Integer getStatus_() {
		return Status_;
	}
	public void setStatus_(Integer status_) {
		// Any Integer is accepted. The column label names 0, 1 and 2, and the declared default is
		// 0.
		Status_ = status_;
	}
	public Boolean getDefault_() {
		return Default_;
	}
	public void setDefault_(Boolean default_) {
		// A Boolean mapped to a length-1 column whose declared default is 0.
		Default_ = default_;
	}
	public Integer getLessAmount_() {
		return LessAmount_;
	}
	public void setLessAmount_(Integer lessAmount_) {
		// An Integer, so it holds whole amounts only; its declared default is -1.
		LessAmount_ = lessAmount_;
	}
	public String getRemark_() {
		return Remark_;
	}
	public void setRemark_(String remark_) {
		Remark_ = remark_;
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
		// The two audit users and two audit times are all declared not null, and nothing in this
		// class fills them.
		AppDate_ = appDate_;
	}
	public Integer getDefaultFreightAmount_() {
		return DefaultFreightAmount_;
	}
	public void setDefaultFreightAmount_(Integer defaultFreightAmount_) {
		// Also an Integer, so it holds whole amounts; its declared default is 0.
		DefaultFreightAmount_ = defaultFreightAmount_;
	}

}
