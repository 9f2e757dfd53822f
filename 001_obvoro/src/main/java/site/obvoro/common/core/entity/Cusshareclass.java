/*
 * Maps one row of the cusshareclass table, a per-enterprise setting saying whether a top-level
 * category Class1_ is authorized for sharing, with a sequence number It_ and audit columns. It
 * holds fields only, with plain accessors and no hooks, and unlike the brand share table it has no
 * UpdateKey_ or remark column.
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
 * The CorpNo_,Class1_ index is not unique, so the table itself allows more than one row for the
 * same category in an enterprise.
 */
@Component
@Entity
@Table(name = "cusshareclass", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_CorpNo_", columnList = "CorpNo_,Class1_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("商家大类分享设置表")
public class Cusshareclass extends CustomEntity {

	/**
	 *  主键
	 */
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 19, nullable = false)
	private Long UID_;
	
	/**
	 *  公司别
	 */
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	
	/**
	 *  大类
	 */
	@Column(name = "大类", length = 30, nullable = false)
	private String Class1_;
	
	/**
	 *  序
	 */
	@Column(name = "序", length = 11, nullable = false)
	private Integer It_;
	
	/**
	 *  授权否(true表示已授权，false表示未授权)
	 */
	@Column(name = "授权否(true已授权，false未授权)", length = 1, nullable = false)
	private Boolean Authorize_;
	
	// All four audit columns are not null and this class fills none of them, so user codes and
	// times must be set before a save.
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	// UID_ is a Long here, sized 19 digits, where the sibling entities use Integer, so code that
	// copies keys between them must convert.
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

	public String getClass1_() {
		return Class1_;
	}

	public void setClass1_(String class1_) {
		Class1_ = class1_;
	}

	public Integer getIt_() {
		return It_;
	}

	public void setIt_(Integer it_) {
		It_ = it_;
	}

	// Boolean wrapper: true means authorized, false not; it is null until set, so unboxing can
	// throw NullPointerException.
	public Boolean getAuthorize_() {
		return Authorize_;
	}

	public void setAuthorize_(Boolean authorize_) {
		Authorize_ = authorize_;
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
