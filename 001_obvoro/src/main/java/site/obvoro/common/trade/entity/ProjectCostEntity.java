/*
 * Stores one cost row per company and year-month value in a MySQL table: four cost amounts, a
 * total, four ratios, and audit fields. Each amount and ratio is an independent field, and no code
 * here derives the total or the ratios from the four costs. Whatever writes the costs has to write
 * the total and ratios too to keep them consistent. The insert hook takes the company from the
 * handle and stamps creator and updater. The update hook refreshes only the updater fields.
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

/**
 * Key and unique index both use corp_no_ plus ym_, so a company has at most one row per ym_ value.
 * ym_ is free text of up to 10 characters, so one month written in two formats counts as two rows.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "ym_" }, corpNo = true)
@Table(name = ProjectCostEntity.Table, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "UK_corp_ym", columnList = "corp_no_,ym_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("计划成本表")
public class ProjectCostEntity extends CustomEntity {
	// Referenced in the class annotation as ProjectCostEntity.Table; the qualifier keeps it apart
	// from the Table annotation type that shares its simple name.
	public static final String Table = "t_project_cost";
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "成本年月", length = 10, nullable = false)
	private String ym_;
	// Each amount and ratio below is not null with scale 4 and carries a Describe default of
	// 0.0000. The Java field itself starts as null until set.
	@Column(name = "材料成本", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double part_cost_;
	@Column(name = "人工成本", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double work_cost_;
	@Column(name = "费用成本", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double charge_cost_;
	@Column(name = "其他成本", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double other_cost_;
	// Stored as given: with part 100, work 50, charge 30 and other 20, the total only reads 200 if
	// something sets it to 200.
	@Column(name = "总成本金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double cost_amount_;
	// Ratios are plain stored values with no range check here, so nothing in this class fixes
	// whether half is written as 0.5 or 50.
	@Column(name = "材料成本比例", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double part_ratio_;
	@Column(name = "人工成本比例", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double work_ratio_;
	@Column(name = "费用成本比例", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double charge_ratio_;
	@Column(name = "其他成本比例", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double other_ratio_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String update_user_;
	@Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;
	@Column(name = "创建人员", length = 10, nullable = false)
	private String create_user_;
	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;
	// Version counter under @Version; unlike the audit fields it has a public setter, so a caller
	// can overwrite it directly.
	@Column(name = "版本号", length = 11, nullable = false)
	@Version
	private Integer version_;

	// Runs the parent hook first, then overwrites corp_no_ with the handle's company, discarding
	// any value set beforehand. It stamps both user fields with the same user code and each time
	// with its own new Datetime().
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		this.setCreate_user_(handle.getUserCode());
		this.setCreate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
	}

	// Touches only the update user and time; corp_no_, ym_ and the creation fields keep their
	// inserted values.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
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

	public String getYm_() {
		return ym_;
	}

	public void setYm_(String ym_) {
		this.ym_ = ym_;
	}

	public Double getPart_cost_() {
		return part_cost_;
	}

	public void setPart_cost_(Double part_cost_) {
		this.part_cost_ = part_cost_;
	}

	public Double getWork_cost_() {
		return work_cost_;
	}

	public void setWork_cost_(Double work_cost_) {
		this.work_cost_ = work_cost_;
	}

	public Double getCharge_cost_() {
		return charge_cost_;
	}

	public void setCharge_cost_(Double charge_cost_) {
		this.charge_cost_ = charge_cost_;
	}

	public Double getOther_cost_() {
		return other_cost_;
	}

	public void setOther_cost_(Double other_cost_) {
		this.other_cost_ = other_cost_;
	}

	public Double getCost_amount_() {
		return cost_amount_;
	}

	public void setCost_amount_(Double cost_amount_) {
		this.cost_amount_ = cost_amount_;
	}

	public Double getPart_ratio_() {
		return part_ratio_;
	}

	public void setPart_ratio_(Double part_ratio_) {
		this.part_ratio_ = part_ratio_;
	}

	public Double getWork_ratio_() {
		return work_ratio_;
	}

	public void setWork_ratio_(Double work_ratio_) {
		this.work_ratio_ = work_ratio_;
	}

	public Double getCharge_ratio_() {
		return charge_ratio_;
	}

	public void setCharge_ratio_(Double charge_ratio_) {
		this.charge_ratio_ = charge_ratio_;
	}

	public Double getOther_ratio_() {
		return other_ratio_;
	}

	public void setOther_ratio_(Double other_ratio_) {
		this.other_ratio_ = other_ratio_;
	}

	public String getCreate_user_() {
		return create_user_;
	}

	public void setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
	}

	public Datetime getCreate_time_() {
		return create_time_;
	}

	public void setCreate_time_(Datetime create_time_) {
		this.create_time_ = create_time_;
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

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

}
