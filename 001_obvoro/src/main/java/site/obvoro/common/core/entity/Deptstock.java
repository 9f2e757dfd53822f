/*
 * Maps one row of the MySQL table deptstock, a per-department work-in-progress stock record for
 * one part in one statistics month, to a bean of fields with plain getters and setters. Quantities
 * are decimal columns with 4 places and declared defs of 0.0000, and no method derives one
 * quantity from another.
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
 * 部门在制库存表
 */
@Component
@Entity
@Description("部门在制库存表")
@Table(name = "deptstock", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "CorpNo__2", columnList = "CorpNo_,YM_,DeptCode_,PartCode_", unique = true), //
		@Index(name = "CorpNo_", columnList = "CorpNo_,YM_,PartCode_") })
@SqlServer(type = SqlServerType.Mysql)
public class Deptstock extends CustomEntity {

	@GeneratedValue
	@Id
	@Column(name = "主键UID", length = 10, nullable = false)
	private Integer UID_;
	// The unique CorpNo__2 index allows at most one row for each company, month, department and
	// part, so the database refuses a second insert with the same four values. The non-unique
	// CorpNo_ index covers lookups by company, month and part across all departments.
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// YM_ is an Integer rather than a date, so months compare and sort as plain numbers.
	@Column(name = "统计年月", length = 10, nullable = false)
	private Integer YM_;
	@Column(name = "商品编号", length = 18, nullable = false)
	private String PartCode_;
	@Column(name = "部门代码", length = 28, nullable = false)
	private String DeptCode_;
	@Column(name = "期初库存", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double Init_;
	@Column(name = "本期增加", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double InNum_;
	@Column(name = "本期减少", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double OutNum_;
	// Stock_ is a stored value, and nothing here recomputes it when Init_, InNum_ or OutNum_
	// change.
	@Column(name = "期末库存", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double Stock_;
	@Column(name = "本期报废", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double SrcapNum_;
	// UpdateDate_ is non-nullable, and no setter here stamps it, so it must be set on each change.
	@Column(name = "变更日期", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;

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

	public Integer getYM_() {
		return YM_;
	}

	public void setYM_(Integer yM_) {
		YM_ = yM_;
	}

	public String getPartCode_() {
		return PartCode_;
	}

	public void setPartCode_(String partCode_) {
		PartCode_ = partCode_;
	}

	public String getDeptCode_() {
		return DeptCode_;
	}

	public void setDeptCode_(String deptCode_) {
		DeptCode_ = deptCode_;
	}

	public Double getInit_() {
		return Init_;
	}

	public void setInit_(Double init_) {
		Init_ = init_;
	}

	public Double getInNum_() {
		return InNum_;
	}

	public void setInNum_(Double inNum_) {
		InNum_ = inNum_;
	}

	public Double getOutNum_() {
		return OutNum_;
	}

	public void setOutNum_(Double outNum_) {
		OutNum_ = outNum_;
	}

	public Double getStock_() {
		return Stock_;
	}

	public void setStock_(Double stock_) {
		Stock_ = stock_;
	}

	public Double getSrcapNum_() {
		return SrcapNum_;
	}

	public void setSrcapNum_(Double srcapNum_) {
		SrcapNum_ = srcapNum_;
	}

	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}

	public void setUpdateDate_(Datetime updateDate_) {
		UpdateDate_ = updateDate_;
	}

}
