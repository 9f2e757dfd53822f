/*
 * Maps one row of t_stock_part_total, a per-month cost summary for one order line. Material, work
 * and make amounts each appear as opening, current-period and closing values, alongside the
 * period's inbound quantity and amount, a running total quantity and a finish flag. ym_ is part of
 * both the unique index and the entity key, so each company, month, order number and line has at
 * most one row, and every new month needs its own row. Only the insert is hooked, filling the
 * company and creator from the handle; the class has no update-user or update-time columns.
 */
package site.obvoro.common.trade.entity;

import cn.cerc.db.core.Datetime;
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

@Component
@Entity
@Table(name = StockPartTotalEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1_", columnList = "corp_no_,ym_,tb_no_,it_", unique = true) })
@EntityKey(fields = { "corp_no_", "ym_", "tb_no_", "it_" }, corpNo = true)
@Description("在制产品成本汇总表")
@SqlServer(type = SqlServerType.Mysql)
public class StockPartTotalEntity extends CustomEntity {
	// Shared with the @Table annotation, so the constant and the mapping always name the same
	// table.
	public static final String Table = "t_stock_part_total";

	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;
	// This is a primitive int, unlike the Integer ym_ in the opening table. A row built without
	// setting it carries 0 rather than null, which passes the non-null column but puts the row
	// under month 0 in the key.
	@Column(name = "年月", length = 11, nullable = false)
	private int ym_;
	@Column(name = "订单单号", length = 20, nullable = false)
	private String tb_no_;
	@Column(name = "订单单序", length = 11, nullable = false)
	private Integer it_;
	@Column(name = "生产料号", length = 18, nullable = false)
	private String part_code_;
	// This amount column and every one after it up to total_num_ declares 0.0000 as its @Describe
	// default.
	@Column(name = "预计生产数量", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double make_num_;
	// Material, work and make each have separate opening, current and closing columns, nine amount
	// fields in all. Nothing in this class derives one from another, so whoever writes them must
	// keep the three stages consistent.
	@Column(name = "期初材料金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double init_amount_;
	@Column(name = "期初工费金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double init_work_amount_;
	@Column(name = "期初制费金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double init_make_amount_;
	@Column(name = "本期材料金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double amount_;
	@Column(name = "本期工费金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double work_amount_;
	@Column(name = "本期制费金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double make_amount_;
	@Column(name = "期末材料金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double end_amount_;
	@Column(name = "期末工费金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double end_work_amount_;
	@Column(name = "期末制费金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double end_make_amount_;
	// in_num_ and in_amount_ hold the period's inbound figures, while total_num_ below is the
	// running total that also appears in the opening table.
	@Column(name = "本期入库数量", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double in_num_;
	@Column(name = "本期入库金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double in_amount_;
	@Column(name = "累计入库数量", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double total_num_;
	// An Integer flag defaulting to 0. No code in this class sets it, so only callers change it.
	@Column(name = "生产结案", length = 10, nullable = false)
	@Describe(def = "0")
	private Integer finish_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String created_user_;
	@Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
	private Datetime created_time_;
	// Optimistic-lock counter. Because the table has no update audit columns, nothing in this
	// class stamps who changed a row later or when.
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
	private Integer version_;

	@Override
	public void onInsertPost(IHandle handle) {
		// The base hook runs first, then the company and creator stamps overwrite any values a
		// caller supplied.
		super.onInsertPost(handle);
		setCorp_no_(handle.getCorpNo());
		setCreated_user_(handle.getUserCode());
		// No update hook follows, so created_user_ and created_time_ are written only here, once
		// per row.
		setCreated_time_(new Datetime());
	}

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer UID_) {
		this.UID_ = UID_;
	}

	public String getCorp_no_() {
		return corp_no_;
	}

	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	// Returns 0 rather than null when the month was never assigned.
	public int getYm_() {
		return ym_;
	}

	public void setYm_(int ym_) {
		this.ym_ = ym_;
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

	public Double getMake_num_() {
		return make_num_;
	}

	public void setMake_num_(Double make_num_) {
		this.make_num_ = make_num_;
	}

	public Double getInit_amount_() {
		return init_amount_;
	}

	public void setInit_amount_(Double init_amount_) {
		this.init_amount_ = init_amount_;
	}

	public Double getInit_work_amount_() {
		return init_work_amount_;
	}

	public void setInit_work_amount_(Double init_work_amount_) {
		this.init_work_amount_ = init_work_amount_;
	}

	public Double getInit_make_amount_() {
		return init_make_amount_;
	}

	public void setInit_make_amount_(Double init_make_amount_) {
		this.init_make_amount_ = init_make_amount_;
	}

	public Double getAmount_() {
		return amount_;
	}

	public void setAmount_(Double amount_) {
		this.amount_ = amount_;
	}

	public Double getWork_amount_() {
		return work_amount_;
	}

	public void setWork_amount_(Double work_amount_) {
		this.work_amount_ = work_amount_;
	}

	public Double getMake_amount_() {
		return make_amount_;
	}

	public void setMake_amount_(Double make_amount_) {
		this.make_amount_ = make_amount_;
	}

	public Double getEnd_amount_() {
		return end_amount_;
	}

	public void setEnd_amount_(Double end_amount_) {
		this.end_amount_ = end_amount_;
	}

	public Double getEnd_work_amount_() {
		return end_work_amount_;
	}

	public void setEnd_work_amount_(Double end_work_amount_) {
		this.end_work_amount_ = end_work_amount_;
	}

	public Double getEnd_make_amount_() {
		return end_make_amount_;
	}

	public void setEnd_make_amount_(Double end_make_amount_) {
		this.end_make_amount_ = end_make_amount_;
	}

	public Double getIn_num_() {
		return in_num_;
	}

	public void setIn_num_(Double in_num_) {
		this.in_num_ = in_num_;
	}

	public Double getIn_amount_() {
		return in_amount_;
	}

	public void setIn_amount_(Double in_amount_) {
		this.in_amount_ = in_amount_;
	}

	public Double getTotal_num_() {
		return total_num_;
	}

	// Setting this replaces the running total outright; the entity adds nothing to the stored
	// value.
	public void setTotal_num_(Double total_num_) {
		this.total_num_ = total_num_;
	}

	public Integer getFinish_() {
		return finish_;
	}

	public void setFinish_(Integer finish_) {
		this.finish_ = finish_;
	}

	public String getCreated_user_() {
		return created_user_;
	}

	public void setCreated_user_(String created_user_) {
		this.created_user_ = created_user_;
	}

	public Datetime getCreated_time_() {
		return created_time_;
	}

	public void setCreated_time_(Datetime created_time_) {
		this.created_time_ = created_time_;
	}

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

}
