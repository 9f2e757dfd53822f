/*
 * Maps one detail line of a process quotation (工序报价单-单身) to the stepdeputeb MySQL table, as a
 * Spring component and JPA entity built on CustomEntity. Each field is a private boxed value with
 * a plain getter and setter, so nothing is checked here and unset fields read as null. Rows are
 * keyed by the generated UID_, kept unique per company, document number and line number, and
 * indexed by company and product code for lookups.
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
 * 工序报价单-单身
 * */
@Component
@Entity
@Table(name = "stepdeputeb", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true), //
		@Index(name = "IX_PartCode_", columnList = "CorpNo_,PartCode_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("工序报价单-单身")
public class Stepdeputeb extends CustomEntity {
	// Generated Long key named by the PRIMARY index. The index column lists use field names such
	// as UID_, while each @Column name holds a Chinese label.
	@Id
	@Column(name = "主键UID", nullable = false, length = 19)
	@GeneratedValue
	private Long UID_;

	@Column(name = "公司别", nullable = false, length = 10)
	private String CorpNo_;

	@Column(name = "单据编号", nullable = false, length = 20)
	private String TBNo_;

	// Line number within a document. Together with CorpNo_ and TBNo_ it forms the unique
	// IX_CorpNo_ key, so one company's document cannot hold two lines with the same number.
	@Column(name = "单序", nullable = false, length = 11)
	private Integer It_;

	@Column(name = "商品编号", nullable = false, length = 18)
	private String PartCode_;

	// Required quoted price. Precision 18 with scale 4 allows 14 digits before the point and 4
	// after, such as 1234.5678.
	@Column(name = "报价", nullable = false, precision = 18, scale = 4)
	private Double OriUP_;

	@Column(name = "最小批量", nullable = true, precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double MinNum_;

	// Labelled maximum batch and nullable; its @Describe def is 99999.0000, where MinNum_ has
	// 0.0000.
	@Column(name = "最大批量", nullable = true, precision = 18, scale = 4)
	@Describe(def = "99999.0000")
	private Double MaxNum_;

	@Column(name = "确认否", nullable = false, length = 1)
	private Boolean Final_;

	@Column(name = "备注", nullable = true, length = 100)
	private String Remark_;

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

	public String getPartCode_() {
		return PartCode_;
	}

	public void setPartCode_(String partCode_) {
		PartCode_ = partCode_;
	}

	public Double getOriUP_() {
		return OriUP_;
	}

	public void setOriUP_(Double oriUP_) {
		OriUP_ = oriUP_;
	}

	public Double getMinNum_() {
		return MinNum_;
	}

	public void setMinNum_(Double minNum_) {
		MinNum_ = minNum_;
	}

	public Double getMaxNum_() {
		return MaxNum_;
	}

	public void setMaxNum_(Double maxNum_) {
		MaxNum_ = maxNum_;
	}

	// Returns the boxed Boolean, so using it directly in an if test throws NullPointerException
	// while the field is unset.
	public Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(Boolean final_) {
		Final_ = final_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

}
