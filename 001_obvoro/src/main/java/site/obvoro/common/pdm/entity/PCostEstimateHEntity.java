/*
 * Maps the cost estimate header table (成本估价单头) on the MySQL server, with one row per document
 * identified within a company by corp_no_ plus tb_no_. Callers fill the business fields through
 * setters, most of which return this so they can be chained. The framework's insert and update
 * hooks then stamp the company and the audit user and time columns from the IHandle session. The
 * version_ column carries the row version used for optimistic locking.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.Datetime;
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
 * @Description 成本估价单头
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = PCostEstimateHEntity.TABLE, indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "UK_1", columnList = "corp_no_,tb_no_", unique = true), //
		@Index(name = "IX_1", columnList = "corp_no_,tb_,tb_date_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("成本估价单头")
public class PCostEstimateHEntity extends CustomEntity {
	// Table name read by the @Table annotation below, so the mapping and any code that refers to
	// the table share one string.
	public static final String TABLE = "p_cost_estimate_h";

	// Surrogate key generated on insert. It has its own unique PRIMARY index but is not in the
	// entity key, so entity-key lookups go by company and document number, not by UID_.
	@Id
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = false)
	private Integer UID_;

	// Part of the entity key and of both composite indexes. On insert it is overwritten from the
	// session, so a value a caller set beforehand is not kept.
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;

	// Document type, up to 4 characters. Together with corp_no_ and tb_date_ it forms index IX_1,
	// which serves listings of one type within a company filtered or ordered by date.
	@Column(name = "单别", length = 4, nullable = false)
	private String tb_;

	// Document number, unique per company through UK_1, which mirrors the @EntityKey fields.
	@Column(name = "单据编号", length = 20, nullable = false)
	private String tb_no_;

	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime tb_date_;

	@Column(name = "制成品料号", length = 18, nullable = false)
	private String part_code_;

	@Column(name = "适用客户", length = 10)
	private String cus_code_;

	@Column(name = "单据状态", length = 11, nullable = false)
	private Integer status_;

	// Amount columns hold 18 digits with 4 after the point, so the largest is 99999999999999.9999.
	// They are held as Double in Java, so values read back may carry binary rounding.
	@Column(name = "成本金额", precision = 18, scale = 4, nullable = false)
	private Double amount_;

	@Column(name = "料品数量", precision = 18, scale = 4, nullable = false)
	private Double num_;

	@Column(name = "总成本", precision = 18, scale = 4, nullable = false)
	private Double total_amount_;

	@Column(name = "管理编号", length = 30)
	private String manage_no_;

	@Column(name = "备注", length = 100)
	private String remark_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;

	@Column(name = "更新人", length = 10, nullable = false)
	private String update_user_;

	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;

	@Column(name = "创建人", length = 10, nullable = false)
	private String create_user_;

	// The JPA @Version annotation makes this column the optimistic-lock counter for the row.
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
	private Integer version_;

	// Calls super first, then fills the company and all four audit columns, all declared not null,
	// from the session handle: corp_no_ from getCorpNo() and both user columns from getUserCode().
	// Create and update times come from two separate new Datetime() calls, so they can differ by
	// the moment between them.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		this.setCreate_time_(new Datetime());
		this.setCreate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
	}

	// On update only the update user and time are refreshed. create_time_, create_user_ and
	// corp_no_ keep whatever values the row already holds.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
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

	// Setters from here through setVersion_ return this, so a row can be filled in one chained
	// expression. setUID_, setNum_ and setTotal_amount_ return void and cannot be chained.
	public PCostEstimateHEntity setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
		return this;
	}

	public String getTb_() {
		return tb_;
	}

	public PCostEstimateHEntity setTb_(String tb_) {
		this.tb_ = tb_;
		return this;
	}

	public String getTb_no_() {
		return tb_no_;
	}

	public PCostEstimateHEntity setTb_no_(String tb_no_) {
		this.tb_no_ = tb_no_;
		return this;
	}

	public Datetime getTb_date_() {
		return tb_date_;
	}

	public PCostEstimateHEntity setTb_date_(Datetime tb_date_) {
		this.tb_date_ = tb_date_;
		return this;
	}

	public String getPart_code_() {
		return part_code_;
	}

	public PCostEstimateHEntity setPart_code_(String part_code_) {
		this.part_code_ = part_code_;
		return this;
	}

	public String getCus_code_() {
		return cus_code_;
	}

	public PCostEstimateHEntity setCus_code_(String cus_code_) {
		this.cus_code_ = cus_code_;
		return this;
	}

	public Integer getStatus_() {
		return status_;
	}

	public PCostEstimateHEntity setStatus_(Integer status_) {
		this.status_ = status_;
		return this;
	}

	public Double getAmount_() {
		return amount_;
	}

	public PCostEstimateHEntity setAmount_(Double amount_) {
		this.amount_ = amount_;
		return this;
	}

	public String getManage_no_() {
		return manage_no_;
	}

	public PCostEstimateHEntity setManage_no_(String manage_no_) {
		this.manage_no_ = manage_no_;
		return this;
	}

	public String getRemark_() {
		return remark_;
	}

	public PCostEstimateHEntity setRemark_(String remark_) {
		this.remark_ = remark_;
		return this;
	}

	public Datetime getUpdate_time_() {
		return update_time_;
	}

	public PCostEstimateHEntity setUpdate_time_(Datetime update_time_) {
		this.update_time_ = update_time_;
		return this;
	}

	public String getUpdate_user_() {
		return update_user_;
	}

	public PCostEstimateHEntity setUpdate_user_(String update_user_) {
		this.update_user_ = update_user_;
		return this;
	}

	public Datetime getCreate_time_() {
		return create_time_;
	}

	public PCostEstimateHEntity setCreate_time_(Datetime create_time_) {
		this.create_time_ = create_time_;
		return this;
	}

	public String getCreate_user_() {
		return create_user_;
	}

	public PCostEstimateHEntity setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
		return this;
	}

	public Integer getVersion_() {
		return version_;
	}

	public PCostEstimateHEntity setVersion_(Integer version_) {
		this.version_ = version_;
		return this;
	}

	public Double getNum_() {
		return num_;
	}

	public void setNum_(Double num_) {
		this.num_ = num_;
	}

	public Double getTotal_amount_() {
		return total_amount_;
	}

	public void setTotal_amount_(Double total_amount_) {
		this.total_amount_ = total_amount_;
	}
}
