/*
 * Maps one row of the MySQL table discountreason, a per-company list of discount reasons, to a
 * bean holding an id, the company, the reason text and creation audit fields, each with a plain
 * getter and setter.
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
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 优惠原因表
 */
@Component
@Entity
@Description("优惠原因表")
@Table(name = "discountreason", indexes = { //
		@javax.persistence.Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@javax.persistence.Index(name = "CorpNo_", columnList = "CorpNo_") })
@SqlServer(type = SqlServerType.Mysql)
public class Discountreason extends CustomEntity {

	@GeneratedValue
	@Id
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	// Only UID_ is unique; the CorpNo_ index serves lookups, so one company may store the same
	// reason text more than once.
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "优惠原因", length = 100, nullable = false)
	private String Subject_;
	// Both audit fields are non-nullable and nothing here fills them in, so the creator and the
	// Datetime must be supplied.
	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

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

	public String getSubject_() {
		return Subject_;
	}

	public void setSubject_(String subject_) {
		Subject_ = subject_;
	}

	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime appDate_) {
		AppDate_ = appDate_;
	}

	public String getAppUser_() {
		return AppUser_;
	}

	public void setAppUser_(String appUser_) {
		AppUser_ = appUser_;
	}

}
