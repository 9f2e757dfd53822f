/*
 * Maps the MySQL table traneoh, which holds one header row per document number within a company.
 * Each row records a date, warehouse, department, integer status, flags and audit columns. On
 * insert, the hook fills the company from the handle, sets both creator and updater to the
 * handle's user code, and stamps both timestamps. On update, only the updater and update time are
 * refreshed, so the creator fields stay as first written.
 */
package site.obvoro.common.stock.entity;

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
 * The business key (corp_no_, tb_no_) matches the unique uk_corp_tbno index. ix_corp_date supports
 * queries by date within a company.
 */
@Component
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Entity
@Table(name = TranEOHEntity.TABLE, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "uk_corp_tbno", columnList = "corp_no_,tb_no_", unique = true),
		@Index(name = "ix_corp_date", columnList = "corp_no_,tb_date_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("超领申请单-单头")
public class TranEOHEntity extends CustomEntity {

	// Shared with @Table so the table name is declared in one place.
	public static final String TABLE = "traneoh";

	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "企业编号", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "系统单别", length = 4, nullable = false)
	private String tb_;
	// Same length of 20 as tb_no_ in TranEOBEntity, and both classes include corp_no_ and tb_no_
	// in their keys.
	@Column(name = "订单单号", length = 20, nullable = false)
	private String tb_no_;
	// The columnDefinition fixes the database type as datetime for the framework's Datetime value.
	// The audit time columns below use the same setting.
	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime tb_date_;
	@Column(name = "自定义编号", length = 30, nullable = true)
	private String manage_no_;
	@Column(name = "存储仓别", length = 10, nullable = false)
	private String wh_code_;
	@Column(name = "部门代码", length = 28, nullable = false)
	private String dept_code_;
	// Plain integer with no allowed values defined here.
	@Column(name = "单据状态", length = 11, nullable = false)
	private Integer status_;
	@Column(name = "自动生成领料单否", length = 1, nullable = false)
	private Boolean enable_ba_;
	@Column(name = "备注", length = 100, nullable = true)
	private String remark_;
	@Column(name = "确认否", length = 1, nullable = false)
	private Boolean final_;
	// The update and create audit columns are non-null but are filled by the hooks at the end of
	// the class rather than by callers.
	@Column(name = "更新人", length = 10, nullable = false)
	private String update_user_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;
	@Column(name = "创建人", length = 10, nullable = false)
	private String create_user_;
	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;
	// JPA @Version column used as the optimistic-lock counter.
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

	public String getTb_() {
		return tb_;
	}

	public void setTb_(String tb_) {
		this.tb_ = tb_;
	}

	public String getTb_no_() {
		return tb_no_;
	}

	public void setTb_no_(String tb_no_) {
		this.tb_no_ = tb_no_;
	}

	public Datetime getTb_date_() {
		return tb_date_;
	}

	public void setTb_date_(Datetime tb_date_) {
		this.tb_date_ = tb_date_;
	}

	public String getManage_no_() {
		return manage_no_;
	}

	public void setManage_no_(String manage_no_) {
		this.manage_no_ = manage_no_;
	}

	public String getWh_code_() {
		return wh_code_;
	}

	public void setWh_code_(String wh_code_) {
		this.wh_code_ = wh_code_;
	}

	public String getDept_code_() {
		return dept_code_;
	}

	public void setDept_code_(String dept_code_) {
		this.dept_code_ = dept_code_;
	}

	public Integer getStatus_() {
		return status_;
	}

	public Boolean getEnable_ba_() {
		return enable_ba_;
	}

	public void setEnable_ba_(Boolean enable_ba_) {
		this.enable_ba_ = enable_ba_;
	}

	public void setStatus_(Integer status_) {
		this.status_ = status_;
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
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
		setCreate_user_(handle.getUserCode());
		setCreate_time_(new Datetime());
	}
	
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
	}

}
