/*
 * Maps one detail line of the TranC2B stock-movement table to a Java object that the cn.cerc
 * persistence layer reads and writes. Rows are keyed per company by document number plus line
 * sequence, with a generated UID_ as the separate unique primary index. Callers fill the fields
 * through the setters. On insert, the onInsertPost hook stamps the company number from the session
 * handle and a fresh update GUID, so those two need not be set beforehand. Getters and setters
 * only copy values and check nothing.
 */
package site.obvoro.common.stock.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
 * Registered as a Spring component and a JPA entity. The EntityKey with corpNo = true names the
 * business key CorpNo_, TBNo_, It_, which matches the unique CorpNo_ index, so two lines with the
 * same document number and sequence in one company collide. The other indexes support lookups by
 * order line, by WKNo_ and by PartCode_, each scoped by company.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = "TranC2B", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true), //
		@Index(name = "IX_TranC2B_0", columnList = "CorpNo_,OrdNo_,OrdIt_"), //
		@Index(name = "IX_TranC2B_1", columnList = "CorpNo_,WKNo_"), //
		@Index(name = "IX_PartCode_", columnList = "CorpNo_,PartCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("领料、完工入库、盘点、报损、其它入、其它出、杂项领料、杂项需求-单身")
public class Tranc2bEntity extends CustomEntity {

	// Surrogate key generated by the database; the business key lives in the three EntityKey
	// columns instead.
	@Id
	@GeneratedValue
	@Column(name = "主键", nullable = false, length = 10)
	private Integer UID_;
	@Column(name = "企业编号", nullable = false, length = 10)
	private String CorpNo_;
	@Column(name = "异动单号", nullable = false, length = 20)
	private String TBNo_;
	// Line sequence within the document; together with TBNo_ it identifies the line inside one
	// company.
	@Column(name = "单序", nullable = false, length = 11)
	private Integer It_;
	@Column(name = "料号", nullable = false, length = 18)
	private String PartCode_;
	@Column(name = "品名", nullable = false, length = 100)
	private String Desc_;
	@Column(name = "规格", length = 200)
	private String Spec_;
	@Column(name = "单位", nullable = false, length = 4)
	private String Unit_;
	// Rate1_, Num1_ and Num_ are separate stored columns, and nothing here derives one from the
	// others, so code that changes one must keep the rest consistent itself.
	@Column(name = "包装量", precision = 18, scale = 4)
	private Double Rate1_;
	@Column(name = "件数", precision = 18, scale = 4)
	private Double Num1_;
	@Column(name = "数量", nullable = false, precision = 18, scale = 4)
	private Double Num_;
	@Column(name = "订单单号", length = 20)
	private String OrdNo_;
	@Column(name = "订序", length = 11)
	private Integer OrdIt_;
	@Column(name = "备品数量", nullable = false, precision = 18, scale = 4)
	private Double SpareNum_;
	// The Describe def values on this and the later price, amount and axle columns record a zero
	// default at the column's scale: six decimals here and four for the others.
	@Column(name = "上次交易价", nullable = false, precision = 18, scale = 6)
	@Describe(def = "0.000000")
	private Double LastUP_;
	@Column(name = "加工单价", nullable = false, precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double OriUP_;
	@Column(name = "原币金额，仅完工入库单有效", nullable = false, precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double OriAmount_;
	@Column(name = "成本价", nullable = false, precision = 18, scale = 4)
	private Double CostUP_;
	@Column(name = "备注", length = 200)
	private String Remark_;
	@Column(name = "仓别", length = 10)
	private String CWCode_;
	// Boolean stored in a one-character column declared not nullable, so a null here would not
	// satisfy the schema when the row is saved.
	@Column(name = "确认否", nullable = false, length = 1)
	private Boolean Final_;
	@Column(name = "当前库存", precision = 18, scale = 4)
	private Double CurStock_;
	@Column(name = "盘点库存", precision = 18, scale = 4)
	private Double NewStock_;
	// Not nullable and 38 characters wide; onInsertPost fills it with Utils.newGuid(), so any
	// value the caller sets before insert is replaced.
	@Column(name = "更新ID", nullable = false, length = 38)
	private String UpdateKey_;
	@Column(name = "派工单号", length = 20)
	private String WKNo_;
	@Column(name = "成品料号", length = 18)
	private String ProductCode_;
	@Column(name = "生产数量", precision = 18, scale = 4)
	private Double MakeNum_;
	@Column(name = "已领数量", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double TakeNum_;
	// Integer status with a Describe def of 0; this class gives no list of its allowed values.
	@Column(name = "结案状态", length = 11)
	@Describe(def = "0")
	private Integer MLFinish_;
	@Column(name = "批号", length = 30)
	private String LotNo_;
	@Column(name = "制程代码", length = 10)
	private String ProcCode_;
	@Column(name = "轴数", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double AxleNum_;
	@Column(name = "单轴重量", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double SingleWeight_;
	@Column(name = "单轴长度", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double SingleLength_;
	@Column(name = "储位", length = 30)
	private String DefaultCW_;

	// Runs the parent hook first, then overwrites CorpNo_ with handle.getCorpNo() and UpdateKey_
	// with a new GUID. Any company number the caller put on the entity is therefore discarded,
	// which keeps each inserted line inside the session's company and fills both not-null columns.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);

		this.setCorpNo_(handle.getCorpNo());
		this.setUpdateKey_(Utils.newGuid());
	}

	// The accessors below copy values with no checks. Numeric fields are wrapper types, so an
	// unset field returns null, and unboxing that null into a primitive throws
	// NullPointerException.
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

	public Double getNum_() {
		return Num_;
	}

	public void setNum_(Double num_) {
		Num_ = num_;
	}

	public String getOrdNo_() {
		return OrdNo_;
	}

	public void setOrdNo_(String ordNo_) {
		OrdNo_ = ordNo_;
	}

	public Integer getOrdIt_() {
		return OrdIt_;
	}

	public void setOrdIt_(Integer ordIt_) {
		OrdIt_ = ordIt_;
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

	public Double getCostUP_() {
		return CostUP_;
	}

	public void setCostUP_(Double costUP_) {
		CostUP_ = costUP_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public String getCWCode_() {
		return CWCode_;
	}

	public void setCWCode_(String cWCode_) {
		CWCode_ = cWCode_;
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

	public Double getNewStock_() {
		return NewStock_;
	}

	public void setNewStock_(Double newStock_) {
		NewStock_ = newStock_;
	}

	public String getUpdateKey_() {
		return UpdateKey_;
	}

	public void setUpdateKey_(String updateKey_) {
		UpdateKey_ = updateKey_;
	}

	public String getWKNo_() {
		return WKNo_;
	}

	public void setWKNo_(String wKNo_) {
		WKNo_ = wKNo_;
	}

	public String getProductCode_() {
		return ProductCode_;
	}

	public void setProductCode_(String productCode_) {
		ProductCode_ = productCode_;
	}

	public Double getMakeNum_() {
		return MakeNum_;
	}

	public void setMakeNum_(Double makeNum_) {
		MakeNum_ = makeNum_;
	}

	public Double getTakeNum_() {
		return TakeNum_;
	}

	public void setTakeNum_(Double takeNum_) {
		TakeNum_ = takeNum_;
	}

	public Integer getMLFinish_() {
		return MLFinish_;
	}

	public void setMLFinish_(Integer mLFinish_) {
		MLFinish_ = mLFinish_;
	}

	public String getLotNo_() {
		return LotNo_;
	}

	public void setLotNo_(String lotNo_) {
		LotNo_ = lotNo_;
	}

	public String getProcCode_() {
		return ProcCode_;
	}

	public void setProcCode_(String procCode_) {
		ProcCode_ = procCode_;
	}

	public Double getAxleNum_() {
		return AxleNum_;
	}

	public void setAxleNum_(Double axleNum_) {
		AxleNum_ = axleNum_;
	}

	public Double getSingleWeight_() {
		return SingleWeight_;
	}

	public void setSingleWeight_(Double singleWeight_) {
		SingleWeight_ = singleWeight_;
	}

	public Double getSingleLength_() {
		return SingleLength_;
	}

	public void setSingleLength_(Double singleLength_) {
		SingleLength_ = singleLength_;
	}

	public String getDefaultCW_() {
		return DefaultCW_;
	}

	// DefaultCW_ is a separate 30-character column from the 10-character CWCode_; setting one
	// leaves the other unchanged.
	public void setDefaultCW_(String defaultCW_) {
		DefaultCW_ = defaultCW_;
	}

}
