/*
 * Maps one row of t_stock_process_detail, a monthly allocation line that ties a document line
 * (tb_no_, it_) to an order line (ord_no_, ord_it_). Each row carries the product with its
 * description, specification and unit, the completed quantity, a department, and the share points
 * with the allocated work and make amounts. The unique Index2_ and the entity key both use
 * company, month, tb_no_ and it_. The non-unique Index1_ on company, month, ord_no_ and ord_it_
 * lets many detail rows point at one order line. Insert and update hooks stamp company and audit
 * fields from the handle, as the opening-stock entity does.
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
@Table(name = StockProcessDetailEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index2_", columnList = "corp_no_,ym_,tb_no_,it_", unique = true),
		@Index(name = "Index1_", columnList = "corp_no_,ym_,ord_no_,ord_it_") })
@EntityKey(fields = { "corp_no_", "ym_", "tb_no_", "it_" }, corpNo = true)
@Description("制费分摊明细表")
@SqlServer(type = SqlServerType.Mysql)
public class StockProcessDetailEntity extends CustomEntity {
	// Also used by @Table above, so this string alone decides which table the entity reads and
	// writes.
	public static final String Table = "t_stock_process_detail";

	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;
	// This is a primitive int, so a month that was never set is stored as 0 rather than rejected
	// as null.
	@Column(name = "年月", length = 11, nullable = false)
	private int ym_;
	@Column(name = "单号", length = 20, nullable = false)
	private String tb_no_;
	@Column(name = "单序", length = 11, nullable = false)
	private Integer it_;
	// Not part of any unique key. Several rows in the same month can share one ord_no_ and ord_it_
	// pair, which is the lookup that Index1_ serves.
	@Column(name = "订单单号", length = 20, nullable = false)
	private String ord_no_;
	@Column(name = "订单单序", length = 10, nullable = false)
	private Integer ord_it_;
	@Column(name = "商品编号", length = 18, nullable = false)
	private String part_code_;
	@Column(name = "品名", length = 100, nullable = false)
	private String desc_;
	// spec_ is the only column here without nullable = false, so a product without a specification
	// can be stored as null.
	@Column(name = "规格", length = 200)
	private String spec_;
	@Column(name = "单位", length = 4, nullable = false)
	private String unit_;
	@Column(name = "完工数量", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double num_;
	// The department name is stored next to its code rather than looked up, so the two must be set
	// together to stay matched.
	@Column(name = "部门代码", length = 10, nullable = false)
	private String dept_code_;
	@Column(name = "部门名称", length = 30, nullable = false)
	private String dept_name_;
	// share_num_, work_amount_ and make_amount_ all default to 0.0000. The class performs no
	// allocation itself, so these fields hold whatever the caller computed.
	@Column(name = "分摊点数", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double share_num_;
	@Column(name = "分摊工费", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double work_amount_;
	@Column(name = "分摊制费", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double make_amount_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String update_user_;
	@Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
	private Datetime update_time_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String created_user_;
	@Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
	private Datetime created_time_;
	// Optimistic-lock counter declared with @Version, which is checked when a changed row is
	// written back.
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
	private Integer version_;

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		// The company from the handle overrides any caller value, so Index2_ uniqueness is checked
		// within the session's company.
		setCorp_no_(handle.getCorpNo());
		setCreated_user_(handle.getUserCode());
		setCreated_time_(new Datetime());
		// On insert the update pair is filled as well, so a row that was never edited shows the
		// creator and creation moment in both pairs.
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		// Updates refresh only the update pair. corp_no_ and the created pair keep their insert
		// values.
		super.onUpdatePost(handle);
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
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

	// Any value set here before an insert is replaced by onInsertPost.
	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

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

	public Double getNum_() {
		return num_;
	}

	public void setNum_(Double num_) {
		this.num_ = num_;
	}

	public String getDept_code_() {
		return dept_code_;
	}

	public void setDept_code_(String dept_code_) {
		this.dept_code_ = dept_code_;
	}

	public String getDept_name_() {
		return dept_name_;
	}

	public void setDept_name_(String dept_name_) {
		this.dept_name_ = dept_name_;
	}

	public Double getShare_num_() {
		return share_num_;
	}

	public void setShare_num_(Double share_num_) {
		this.share_num_ = share_num_;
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

	public String getUpdate_user_() {
		return update_user_;
	}

	public void setUpdate_user_(String update_user_) {
		this.update_user_ = update_user_;
	}

	public Datetime getUpdate_time_() {
		return update_time_;
	}

	public void setUpdate_time_(Datetime update_time_) {
		this.update_time_ = update_time_;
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
