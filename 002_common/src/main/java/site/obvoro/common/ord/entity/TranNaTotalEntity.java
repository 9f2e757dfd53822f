/*
 * Maps one summary row of tran_na_total per part within a document, keyed by corp_no_, tb_no_ and
 * part_code_, so its unique Index1_ allows each part at most once per document. Index2_ on
 * corp_no_ and tb_no_ serves reading all rows of one document, the same pair that keys
 * TranNaHEntity. Quantity fields are primitive doubles, while identifiers and references are
 * objects that may be null. The only hook, onInsertPost, stamps the company from the IHandle.
 * There is no update hook and there are no audit fields, so an update changes only the fields the
 * caller sets.
 */
package site.obvoro.common.ord.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "part_code_" }, corpNo = true)
@Table(name = TranNaTotalEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_,part_code_", unique = true),
        @Index(name = "Index2_", columnList = "corp_no_,tb_no_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("批次申请单-材料汇总")
public class TranNaTotalEntity extends CustomEntity { 
	
	// Table name reused by the @Table annotation.
	public static final String TABLE = "tran_na_total";
	
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "NA单号", length = 20, nullable = false)
	private String tb_no_;
	// Sequence number outside both the key and the indexes, so it may repeat or be null without
	// breaking uniqueness.
	@Column(name = "NA单序", length = 11)
	@Describe(def = "0")
	private Integer it_;
	@Column(name = "料品编号", length = 20, nullable = false)
	@Describe(def = "0.0000")
	private String part_code_;
	// As a primitive this is 0.0 when never set, which satisfies the not-null column; stored with
	// four decimals, a value such as 12.34567 is kept to that scale.
	@Column(name = "需求总量", precision = 18, scale = 4, nullable = false)
	private double need_num_;
	@Column(name = "当时库存", precision = 18, scale = 4, nullable = false)
	private double cur_stock_;
	@Column(name = "请购数量", precision = 18, scale = 4, nullable = false)
	private double req_num_;
	// Reference to a follow-up document line; both this and fa_it_ are nullable, so rows without
	// one are valid.
	@Column(name = "请购单号", length = 20)
	private String fa_no_;
	@Column(name = "请购单序", length = 11)
	private Integer fa_it_;
	// Required column with no default from onInsertPost, so every insert must set a type.
	@Column(name = "类型", length = 11, nullable = false)
	private NaTotalType type_;
	// Also required and never filled by this class.
	@Column(name = "订单交期", nullable = false, columnDefinition = "datetime")
	private Datetime out_date_;
	@Column(name = "备注", length = 100)
	private String remark_;
	// These MRP figures are nullable columns, but as Java primitives they read 0.0 when unset, so
	// a zero cannot be told apart from a missing value in this object.
	@Column(name = "待进货量", precision = 18, scale = 4)
	private double mrp_pur_num_;
	@Column(name = "待出货量", precision = 18, scale = 4)
	private double mrp_ord_num_;
	@Column(name = "待领料量", precision = 18, scale = 4)
	private double mrp_plan_num_;
	@Column(name = "待生产量", precision = 18, scale = 4)
	private double mrp_make_num_;
	@Column(name = "最小安全库存", precision = 18, scale = 4)
	private double mrp_warn_num_;
	@Column(name = "最大安全库存", precision = 18, scale = 4)
	private double mrp_max_stock_;
	@Column(name = "平衡量", precision = 18, scale = 4)
	private double mrp_balance_num_;
	@Column(name = "建议采购量", precision = 18, scale = 4)
	private double mrp_req_num_;
	// Required and not defaulted here, unlike the header, which at least carries a @Describe
	// default.
	@Column(name = "确认否", length = 1, nullable = false)
	private Boolean final_;
	// JPA optimistic-lock counter marked by @Version, best left to the persistence layer.
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer version_;
	
	// Kind of the summarised item; the header enums use the same enum-typed column style.
	public enum NaTotalType {
		材料, 半成品
	}
	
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
	
	public String getPart_code_() {
		return part_code_;
	}
	
	public void setPart_code_(String part_code_) {
		this.part_code_ = part_code_;
	}
	
	public double getNeed_num_() {
		return need_num_;
	}
	
	public void setNeed_num_(double need_num_) {
		this.need_num_ = need_num_;
	}
	
	public double getCur_stock_() {
		return cur_stock_;
	}
	
	public void setCur_stock_(double cur_stock_) {
		this.cur_stock_ = cur_stock_;
	}
	
	public double getReq_num_() {
		return req_num_;
	}
	
	public void setReq_num_(double req_num_) {
		this.req_num_ = req_num_;
	}
	
	public String getFa_no_() {
		return fa_no_;
	}
	
	public void setFa_no_(String fa_no_) {
		this.fa_no_ = fa_no_;
	}
	
	public Integer getFa_it_() {
		return fa_it_;
	}
	
	public void setFa_it_(Integer fa_it_) {
		this.fa_it_ = fa_it_;
	}
	
	public NaTotalType getType_() {
		return type_;
	}
	
	public void setType_(NaTotalType type_) {
		this.type_ = type_;
	}
	
	public Datetime getOut_date_() {
		return out_date_;
	}
	
	public void setOut_date_(Datetime out_date_) {
		this.out_date_ = out_date_;
	}
	
	public String getRemark_() {
		return remark_;
	}
	
	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}
	
	public double getMrp_pur_num_() {
		return mrp_pur_num_;
	}
	
	public void setMrp_pur_num_(double mrp_pur_num_) {
		this.mrp_pur_num_ = mrp_pur_num_;
	}
	
	public double getMrp_ord_num_() {
		return mrp_ord_num_;
	}
	
	public void setMrp_ord_num_(double mrp_ord_num_) {
		this.mrp_ord_num_ = mrp_ord_num_;
	}
	
	public double getMrp_plan_num_() {
		return mrp_plan_num_;
	}
	
	public void setMrp_plan_num_(double mrp_plan_num_) {
		this.mrp_plan_num_ = mrp_plan_num_;
	}
	
	public double getMrp_make_num_() {
		return mrp_make_num_;
	}
	
	public void setMrp_make_num_(double mrp_make_num_) {
		this.mrp_make_num_ = mrp_make_num_;
	}
	
	public double getMrp_warn_num_() {
		return mrp_warn_num_;
	}
	
	public void setMrp_warn_num_(double mrp_warn_num_) {
		this.mrp_warn_num_ = mrp_warn_num_;
	}
	
	public double getMrp_max_stock_() {
		return mrp_max_stock_;
	}
	
	public void setMrp_max_stock_(double mrp_max_stock_) {
		this.mrp_max_stock_ = mrp_max_stock_;
	}
	
	public double getMrp_balance_num_() {
		return mrp_balance_num_;
	}
	
	public void setMrp_balance_num_(double mrp_balance_num_) {
		this.mrp_balance_num_ = mrp_balance_num_;
	}
	
	public Boolean getFinal_() {
		return final_;
	}
	
	public void setFinal_(Boolean final_) {
		this.final_ = final_;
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
		this.setCorp_no_(handle.getCorpNo());
	}

	public double getMrp_req_num_() {
		return mrp_req_num_;
	}

	public void setMrp_req_num_(double mrp_req_num_) {
		this.mrp_req_num_ = mrp_req_num_;
	}

	public Integer getIt_() {
		return it_;
	}

	public void setIt_(Integer it_) {
		this.it_ = it_;
	}
	
	
}
