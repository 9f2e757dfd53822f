/*
 * Maps the MySQL table traneob, which holds one row per numbered line of a document within a
 * company. Each row carries an item code, description, unit, warehouse, quantities, order and
 * source references, and per-axle measurements, each exposed through a plain getter and setter
 * pair. The EntityKey fields match the unique corp_tbno_it index, so a (corp_no_, tb_no_, it_)
 * triple can appear only once. Two non-unique indexes serve lookups by item code and by source
 * number within one document. On insert, the hook takes the company number from the handle.
 */
package site.obvoro.common.stock.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * A Spring component whose business key leaves out the generated UID_. The PRIMARY index still
 * keeps UID_ unique on its own.
 */
@Component
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Entity
@Table(name = TranEOBEntity.TABLE, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "corp_tbno_it", columnList = "corp_no_,tb_no_,it_", unique = true),
		@Index(name = "corp_tbno_part", columnList = "corp_no_,tb_no_,part_code_"),
		@Index(name = "corp_tbno_src", columnList = "corp_no_,tb_no_,src_no_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("超领申请单-单身")
public class TranEOBEntity extends CustomEntity {

	// Shared with @Table so the table name is defined once, and other code can refer to
	// TranEOBEntity.TABLE instead of repeating the literal.
	public static final String TABLE = "traneob";

	// Surrogate key filled by generation. Callers normally leave it null and identify rows through
	// the business key.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 10, nullable = false)
	private Integer UID_;
	@Column(name = "企业编号", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "单号", length = 20, nullable = false)
	private String tb_no_;
	// Line sequence within a document. Reusing the same it_ under the same corp_no_ and tb_no_
	// violates the unique corp_tbno_it index.
	@Column(name = "单序", length = 11, nullable = false)
	private Integer it_;
	// Non-null and indexed together with corp_no_ and tb_no_, so every line must name an item.
	@Column(name = "料号", length = 18, nullable = false)
	private String part_code_;
	@Column(name = "品名", length = 100, nullable = false)
	private String desc_;
	@Column(name = "规格", length = 200, nullable = true)
	private String spec_;
	@Column(name = "单位", length = 4, nullable = false)
	private String unit_;
	@Column(name = "仓别", length = 10, nullable = false)
	private String cw_code_;
	// Precision 18 with scale 4 allows up to 14 integer digits and 4 decimals, for example
	// 12345.6789, even though the Java side is a Double.
	@Column(name = "数量", precision = 18, scale = 4, nullable = false)
	private Double num_;
	// Scale 0 stores whole counts only, so a value such as 3.0 fits while a fractional part does
	// not.
	@Column(name = "件数", precision = 18, scale = 0, nullable = true)
	private Double num1_;
	@Column(name = "包装量", precision = 18, scale = 4, nullable = true)
	private Double rate1_;
	@Column(name = "订单单号", length = 20, nullable = true)
	private String ord_no_;
	@Column(name = "订序", length = 11, nullable = true)
	private Integer ord_it_;
	@Column(name = "来源单号", length = 20, nullable = true)
	private String src_no_;
	@Column(name = "派工单号", length = 20, nullable = true)
	private String wk_no_;
	@Column(name = "仓存量", precision = 18, scale = 4, nullable = true)
	private Double cur_stock_;
	// Nullable, but @Describe gives 0.0000 as the default. The two measurement fields below follow
	// the same pattern.
	@Column(name = "轴数", precision = 18, scale = 4, nullable = true)
	@Describe(def = "0.0000")
	private Double axle_num_;
	@Column(name = "单轴重量", precision = 18, scale = 4, nullable = true)
	@Describe(def = "0.0000")
	private Double single_weight_;
	@Column(name = "单轴长度", precision = 18, scale = 4, nullable = true)
	@Describe(def = "0.0000")
	private Double single_length_;
	// Non-null flag in a length-1 column. Unlike spec_ or ord_no_, it has to be set before saving.
	@Column(name = "确认否", length = 1, nullable = false)
	private Boolean final_;
	@Column(name = "备注", length = 100, nullable = false)
	private String remark_;
	// JPA @Version column, the standard optimistic-lock counter for this row.
	@Column(name = "版本号", length = 11, nullable = false)
	@Version
	private Integer version_;

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer uID_) {
		UID_ = uID_;
	}

	public String getCorp_no_() {
		return corp_no_;
	}

	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	public String getTb_no_() {
		return tb_no_;
	}

	public void setTb_no_(String tb_no_) {
		this.tb_no_ = tb_no_;
	}

	public Integer getIt_() {
		return it_;
	}

	public void setIt_(Integer it_) {
		this.it_ = it_;
	}

	public String getPart_code_() {
		return part_code_;
	}

	public void setPart_code_(String part_code_) {
		this.part_code_ = part_code_;
	}

	public String getDesc_() {
		return desc_;
	}

	public void setDesc_(String desc_) {
		this.desc_ = desc_;
	}

	public String getSpec_() {
		return spec_;
	}

	public void setSpec_(String spec_) {
		this.spec_ = spec_;
	}

	public String getUnit_() {
		return unit_;
	}

	public void setUnit_(String unit_) {
		this.unit_ = unit_;
	}

	public String getCw_code_() {
		return cw_code_;
	}

	public void setCw_code_(String cw_code_) {
		this.cw_code_ = cw_code_;
	}

	public Double getNum_() {
		return num_;
	}

	public void setNum_(Double num_) {
		this.num_ = num_;
	}

	public Double getNum1_() {
		return num1_;
	}

	public void setNum1_(Double num1_) {
		this.num1_ = num1_;
	}

	public Double getRate1_() {
		return rate1_;
	}

	public void setRate1_(Double rate1_) {
		this.rate1_ = rate1_;
	}

	public String getOrd_no_() {
		return ord_no_;
	}

	public void setOrd_no_(String ord_no_) {
		this.ord_no_ = ord_no_;
	}

	public Integer getOrd_it_() {
		return ord_it_;
	}

	public void setOrd_it_(Integer ord_it_) {
		this.ord_it_ = ord_it_;
	}

	public String getSrc_no_() {
		return src_no_;
	}

	public void setSrc_no_(String src_no_) {
		this.src_no_ = src_no_;
	}

	public String getWk_no_() {
		return wk_no_;
	}

	public void setWk_no_(String wk_no_) {
		this.wk_no_ = wk_no_;
	}

	public Double getCur_stock_() {
		return cur_stock_;
	}

	public void setCur_stock_(Double cur_stock_) {
		this.cur_stock_ = cur_stock_;
	}

	public Double getAxle_num_() {
		return axle_num_;
	}

	public void setAxle_num_(Double axle_num_) {
		this.axle_num_ = axle_num_;
	}

	public Double getSingle_weight_() {
		return single_weight_;
	}

	public void setSingle_weight_(Double single_weight_) {
		this.single_weight_ = single_weight_;
	}

	public Double getSingle_length_() {
		return single_length_;
	}

	public void setSingle_length_(Double single_length_) {
		this.single_length_ = single_length_;
	}

	public Boolean getFinal_() {
		return final_;
	}

	public void setFinal_(Boolean final_) {
		this.final_ = final_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCorp_no_(handle.getCorpNo());
	}

}
