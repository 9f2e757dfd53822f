/*
 * Maps a per-location stock summary row (分仓库存汇总表) to the stockcwt MySQL table, as a Spring
 * component and JPA entity on CustomEntity. A row pairs a company, a product code and a storage
 * location CWCode_ with the stored quantity, the safe-stock bounds and the update audit fields.
 * Each field is a boxed value with a plain getter and setter. Only the PRIMARY index on UID_ is
 * declared, so the table definition does not keep CorpNo_, PartCode_ and CWCode_ unique.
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
 * 分仓库存汇总表
 */
@Component
@Entity
@Table(name = "stockcwt", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true) //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("分仓库存汇总表")
public class Stockcwt extends CustomEntity {

	// Generated key. Unlike the quotation entities, it is an Integer with length 11 rather than a
	// Long with length 19.
	@Id
	@Column(name = "主键UID", nullable = false, length = 11)
	@GeneratedValue
	private Integer UID_;

	@Column(name = "企业编号", nullable = false, length = 10)
	private String CorpNo_;

	@Column(name = "商品料号", nullable = false, length = 18)
	private String PartCode_;

	@Column(name = "储位", nullable = false, length = 10)
	private String CWCode_;

	// Required stored quantity with 4 decimal places, like the other quantity columns here.
	@Column(name = "存储量", nullable = false, precision = 18, scale = 4)
	private Double Stock_;

	@Column(name = "安全库存", nullable = false, precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double SafeStock_;

	// Labelled upper safe-stock limit. Like SafeStock_, it is required and has def 0.0000 in
	// @Describe.
	@Column(name = "安全库存上限", nullable = false, precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double UpSafeStock_;

	@Column(name = "更新人员", nullable = false, length = 10)
	private String UpdateUser_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;

	// Required update ID of up to 38 characters, stored as a String beside the update user and
	// time.
	@Column(name = "更新ID", nullable = false, length = 38)
	private String UpdateKey_;

	// Only column whose name attribute repeats the field name instead of a label. It and OldStock_
	// omit nullable, so the JPA default of true applies and both may be null.
	@Column(name = "BackStockT_", precision = 18, scale = 4)
	private Double BackStockT_;

	@Column(name = "旧库存", precision = 18, scale = 4)
	private Double OldStock_;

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

	public String getPartCode_() {
		return PartCode_;
	}

	public void setPartCode_(String partCode_) {
		PartCode_ = partCode_;
	}

	public String getCWCode_() {
		return CWCode_;
	}

	public void setCWCode_(String cWCode_) {
		CWCode_ = cWCode_;
	}

	public Double getStock_() {
		return Stock_;
	}

	public void setStock_(Double stock_) {
		Stock_ = stock_;
	}

	public Double getSafeStock_() {
		return SafeStock_;
	}

	public void setSafeStock_(Double safeStock_) {
		SafeStock_ = safeStock_;
	}

	public Double getUpSafeStock_() {
		return UpSafeStock_;
	}

	public void setUpSafeStock_(Double upSafeStock_) {
		UpSafeStock_ = upSafeStock_;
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

	public String getUpdateKey_() {
		return UpdateKey_;
	}

	public void setUpdateKey_(String updateKey_) {
		UpdateKey_ = updateKey_;
	}

	public Double getBackStockT_() {
		return BackStockT_;
	}

	public void setBackStockT_(Double backStockT_) {
		BackStockT_ = backStockT_;
	}

	// Returns null while OldStock_ is unset, so callers doing arithmetic need a null check before
	// unboxing.
	public Double getOldStock_() {
		return OldStock_;
	}

	public void setOldStock_(Double oldStock_) {
		OldStock_ = oldStock_;
	}

}
