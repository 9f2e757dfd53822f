/*
 * Maps the wareb table, whose rows are the lines of a document, each keyed within a company by
 * document number TBNo_ and line number It_. Each line carries a class code, item code, spec,
 * unit, quantity, price, amount, remark and confirmation flag. Rows share CorpNo_ and TBNo_ with
 * the wareh table, where that pair is unique, so one header there can own many lines here. The
 * class holds only boxed fields behind getters and setters, with no logic of its own.
 */
package site.obvoro.common.core.entity;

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
 * IX_CorpNo_ makes (CorpNo_, TBNo_, It_) unique, so two lines of one document cannot share a line
 * number. IX_Code_ is not unique and supports lookups by class and item code within a company.
 */
@Component
@Entity
@Table(name = "wareb", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true), //
		@Index(name = "IX_Code_", columnList = "CorpNo_,ClassCode_,WareCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("器具单据表身")
public class Wareb extends CustomEntity {
	// 主键
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 19, nullable = false)
	private Long UID_;
	// 公司别
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// 单据编号
	@Column(name = "单据编号", length = 20, nullable = false)
	private String TBNo_;
	// Line number within the document. It is NOT NULL and part of the unique IX_CorpNo_ key, so
	// renumbering lines one at a time can collide with a number another line still holds.
	@Column(name = "单序", length = 11, nullable = false)
	private Integer It_;
	// 类别代码
	@Column(name = "类别代码", length = 20, nullable = false)
	private String ClassCode_;
	// 器具代码
	@Column(name = "器具代码", length = 20, nullable = false)
	private String WareCode_;
	// 器具规格
	@Column(name = "器具规格", length = 100)
	private String WareSpec_;
	// 单位
	@Column(name = "单位", length = 4, nullable = false)
	private String Unit_;
	// 数量
	@Column(name = "数量", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double Num_;
	// 价格
	@Column(name = "价格", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double Price_;
	// 金额
	@Column(name = "金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double OriAmount_;
	// 备注
	@Column(name = "备注", length = 100)
	private String Remark_;
	// 确认否
	@Column(name = "确认否", length = 1, nullable = false)
	private Boolean Final_;

	public Long getUID_() {
		return UID_;
	}

	public void setUID_(Long UID_) {
		this.UID_ = UID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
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

	public String getClassCode_() {
		return ClassCode_;
	}

	public void setClassCode_(String classCode_) {
		ClassCode_ = classCode_;
	}

	public String getWareCode_() {
		return WareCode_;
	}

	public void setWareCode_(String wareCode_) {
		WareCode_ = wareCode_;
	}

	public String getWareSpec_() {
		return WareSpec_;
	}

	public void setWareSpec_(String wareSpec_) {
		WareSpec_ = wareSpec_;
	}

	public String getUnit_() {
		return Unit_;
	}

	public void setUnit_(String unit_) {
		Unit_ = unit_;
	}

	// Returns the boxed value, which is null until set or loaded, so unboxing it to a double
	// throws NullPointerException. The column keeps four decimal places.
	public Double getNum_() {
		return Num_;
	}

	public void setNum_(Double num_) {
		Num_ = num_;
	}

	public Double getPrice_() {
		return Price_;
	}

	public void setPrice_(Double price_) {
		Price_ = price_;
	}

	public Double getOriAmount_() {
		return OriAmount_;
	}

	public void setOriAmount_(Double oriAmount_) {
		OriAmount_ = oriAmount_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	// Null until set, and the column is NOT NULL with no declared default, so an insert needs an
	// explicit true or false.
	public Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(Boolean final_) {
		Final_ = final_;
	}

}
