/*
 * Maps one row of the cussharebrand table, which records, per enterprise and brand, whether
 * product data and stock quantities are shared with a partner given by a link card number or a
 * downstream account code. Only the primary key is unique, so the table does not stop duplicate
 * brand and partner rows. The class has no hooks, so every audit value comes from whatever code
 * builds the row.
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
 * 上、下游依品牌分享登记表
 */
@Component
@Entity
@Table(name = "cussharebrand", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_CusShareBrand_1", columnList = "CorpNo_,LinkCard_,Brand_"),
		@Index(name = "FK_CusShareBrand_Brand_", columnList = "CorpNo_,Brand_"),
		@Index(name = "IX_CusCode_", columnList = "CorpNo_,CusCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("上、下游依品牌分享登记表")
public class Cussharebrand extends CustomEntity {

	/**
	 * 主键 自增长
	 */
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;

	/**
	 * 企业编号
	 */
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;

	/**
	 * 商品品牌
	 */
	@Column(name = "商品品牌", length = 30, nullable = false)
	private String Brand_;

	/**
	 * 互联卡号
	 */
	@Column(name = "互联卡号", length = 10)
	private String LinkCard_;

	/**
	 * 下游帐套
	 */
	@Column(name = "下游帐套", length = 10)
	private String CusCode_;

	/**
	 * 商品资料分享
	 */
	@Column(name = "商品资料分享", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean PartShare_;

	/**
	 * 库存数量分享
	 */
	@Column(name = "库存数量分享", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean StockShare_;

	// Update user and time are nullable here, while the creation columns and UpdateKey_ below are
	// not, so a newly built row needs AppUser_, AppDate_ and UpdateKey_ set but not the update
	// pair.
	@Column(name = "更新人员", length = 10)
	private String UpdateUser_;

	@Column(name = "更新时间", columnDefinition = "datetime")
	private Datetime UpdateDate_;

	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	@Column(name = "更新ID", length = 38, nullable = false)
	private String UpdateKey_;

	@Column(name = "备注", length = 50)
	private String Remark_;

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

	public String getBrand_() {
		return Brand_;
	}

	public void setBrand_(String brand_) {
		Brand_ = brand_;
	}

	// LinkCard_ and CusCode_ are both nullable and nothing here requires one of them, so a row may
	// carry either, both or neither.
	public String getLinkCard_() {
		return LinkCard_;
	}

	public void setLinkCard_(String linkCard_) {
		LinkCard_ = linkCard_;
	}

	public String getCusCode_() {
		return CusCode_;
	}

	public void setCusCode_(String cusCode_) {
		CusCode_ = cusCode_;
	}

	// Returns the Boolean wrapper; it is null until set or loaded, even though the column defaults
	// to 0, so unboxing it into a boolean can throw NullPointerException.
	public Boolean getPartShare_() {
		return PartShare_;
	}

	public void setPartShare_(Boolean partShare_) {
		PartShare_ = partShare_;
	}

	// Same as getPartShare_: the wrapper may be null, because the 0 in @Describe is a column
	// default, not a field initializer.
	public Boolean getStockShare_() {
		return StockShare_;
	}

	public void setStockShare_(Boolean stockShare_) {
		StockShare_ = stockShare_;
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

	// Remark_ is optional and capped at 50 characters in its column definition; its accessors do
	// no trimming or length check.
	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

}
