/*
 * Maps one row of the cusfreight table, a customer freight rate. For one company and customer it
 * stores a logistics company code, a unit price and a confirmed flag, along with who created and
 * last updated the row. The class only holds data, and its accessors read and write fields
 * directly without checks.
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
 * IX_CusCode_ and IX_LogisCode_ are both non-unique and lead with CorpNo_. Nothing in this mapping
 * stops several rows for the same pair of customer and logistics code.
 */
@Component
@Entity
@Table(name = "cusfreight", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_CusCode_", columnList = "CorpNo_,CusCode_"),
		@Index(name = "IX_LogisCode_", columnList = "CorpNo_,Logistics_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户运费表")
public class Cusfreight extends CustomEntity {

	/** 主键UID */
	@Column(name = "主键UID", length = 19, nullable = false)
	@Id
	@GeneratedValue
	private java.lang.Long UID_;

	/** 公司别 */
	@Column(name = "公司别", length = 10, nullable = false)
	private java.lang.String CorpNo_;

	/** 客户代码 */
	@Column(name = "客户代码", length = 10, nullable = false)
	private java.lang.String CusCode_;

	/** 物流公司 */
	@Column(name = "物流公司", length = 10, nullable = false)
	private java.lang.String Logistics_;

	/** 单价 */
	@Column(name = "单价", precision = 18, scale = 4, nullable = false)
	private java.lang.Double OriUP_;

	/** 确认否 */
	@Column(name = "确认否", length = 1, nullable = false)
	private java.lang.Boolean Final_;

	/** 更新人员 */
	@Column(name = "更新人员", length = 10, nullable = false)
	private java.lang.String UpdateUser_;

	/** 更新日期 */
	@Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
	private Datetime UpdateDate_;
	
	/** 建档人员 */
	@Column(name = "建档人员", length = 10, nullable = false)
	private java.lang.String AppUser_;

	/** 建档日期 */
	@Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
	private Datetime AppDate_;	

	public java.lang.Long getUID_() {
		return UID_;
	}

	public void setUID_(java.lang.Long uID_) {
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

	public java.lang.String getLogistics_() {
		return Logistics_;
	}

	public void setLogistics_(java.lang.String logistics_) {
		Logistics_ = logistics_;
	}

	// OriUP_ maps to a required decimal(18,4) column. Unlike the rebate tables it carries no
	// @Describe default, so nothing here supplies 0.0000 when it is left unset.
	public java.lang.Double getOriUP_() {
		return OriUP_;
	}

	public void setOriUP_(java.lang.Double oriUP_) {
		OriUP_ = oriUP_;
	}

	// Final_ is a Boolean mapped to a required length-1 column. As a boxed type it reads null
	// until set, and unboxing it in a condition while it is null throws NullPointerException.
	public java.lang.Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(java.lang.Boolean final_) {
		Final_ = final_;
	}

	// The update and creation user and date fields are all non-nullable, and nothing in this class
	// fills them, so they must be set before a save.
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

	public java.lang.String getAppUser_() {
		return AppUser_;
	}

	public void setAppUser_(java.lang.String appUser_) {
		AppUser_ = appUser_;
	}

	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime appDate_) {
		AppDate_ = appDate_;
	}
	
	
}
