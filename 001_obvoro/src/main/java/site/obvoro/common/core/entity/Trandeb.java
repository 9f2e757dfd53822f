/*
 * Maps one line of an online purchase order in the trandeb table onto a Spring-managed entity with
 * plain accessors and no lifecycle hooks, so every column, required ones included, holds whatever
 * the caller sets. A line is identified by company number, order number and line sequence It_. The
 * first two form the key of the Trandeh header, so all lines of one order share CorpNo_ and TBNo_
 * with it. Quantities and money are Java Double fields mapped to decimal columns with four decimal
 * places, or six for the discount.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * The unique CorpNo_TBNo index matches the entity key, so one sequence number cannot appear twice
 * within an order. IX_PartCode_ serves lookups of lines by company and part code.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = "trandeb", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_TBNo", columnList = "CorpNo_,TBNo_,It_", unique = true),
		@Index(name = "IX_PartCode_", columnList = "CorpNo_,PartCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("在线采购单-单身")
public class Trandeb extends CustomEntity {
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "订单单号", length = 20, nullable = false)
	private String TBNo_;
	// Required and part of the key, but nothing here numbers lines, so the caller supplies a value
	// unique within the order.
	@Column(name = "单序", length = 11, nullable = false)
	private Integer It_;
	@Column(name = "料号", length = 18, nullable = false)
	private String PartCode_;
	// Num_ is the ordered quantity and SpareNum_ the free-gift quantity; both are required and
	// have no declared default.
	@Column(name = "数量", precision = 18, scale = 4, nullable = false)
	private Double Num_;
	@Column(name = "赠品数量", precision = 18, scale = 4, nullable = false)
	private Double SpareNum_;
	@Column(name = "标准价", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double GoodUP_;
	// Defaults to 1.000000 and is the only field kept to six decimal places.
	@Column(name = "折数", precision = 18, scale = 6, nullable = false)
	@Describe(def = "1.000000")
	private Double Discount_;
	@Column(name = "单价", precision = 18, scale = 4, nullable = false)
	private Double OriUP_;
	@Column(name = "商品金额", precision = 18, scale = 4, nullable = false)
	private Double OriAmount_;

	// Unlike the header's optional remark, this one is required and holds up to 200 characters.
	@Column(name = "备注", length = 200, nullable = false)
	private String Remark_;
	@Column(name = "确认否", length = 1, nullable = false)
	private Boolean Final_;
	@Column(name = "促销包单号", length = 20)
	private String SPNo_;
	// Both BoxSales_ and CouponIt_ default to 0, so unless set a line is not a whole-package sale
	// and carries no coupon sequence.
	@Column(name = "整包销售", length = 1)
	@Describe(def = "0")
	private Boolean BoxSales_;
	@Column(name = "优惠券编号", length = 20)
	private String CouponCode_;
	@Column(name = "优惠券序", length = 11)
	@Describe(def = "0")
	private Integer CouponIt_;
	@Column(name = "托管企业代码", length = 20)
	private String EntrustCode_;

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

	public String getTBNo_() {
		return TBNo_;
	}

	public void setTBNo_(String TBNo_) {
		this.TBNo_ = TBNo_;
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

	public Double getNum_() {
		return Num_;
	}

	public void setNum_(Double num_) {
		Num_ = num_;
	}

	public Double getSpareNum_() {
		return SpareNum_;
	}

	public void setSpareNum_(Double spareNum_) {
		SpareNum_ = spareNum_;
	}

	public Double getGoodUP_() {
		return GoodUP_;
	}

	public void setGoodUP_(Double goodUP_) {
		GoodUP_ = goodUP_;
	}

	public Double getDiscount_() {
		return Discount_;
	}

	public void setDiscount_(Double discount_) {
		Discount_ = discount_;
	}

	public Double getOriUP_() {
		return OriUP_;
	}

	public void setOriUP_(Double oriUP_) {
		OriUP_ = oriUP_;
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

	public Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(Boolean final_) {
		Final_ = final_;
	}

	public String getSPNo_() {
		return SPNo_;
	}

	public void setSPNo_(String SPNo_) {
		this.SPNo_ = SPNo_;
	}

	public Boolean getBoxSales_() {
		return BoxSales_;
	}

	public void setBoxSales_(Boolean boxSales_) {
		BoxSales_ = boxSales_;
	}

	public String getCouponCode_() {
		return CouponCode_;
	}

	public void setCouponCode_(String couponCode_) {
		CouponCode_ = couponCode_;
	}

	public Integer getCouponIt_() {
		return CouponIt_;
	}

	public void setCouponIt_(Integer couponIt_) {
		CouponIt_ = couponIt_;
	}

	public String getEntrustCode_() {
		return EntrustCode_;
	}

	// Like every accessor here it only stores the value; it does no check against the 20-character
	// column.
	public void setEntrustCode_(String entrustCode_) {
		EntrustCode_ = entrustCode_;
	}
}
