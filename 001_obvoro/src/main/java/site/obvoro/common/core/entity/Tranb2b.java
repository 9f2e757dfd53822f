/*
 * Maps each row of the MySQL table TranB2B to a Spring-managed JPA entity. Each object is one line
 * of a document, identified by company number, document number TBNo_ and sequence It_. The class
 * has no logic: every field is a boxed type that is read and written only through a plain getter
 * and setter, so any field not yet set reads as null. Non-null columns with no @Describe default,
 * such as Num_, OriUP_ and UpdateKey_, have no value unless the caller sets one. BCNo_/BCIt_ and
 * CusBGNo_/CusBGIt_ point to lines of other documents, and BillStatus_ holds a
 * FinanceConstant.BillStatusEnum value.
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

import site.obvoro.common.core.constant.FinanceConstant;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = Tranb2b.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_TranB2B_0", columnList = "CorpNo_,TBNo_,It_"),
		@Index(name = "FK_TranB2B_PartCode_", columnList = "CorpNo_,PartCode_"),
		@Index(name = "CorpNo_BCNo", columnList = "CorpNo_,BCNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("零售、零售退货、销售退货-单身")
public class Tranb2b extends CustomEntity {

	// Public constant used by @Table, so other code can name this table without repeating the
	// literal.
	public static final String TABLE = "TranB2B";

	// Generated surrogate id, kept apart from the business key in @EntityKey; it is null on a
	// newly built object.
	@Id
	@GeneratedValue
	@Column(name = "主键UID", nullable = false, length = 11)
	private Integer UID_;
	// Company number is the first column of every non-primary index, so MySQL can use those
	// indexes only for queries that filter on it.
	@Column(name = "企业编号", nullable = false, length = 10)
	private String CorpNo_;
	@Column(name = "异动单号", nullable = false, length = 20)
	private String TBNo_;
	// Line sequence within document TBNo_; together with CorpNo_ and TBNo_ it forms the entity
	// key.
	@Column(name = "单序", nullable = false, length = 11)
	private Integer It_;
	@Column(name = "料号", nullable = false, length = 18)
	private String PartCode_;
	@Column(name = "客户料号", length = 18)
	private String CusPart_;
	@Column(name = "品名", nullable = false, length = 100)
	private String Desc_;
	@Column(name = "规格", length = 200)
	private String Spec_;
	@Column(name = "单位", nullable = false, length = 4)
	private String Unit_;
	@Column(name = "数量", nullable = false, precision = 18, scale = 4)
	private Double Num_;
	@Column(name = "备品数量", nullable = false, precision = 18, scale = 4)
	private Double SpareNum_;
	// LastUP_ and CostUP_ are declared with scale 6 while OriUP_, OriAmount_ and GoodUP_ use scale
	// 4, so a price copied from the former into the latter cannot keep its fifth and sixth decimal
	// places.
	@Column(name = "上次交易价", nullable = false, precision = 18, scale = 6)
	@Describe(def = "0.000000")
	private Double LastUP_;
	@Column(name = "原币单价", nullable = false, precision = 18, scale = 4)
	private Double OriUP_;
	@Column(name = "原币金额", nullable = false, precision = 18, scale = 4)
	private Double OriAmount_;
	@Column(name = "业务提成比例", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double SalesScale_;
	@Column(name = "成本价", nullable = false, precision = 18, scale = 6)
	private Double CostUP_;
	@Column(name = "牌价", nullable = false, precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double GoodUP_;
	// The default here is 1, not 0, and AllowDiscount_ also defaults to 1; the Java fields
	// themselves still start as null until something sets them.
	@Column(name = "折数", nullable = false, precision = 18, scale = 6)
	@Describe(def = "1.000000")
	private Double Discount_;
	@Column(name = "积分值", length = 11)
	private Integer Integral_;
	@Column(name = "单价控制", nullable = false, length = 11)
	private Integer UPControl_;
	// CusBGNo_ with CusBGIt_ refer to a document line by number and sequence, as BCNo_ with BCIt_
	// do; both pairs are nullable, so a line may carry either, both or neither.
	@Column(name = "退货单号", length = 20)
	private String CusBGNo_;
	@Column(name = "管理编号", length = 50)
	private String ManageNo_;
	@Column(name = "备注", length = 200)
	private String Remark_;
	// The column is non-null, but the boxed field starts as null, so unboxing getFinal_() before
	// it is set throws a NullPointerException.
	@Column(name = "确认否", nullable = false, length = 1)
	private Boolean Final_;
	@Column(name = "仓存量", precision = 18, scale = 4)
	private Double CurStock_;
	@Column(name = "仓别", length = 10)
	private String CWCode_;
	@Column(name = "包装单位", length = 4)
	private String Unit1_;
	// Rate1_ defaults to 1 and Num1_ to 0 here, while Tranb3b gives both a default of 1.
	@Column(name = "单位包装量", nullable = false, precision = 18, scale = 6)
	@Describe(def = "1.000000")
	private Double Rate1_;
	@Column(name = "包装数量", nullable = false, precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double Num1_;
	@Column(name = "促销包", length = 20)
	private String SPNo_;
	// Non-null and with no default declared, so every insert needs a value; unlike Tranb3b, this
	// class has no insert hook that fills it.
	@Column(name = "更新ID", nullable = false, length = 38)
	private String UpdateKey_;
	@Column(name = "退货单序", length = 11)
	private Integer CusBGIt_;
	@Column(name = "利润", precision = 18, scale = 6)
	private Double Profit_;
	@Column(name = "是否允许打折", nullable = false, length = 11)
	@Describe(def = "1")
	private Integer AllowDiscount_;
	@Column(name = "销售单序", length = 11)
	private Integer BCIt_;
	@Column(name = "销售单号", length = 20)
	private String BCNo_;
	// BoxOriUP_ and BoxOriAmount_ are nullable and default to 0; nothing in this class ties them
	// to OriUP_ or OriAmount_.
	@Column(name = "副单位单价", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double BoxOriUP_;
	@Column(name = "副单位金额", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double BoxOriAmount_;
	// The enum value is stored in an integer column whose label lists 0, 1 and 2 as the three
	// reconciliation states, with 0 as the default; how the enum maps to those integers is defined
	// in FinanceConstant.
	@Column(name = "对账状态：0(未对账)、1(对账中)、2(已对账)", nullable = false, length = 11)
	@Describe(def = "0")
	private FinanceConstant.BillStatusEnum BillStatus_;

	// The accessors below only store and return their field; none checks, converts or defaults a
	// value, so setting null stores null.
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

	public String getCusPart_() {
		return CusPart_;
	}

	public void setCusPart_(String cusPart_) {
		CusPart_ = cusPart_;
	}

	public String getDesc_() {
		return Desc_;
	}

	public void setDesc_(String desc_) {
		Desc_ = desc_;
	}

	public String getSpec_() {
		return Spec_;
	}

	public void setSpec_(String spec_) {
		Spec_ = spec_;
	}

	public String getUnit_() {
		return Unit_;
	}

	public void setUnit_(String unit_) {
		Unit_ = unit_;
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

	public Double getLastUP_() {
		return LastUP_;
	}

	public void setLastUP_(Double lastUP_) {
		LastUP_ = lastUP_;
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

	public Double getSalesScale_() {
		return SalesScale_;
	}

	public void setSalesScale_(Double salesScale_) {
		SalesScale_ = salesScale_;
	}

	public Double getCostUP_() {
		return CostUP_;
	}

	public void setCostUP_(Double costUP_) {
		CostUP_ = costUP_;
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

	public Integer getIntegral_() {
		return Integral_;
	}

	public void setIntegral_(Integer integral_) {
		Integral_ = integral_;
	}

	public Integer getUPControl_() {
		return UPControl_;
	}

	public void setUPControl_(Integer uPControl_) {
		UPControl_ = uPControl_;
	}

	public String getCusBGNo_() {
		return CusBGNo_;
	}

	public void setCusBGNo_(String cusBGNo_) {
		CusBGNo_ = cusBGNo_;
	}

	public String getManageNo_() {
		return ManageNo_;
	}

	public void setManageNo_(String manageNo_) {
		ManageNo_ = manageNo_;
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

	public Double getCurStock_() {
		return CurStock_;
	}

	public void setCurStock_(Double curStock_) {
		CurStock_ = curStock_;
	}

	public String getCWCode_() {
		return CWCode_;
	}

	public void setCWCode_(String cWCode_) {
		CWCode_ = cWCode_;
	}

	public String getUnit1_() {
		return Unit1_;
	}

	public void setUnit1_(String unit1_) {
		Unit1_ = unit1_;
	}

	public Double getRate1_() {
		return Rate1_;
	}

	public void setRate1_(Double rate1_) {
		Rate1_ = rate1_;
	}

	public Double getNum1_() {
		return Num1_;
	}

	public void setNum1_(Double num1_) {
		Num1_ = num1_;
	}

	public String getSPNo_() {
		return SPNo_;
	}

	public void setSPNo_(String sPNo_) {
		SPNo_ = sPNo_;
	}

	public String getUpdateKey_() {
		return UpdateKey_;
	}

	public void setUpdateKey_(String updateKey_) {
		UpdateKey_ = updateKey_;
	}

	public Integer getCusBGIt_() {
		return CusBGIt_;
	}

	public void setCusBGIt_(Integer cusBGIt_) {
		CusBGIt_ = cusBGIt_;
	}

	public Double getProfit_() {
		return Profit_;
	}

	public void setProfit_(Double profit_) {
		Profit_ = profit_;
	}

	public Integer getAllowDiscount_() {
		return AllowDiscount_;
	}

	public void setAllowDiscount_(Integer allowDiscount_) {
		AllowDiscount_ = allowDiscount_;
	}

	public Integer getBCIt_() {
		return BCIt_;
	}

	public void setBCIt_(Integer bCIt_) {
		BCIt_ = bCIt_;
	}

	public String getBCNo_() {
		return BCNo_;
	}

	public void setBCNo_(String bCNo_) {
		BCNo_ = bCNo_;
	}

	public Double getBoxOriUP_() {
		return BoxOriUP_;
	}

	public void setBoxOriUP_(Double boxOriUP_) {
		BoxOriUP_ = boxOriUP_;
	}

	public Double getBoxOriAmount_() {
		return BoxOriAmount_;
	}

	public void setBoxOriAmount_(Double boxOriAmount_) {
		BoxOriAmount_ = boxOriAmount_;
	}

	// Returns null until a value is set, even though the column default is 0.
	public FinanceConstant.BillStatusEnum getBillStatus_() {
		return BillStatus_;
	}

	public void setBillStatus_(FinanceConstant.BillStatusEnum billStatus_) {
		this.BillStatus_ = billStatus_;
	}

}
