/*
 * Maps one row of the cuscare table, a customer care record. For one company and customer it logs
 * a phone call: the mobile number, the call length and a summary of what was discussed. It also
 * holds an optional remark and who created and last updated the record. The class holds data only,
 * and each accessor reads or writes its field directly.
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
 * Only the primary index is declared, so this mapping gives no index for lookups by CorpNo_ or
 * CusCode_. The key is an Integer with length 11, smaller than the Long keys of length 19 used by
 * the other tables here.
 */
@Component
@Entity
@Table(name = "cuscare", indexes = @Index(name = "PRIMARY", columnList = "UID_", unique = true))
@SqlServer(type = SqlServerType.Mysql)
@Description("客户关怀表")
public class Cuscare extends CustomEntity {

	/** 主键UID */
	@Column(name = "主键UID", length = 11, nullable = false)
	@Id
	@GeneratedValue
	private java.lang.Integer UID_;

	/** 公司别 */
	@Column(name = "公司别", length = 10, nullable = false)
	private java.lang.String CorpNo_;

	/** 客户代码 */
	@Column(name = "客户代码", length = 10, nullable = false)
	private java.lang.String CusCode_;

	/** 手机号码 */
	@Column(name = "手机号码", length = 11, nullable = false)
	private java.lang.String Mobile_;

	/** 通话时长 */
	@Column(name = "通话时长", length = 11, nullable = false)
	private java.lang.Integer TalkLength_;

	/** 通话摘要 */
	@Column(name = "通话摘要", length = 200, nullable = false)
	private java.lang.String Matter_;

	/** 备注 */
	@Column(name = "备注", length = 200)
	private java.lang.String Remark_;

	/** 建档人员 */
	@Column(name = "建档人员", length = 10, nullable = false)
	private java.lang.String AppUser_;

	/** 建档日期 */
	@Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
	private Datetime AppDate_;

	/** 更新人员 */
	@Column(name = "更新人员", length = 10, nullable = false)
	private java.lang.String UpdateUser_;

	/** 更新日期 */
	@Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
	private Datetime UpdateDate_;

	public java.lang.Integer getUID_() {
		return UID_;
	}

	public void setUID_(java.lang.Integer uID_) {
		UID_ = uID_;
	}

	public java.lang.String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(java.lang.String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public java.lang.String getCusCode_() {
		return CusCode_;
	}

	public void setCusCode_(java.lang.String cusCode_) {
		CusCode_ = cusCode_;
	}

	/**
	 * Mobile_ is required and limited to 11 characters.
	 */
	public java.lang.String getMobile_() {
		return Mobile_;
	}

	public void setMobile_(java.lang.String mobile_) {
		Mobile_ = mobile_;
	}

	/**
	 * TalkLength_ is required and stored as a whole number; this class sets no unit or range for
	 * it.
	 */
	public java.lang.Integer getTalkLength_() {
		return TalkLength_;
	}

	public void setTalkLength_(java.lang.Integer talkLength_) {
		TalkLength_ = talkLength_;
	}

	/**
	 * Matter_ is required and holds up to 200 characters. Remark_ has the same length limit but
	 * may be null.
	 */
	public java.lang.String getMatter_() {
		return Matter_;
	}

	public void setMatter_(java.lang.String matter_) {
		Matter_ = matter_;
	}

	public java.lang.String getRemark_() {
		return Remark_;
	}

	public void setRemark_(java.lang.String remark_) {
		Remark_ = remark_;
	}

	public java.lang.String getAppUser_() {
		return AppUser_;
	}

	public void setAppUser_(java.lang.String appUser_) {
		AppUser_ = appUser_;
	}

	/**
	 * AppDate_ and UpdateDate_ map to datetime columns, and their getters return the held Datetime
	 * reference, not a copy.
	 */
	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime appDate_) {
		AppDate_ = appDate_;
	}

	public java.lang.String getUpdateUser_() {
		return UpdateUser_;
	}

	public void setUpdateUser_(java.lang.String updateUser_) {
		UpdateUser_ = updateUser_;
	}

	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}

	public void setUpdateDate_(Datetime updateDate_) {
		UpdateDate_ = updateDate_;
	}

}
