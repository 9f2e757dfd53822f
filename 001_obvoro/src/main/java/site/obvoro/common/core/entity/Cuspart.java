/*
 * Maps one row of the cuspart table, pairing an enterprise's own part code with the part code a
 * given customer uses for the same item, plus a remark and creation and update audit columns. The
 * class holds state only: fields are read and written through plain getters and setters, and it
 * defines no insert or update hook of its own, so nothing in it fills the not-null columns before
 * a save.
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
 * Both unique indexes cover the same three columns, CorpNo_, CusCode_ and PartCode_, in different
 * orders, so a customer can map a given enterprise part only once per enterprise. The
 * CusCode_,CusPart_ index is not unique, so one customer part code may point at several enterprise
 * parts.
 */
@Component
@Entity
@Table(name = "cuspart", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_CusPart", columnList = "CorpNo_,CusCode_,PartCode_", unique = true),
		@Index(name = "CorpNo_", columnList = "CorpNo_,PartCode_,CusCode_", unique = true),
		@Index(name = "CusCode_CusPart", columnList = "CusCode_,CusPart_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("客户料号对照表")
public class Cuspart extends CustomEntity {
	
	/**
	 *  自增长主键
	 */
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	
	/**
	 *  企业编号
	 */
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	
	/**
	 * 客户代码
	 */
	@Column(name = "客户代码", length = 10, nullable = false)
	private String CusCode_;
	
	/**
	 * 企业料号
	 */
	@Column(name = "企业料号", length = 18, nullable = false)
	private String PartCode_;
	
	/**
	 * 客户料号
	 */
	@Column(name = "客户料号", length = 18, nullable = false)
	private String CusPart_;
	
	/**
	 * 备注
	 */
	@Column(name = "备注", length = 50)
	private String Remark_;
	
	// The four audit columns below are not null, and this class does not stamp them, so whatever
	// code builds the row must set the user codes and Datetime values before it is stored.
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	
	@Column(name = "更新ID", length = 38)
	private String UpdateKey_;
	
	// SCorpNo_ and SPartCode_ are both optional, and SPartCode_ allows 20 characters where
	// PartCode_ allows 18.
	@Column(name = "SCorpNo_", length = 10)
	private String SCorpNo_;

	@Column(name = "SPartCode_", length = 20)
	private String SPartCode_;

	// Accessors store and return each field exactly as given, with no null, trimming or length
	// check.
	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer UID_) {
		this.UID_ = UID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getCusCode_() {
		return CusCode_;
	}

	public void setCusCode_(String cusCode_) {
		CusCode_ = cusCode_;
	}

	public String getPartCode_() {
		return PartCode_;
	}

	public void setPartCode_(String partCode_) {
		PartCode_ = partCode_;
	}

	public String getCusPart_() {
		return CusPart_;
	}

	public void setCusPart_(String cusPart_) {
		CusPart_ = cusPart_;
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
		AppDate_ = appDate_;
	}

	public String getUpdateKey_() {
		return UpdateKey_;
	}

	public void setUpdateKey_(String updateKey_) {
		UpdateKey_ = updateKey_;
	}

	public String getSCorpNo_() {
		return SCorpNo_;
	}

	public void setSCorpNo_(String sCorpNo_) {
		SCorpNo_ = sCorpNo_;
	}

	public String getSPartCode_() {
		return SPartCode_;
	}

	public void setSPartCode_(String sPartCode_) {
		SPartCode_ = sPartCode_;
	}

}
