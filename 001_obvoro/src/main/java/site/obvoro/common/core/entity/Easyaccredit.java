/*
 * Maps one row of the MySQL table easyaccredit, a log of verification codes for forgotten-password
 * requests, to a bean with an id, the code, a phone number, the creating user and the time.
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
 * 忘记密码验证码记录表
 */
@Component
@Entity
@Description("忘记密码验证码记录表")
@Table(name = "easyaccredit", indexes = { //
		@javax.persistence.Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@javax.persistence.Index(name = "Code_", columnList = "Code_") })
@SqlServer(type = SqlServerType.Mysql)
public class Easyaccredit extends CustomEntity {

	@GeneratedValue
	@Id
	@Column(name = "更新ID", length = 11, nullable = false)
	private Integer UID_;
	// The Code_ index is not unique, so a lookup by code can match several rows, for example the
	// same code issued to two phones.
	@Column(name = "授权码", length = 10, nullable = false)
	private String Code_;
	// Phone_ and AppUser_ may be null, while Code_ and AppDate_ must be set.
	@Column(name = "授权的手机号码", length = 20)
	private String Phone_;
	@Column(name = "建档人员", length = 10)
	private String AppUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer uID_) {
		UID_ = uID_;
	}

	public String getCode_() {
		return Code_;
	}

	public void setCode_(String code_) {
		Code_ = code_;
	}

	public String getPhone_() {
		return Phone_;
	}

	public void setPhone_(String phone_) {
		Phone_ = phone_;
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
