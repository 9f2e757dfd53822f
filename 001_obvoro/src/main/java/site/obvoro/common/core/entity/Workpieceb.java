/*
 * Maps one detail line of the piecework entry document to the workpieceb table, as the column
 * descriptions say ("员工计件录入(新)表-单身"). Each line sits under a header that has the same CorpNo_ and
 * TBNo_ (see Workpieceh). The line records a part, a quantity, a unit price and an amount, and can
 * link to a sales order line and to a generated work report. All state is held in plain fields
 * with matching getters and setters, and the class adds no checks or derived values.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The index column lists use the Java field names. CorpNo_ + TBNo_ + It_ is unique, so within one
 * company a document cannot hold the same line number twice. The non-unique indexes support
 * lookups by order line, by part code and by report number.
 */
@Component
@Entity
@Table(name = "workpieceb", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_TBNo_It", columnList = "CorpNo_,TBNo_,It_", unique = true),
		@Index(name = "CorpNo_OrdNo_OrdIt", columnList = "CorpNo_,OrdNo_,OrdIt_"),
		@Index(name = "CorpNo_PartCode", columnList = "CorpNo_,PartCode_"),
		@Index(name = "IX_OPNo_", columnList = "CorpNo_,OPNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("员工计件录入(新)表-单身")
public class Workpieceb extends CustomEntity {
	// Surrogate key, marked for generation through JPA's @GeneratedValue, so a new entity normally
	// leaves it null until it is stored.
	@Id
	@GeneratedValue
	@javax.persistence.Column(name = "主键", length = 19, nullable = false)
	private Long UID_;
	// Company set code. It leads every composite index, so queries are expected to filter by
	// company first.
	@javax.persistence.Column(name = "企业帐套", length = 10, nullable = false)
	private String CorpNo_;
	// Document number. It matches Workpieceh.TBNo_ under the same CorpNo_.
	@javax.persistence.Column(name = "单号", length = 20, nullable = false)
	private String TBNo_;
	// Line number within the document. It is part of the unique CorpNo_/TBNo_/It_ key.
	@javax.persistence.Column(name = "序号", length = 11, nullable = false)
	private Integer It_;
	@javax.persistence.Column(name = "商品料号", nullable = false, length = 18)
	private String PartCode_;
	@javax.persistence.Column(name = "品名", nullable = false, length = 100)
	private String Desc_;
	@javax.persistence.Column(name = "规格", length = 200, nullable = true)
	private String Spec_;
	@javax.persistence.Column(name = "单位", length = 4, nullable = false)
	private String Unit_;
	@javax.persistence.Column(name = "制程代码", length = 10, nullable = true)
	private String ProcCode_;
	@javax.persistence.Column(name = "工序代码", length = 10, nullable = true)
	private String StepCode_;
	// Declared with scale 4 (for example 12.5 is stored as 12.5000), but held as a Double, so
	// values pass through binary floating point before they are stored.
	@javax.persistence.Column(name = "数量", nullable = false, precision = 18, scale = 4)
	private Double Num_;
	@javax.persistence.Column(name = "单价", nullable = false, precision = 18, scale = 4)
	private Double OriUP_;
	// The amount is stored as its own column. Nothing in this class computes it from Num_ and
	// OriUP_, so callers must keep the three values consistent.
	@javax.persistence.Column(name = "金额", nullable = false, precision = 18, scale = 4)
	private Double OriAmount_;
	// Defaults to 0.0000 through @Describe when no value is given, unlike the required Num_.
	@Describe(def = "0.0000")
	@javax.persistence.Column(name = "报废数量", nullable = true, precision = 18, scale = 4)
	private Double SrcapNum_;
	@Describe(def = "0.0000")
	@javax.persistence.Column(name = "包装数", nullable = true, precision = 18, scale = 4)
	private Double Rate1_;
	// Defaults to 1.0000. Read as a ratio, that default means 100 percent.
	@Describe(def = "1.0000")
	@javax.persistence.Column(name = "成品率", nullable = true, precision = 18, scale = 4)
	private Double FinishPartRate_;
	// Defaults to 1.
	@Describe(def = "1")
	@javax.persistence.Column(name = "次数", length = 11, nullable = true)
	private Integer StepTimes_;
	@javax.persistence.Column(name = "确认否", length = 1, nullable = false)
	private Boolean Final_;
	// Per the column description, 0 means not generated, 1 means generated and 2 means not needed.
	// The default is 0.
	@Describe(def = "0")
	@javax.persistence.Column(name = "生成报工单(0.未生成1.已生成2.不需生成)", length = 11, nullable = true)
	private Integer ToOP_;
	// Indexed together with CorpNo_ (IX_OPNo_), so lines can be found from a report number.
	@javax.persistence.Column(name = "报工单号", length = 20, nullable = true)
	private String OPNo_;
	@javax.persistence.Column(name = "备注", length = 100, nullable = true)
	private String Remark_;
	// Together with OrdIt_, this forms the non-unique CorpNo_OrdNo_OrdIt index. Several piecework
	// lines may therefore point at the same order line.
	@javax.persistence.Column(name = "订单号", length = 20, nullable = false)
	private String OrdNo_;
	@javax.persistence.Column(name = "订序", length = 11, nullable = false)
	private Integer OrdIt_;

	// property setter and getter below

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
		this.CorpNo_ = corpNo_;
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
		this.It_ = it_;
	}

	public String getPartCode_() {
		return PartCode_;
	}

	public void setPartCode_(String partCode_) {
		this.PartCode_ = partCode_;
	}

	public String getDesc_() {
		return Desc_;
	}

	public void setDesc_(String desc_) {
		this.Desc_ = desc_;
	}

	public String getSpec_() {
		return Spec_;
	}

	public void setSpec_(String spec_) {
		this.Spec_ = spec_;
	}

	public String getUnit_() {
		return Unit_;
	}

	public void setUnit_(String unit_) {
		this.Unit_ = unit_;
	}

	public String getProcCode_() {
		return ProcCode_;
	}

	public void setProcCode_(String procCode_) {
		this.ProcCode_ = procCode_;
	}

	public String getStepCode_() {
		return StepCode_;
	}

	public void setStepCode_(String stepCode_) {
		this.StepCode_ = stepCode_;
	}

	public Double getNum_() {
		return Num_;
	}

	public void setNum_(Double num_) {
		this.Num_ = num_;
	}

	public Double getOriUP_() {
		return OriUP_;
	}

	public void setOriUP_(Double oriUP_) {
		this.OriUP_ = oriUP_;
	}

	public Double getOriAmount_() {
		return OriAmount_;
	}

	public void setOriAmount_(Double oriAmount_) {
		this.OriAmount_ = oriAmount_;
	}

	public Double getSrcapNum_() {
		return SrcapNum_;
	}

	public void setSrcapNum_(Double srcapNum_) {
		this.SrcapNum_ = srcapNum_;
	}

	public Double getRate1_() {
		return Rate1_;
	}

	public void setRate1_(Double rate1_) {
		this.Rate1_ = rate1_;
	}

	public Double getFinishPartRate_() {
		return FinishPartRate_;
	}

	public void setFinishPartRate_(Double finishPartRate_) {
		this.FinishPartRate_ = finishPartRate_;
	}

	public Integer getStepTimes_() {
		return StepTimes_;
	}

	public void setStepTimes_(Integer stepTimes_) {
		this.StepTimes_ = stepTimes_;
	}

	public Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(Boolean final_) {
		this.Final_ = final_;
	}

	public Integer getToOP_() {
		return ToOP_;
	}

	public void setToOP_(Integer toOP_) {
		this.ToOP_ = toOP_;
	}

	public String getOPNo_() {
		return OPNo_;
	}

	// Plain assignment. A caller that sets a report number may also need to set ToOP_ so the two
	// stay in step, because this setter does not touch it.
	public void setOPNo_(String OPNo_) {
		this.OPNo_ = OPNo_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		this.Remark_ = remark_;
	}

	public String getOrdNo_() {
		return OrdNo_;
	}

	public void setOrdNo_(String ordNo_) {
		this.OrdNo_ = ordNo_;
	}

	public Integer getOrdIt_() {
		return OrdIt_;
	}

	// Plain assignment with no range check. Null is accepted here even though the column is
	// declared non-nullable.
	public void setOrdIt_(Integer ordIt_) {
		this.OrdIt_ = ordIt_;
	}
}
