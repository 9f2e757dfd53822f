/*
 * Maps the t_part_way_stock table, which holds one stock quantity for a part in a given warehouse
 * and for a given customer within a company. The class only holds state, with getters and setters
 * and no insert or update hooks. Every non-null column, including the four audit fields, is left
 * for the saving code to fill.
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

import org.springframework.stereotype.Component;

/**
 * Index1_ allows one row per company, part code, warehouse code and customer code, so changing a
 * quantity means updating the existing row rather than inserting another.
 */
@Component
@Entity
@Table(name = "t_part_way_stock", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1_", columnList = "CorpNo_,PartCode_,CWCode_,CusCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
public class T_part_way_stock extends CustomEntity {
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "商品编号", length = 18, nullable = false)
	private String PartCode_;
	// CWCode_ and CusCode_ are both non-null parts of the unique key, so every stock row needs a
	// value in each.
	@Column(name = "仓别", length = 10, nullable = false)
	private String CWCode_;
	@Column(name = "客户编号", length = 10, nullable = false)
	private String CusCode_;
	// Stock_ is a non-null decimal(18,4) defaulting to 0.0000, but it is held as a binary Double
	// in Java.
	@Column(name = "库存", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double Stock_;
	// Nothing in this class stamps these fields, unlike T_part_way_sku. The update pair must be
	// set on each change, and the creation pair once when the row is first made.
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String CorpNo_) {
		this.CorpNo_ = CorpNo_;
	}

	public String getPartCode_() {
		return PartCode_;
	}

	public void setPartCode_(String PartCode_) {
		this.PartCode_ = PartCode_;
	}

	public String getCWCode_() {
		return CWCode_;
	}

	public void setCWCode_(String CWCode_) {
		this.CWCode_ = CWCode_;
	}

	public String getCusCode_() {
		return CusCode_;
	}

	public void setCusCode_(String CusCode_) {
		this.CusCode_ = CusCode_;
	}

	public Double getStock_() {
		return Stock_;
	}

	public void setStock_(Double Stock_) {
		this.Stock_ = Stock_;
	}

	public String getUpdateUser_() {
		return UpdateUser_;
	}

	public void setUpdateUser_(String UpdateUser_) {
		this.UpdateUser_ = UpdateUser_;
	}

	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}

	public void setUpdateDate_(Datetime UpdateDate_) {
		this.UpdateDate_ = UpdateDate_;
	}

	public String getAppUser_() {
		return AppUser_;
	}

	public void setAppUser_(String AppUser_) {
		this.AppUser_ = AppUser_;
	}

	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime AppDate_) {
		this.AppDate_ = AppDate_;
	}

	// UID_ is generated and is not part of Index1_, so lookups by meaning go through the four key
	// columns instead of this key.
	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer UID_) {
		this.UID_ = UID_;
	}

}
