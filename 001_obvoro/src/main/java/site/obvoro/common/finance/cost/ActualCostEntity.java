/*
 * JPA entity for table t_actual_cost that holds one cost record per company and cost month. The
 * unique key on corp_no_ and ym_ allows only one row per company per month. Four cost parts sit
 * beside a total amount column. The insert and update hooks fill the company and audit columns
 * from the handle, and the version column is marked for optimistic locking.
 */
package site.obvoro.common.finance.cost;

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
 * EntityKey names corp_no_ and ym_ with corpNo set, matching the unique index UK_corp_ym.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_","ym_"}, corpNo = true)
@Table(name = "t_actual_cost", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "UK_corp_ym", columnList = "corp_no_,ym_", unique = true) //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("实际成本表")
public class ActualCostEntity extends CustomEntity{
	// Shared table name constant; it has to stay equal to the name in the Table annotation.
	public static final String Table = "t_actual_cost";//表名
	
    // Generated key, backed by the PRIMARY unique index on UID_.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;

    @Column(name = "成本年月", nullable = false, length = 10)
    private String ym_;

    // Each cost column is NOT NULL with precision 18 and scale 4, and Describe gives it a default
    // of 0.0000.
    @Describe(def = "0.0000")
    @Column(name = "材料成本", nullable = false, precision = 18, scale = 4)
    private Double part_cost_;

    @Describe(def = "0.0000")
    @Column(name = "人工成本", nullable = false, precision = 18, scale = 4)
    private Double work_cost_;

    @Describe(def = "0.0000")
    @Column(name = "费用成本", nullable = false, precision = 18, scale = 4)
    private Double charge_cost_;

    @Describe(def = "0.0000")
    @Column(name = "其他成本", nullable = false, precision = 18, scale = 4)
    private Double other_cost_;

    // Stored as its own column; no code in this class computes it from the four parts.
    @Describe(def = "0.0000")
    @Column(name = "总成本金额", nullable = false, precision = 18, scale = 4)
    private Double cost_amount_;

    @Column(name = "更新人员", nullable = false, length = 10)
    private String update_user_;

    @Column(name = "更新日期", nullable = false, columnDefinition="datetime")
    private Datetime update_time_;

    @Column(name = "创建人员", nullable = false, length = 10)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition="datetime")
    private Datetime create_time_;

    /* 版本号 */
    @Version
    @Column(name = "版本号", nullable = false, length = 11)
    private Integer version_;
    
	// On insert, corp_no_ is always replaced by the handle's company, so a value set earlier by
	// the caller is lost. Create and update stamps each get their own new Datetime, so the two
	// times may differ slightly.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		// 登录信息
		this.setCorp_no_(handle.getCorpNo()); // 当前公司别
		this.setCreate_user_(handle.getUserCode()); // 创建者
		this.setCreate_time_(new Datetime()); // 创建日期
		this.setUpdate_user_(handle.getUserCode()); // 更新者
		this.setUpdate_time_(new Datetime()); // 更新日期
	}

	// Only the update stamps change here, so the creator and creation time stay as first saved.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		// 登录信息
		this.setUpdate_user_(handle.getUserCode()); // 更新者
		this.setUpdate_time_(new Datetime()); // 更新日期
	}

	// UID_ stays null on a new entity until the generated value is assigned.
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
