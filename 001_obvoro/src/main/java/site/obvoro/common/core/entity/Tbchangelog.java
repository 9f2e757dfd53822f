/*
 * Maps the MySQL table tbchangelog, a change log in which each row records one field edit on one
 * line of a document. A row holds the company, TB_, the document number and line It_, the reason
 * given, the field's code and display name, its old and new values, and who recorded the change
 * and when. The class is a plain bean of private fields with matching getters and setters. It
 * overrides no insert or update hook, so the caller must fill every not-null column before saving,
 * including AppUser_ and AppDate_.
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
 * Registered both as a Spring component and as a persistence entity. The only declared index is
 * the unique PRIMARY index on UID_, so several rows for the same document, line and field can
 * coexist, one per recorded change.
 */
@Component
@Entity
@Table(name = "tbchangelog", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("单据变更日志表")
public class Tbchangelog extends CustomEntity {

	// The key is generated, so a new row is saved with UID_ left unset.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;

	@Column(name = "单别", length = 4, nullable = false)
	private String TB_;

	@Column(name = "单号", length = 20, nullable = false)
	private String TBNo_;

	@Column(name = "单序", length = 11, nullable = false)
	private Integer It_;

	@Column(name = "变更原因", length = 100, nullable = false)
	private String Log_;

	@Column(name = "字段代码", length = 30, nullable = false)
	private String Field_;

	@Column(name = "字段名称", length = 30, nullable = false)
	private String FieldName_;

	// Old and new values are both held as text of up to 30 characters, so a numeric or date value
	// has to be turned into a string before it is logged.
	@Column(name = "原值", length = 30, nullable = false)
	private String OldValue_;

	@Column(name = "新值", length = 30, nullable = false)
	private String NewValue_;

	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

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

	public Integer getIt_() {
		return It_;
	}

	public void setIt_(Integer it_) {
		It_ = it_;
	}

	public String getLog_() {
		return Log_;
	}

	public void setLog_(String log_) {
		Log_ = log_;
	}

	public String getField_() {
		return Field_;
	}

	public void setField_(String field_) {
		Field_ = field_;
	}

	public String getFieldName_() {
		return FieldName_;
	}

	public void setFieldName_(String fieldName_) {
		FieldName_ = fieldName_;
	}

	public String getOldValue_() {
		return OldValue_;
	}

	public void setOldValue_(String oldValue_) {
		OldValue_ = oldValue_;
	}

	public String getNewValue_() {
		return NewValue_;
	}

	public void setNewValue_(String newValue_) {
		NewValue_ = newValue_;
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
