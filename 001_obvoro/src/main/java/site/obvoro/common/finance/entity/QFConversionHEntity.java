/*
 * Maps the MySQL table t_qf_conversion_h, the header of a change record keyed by company, document
 * number and change version. These are the same three columns that lead the keys of the line and
 * execution-record tables. A header names a customer and a target customer, a change date, a
 * reason and an optional target number. It also keeps audit fields that the insert and update
 * hooks fill from the handle. Insert stamps company, creator and updater; update stamps the
 * updater only.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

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
@EntityKey(fields = { "corp_no_", "tb_no_", "change_version_" }, corpNo = true)
@Table(name = QFConversionHEntity.Table, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "uk_corp_tb_no", columnList = "corp_no_,tb_no_,change_version_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("对账单变更表-单头（华远客制化）")
@LastModified(main = "王明", name = "赵亮", date = "2024-04-16")
public class QFConversionHEntity extends CustomEntity {
	// Used by the @Table annotation, so changing it renames the mapped table.
	public static final String Table = "t_qf_conversion_h";

	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "帐套", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "单号", length = 20, nullable = false)
	private String tb_no_;
	// The only nullable business column, so a header may be saved before a target number exists.
	@Column(name = "目标单号", length = 20, nullable = true)
	private String target_no_;
	@Column(name = "客户代码", length = 10, nullable = false)
	private String cus_code_;
	// Non-null like cus_code_, so both the current and the target customer must be known at
	// insert.
	@Column(name = "目标客户", length = 10, nullable = false)
	private String target_cus_code_;
	// Caller-supplied change date, separate from the audit times that the hooks set.
	@Column(name = "变更日期", nullable = false, columnDefinition = "datetime")
	private Datetime tb_date_;
	@Column(name = "变更原因", length = 100, nullable = false)
	private String reason_;
	// The four audit columns are non-null; the hooks below fill them, so the caller need not.
	@Column(name = "修改人员", length = 10, nullable = false)
	private String update_user_;
	@Column(name = "修改时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String create_user_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;
	// Shares the unique key with tb_no_, so repeated changes to one document get distinct version
	// numbers.
	@Column(name = "变更版本", length = 11, nullable = false)
	private Integer change_version_;
	@Column(name = "行版本号", length = 11, nullable = false)
	@Version
	private Integer version_;

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);

		this.setCorp_no_(handle.getCorpNo());
		// Two separate new Datetime() calls, so create_time_ and update_time_ can differ slightly
		// on a fresh row.
		this.setCreate_time_(new Datetime());
		// Creator and updater both come from the session's user code, and any caller-supplied
		// values are overwritten.
		this.setCreate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		// Create fields are left as they are; only the update pair is refreshed on each update.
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

	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	public String getTb_no_() {
		return tb_no_;
	}

	public void setTb_no_(String tb_no_) {
		this.tb_no_ = tb_no_;
	}

	public String getTarget_no_() {
		return target_no_;
	}

	public void setTarget_no_(String target_no_) {
		this.target_no_ = target_no_;
	}

	public String getCus_code_() {
		return cus_code_;
	}

	public void setCus_code_(String cus_code_) {
		this.cus_code_ = cus_code_;
	}

	public String getTarget_cus_code_() {
		return target_cus_code_;
	}

	public void setTarget_cus_code_(String target_cus_code_) {
		this.target_cus_code_ = target_cus_code_;
	}

	public Datetime getTb_date_() {
		return tb_date_;
	}

	public void setTb_date_(Datetime tb_date_) {
		this.tb_date_ = tb_date_;
	}

	public String getReason_() {
		return reason_;
	}

	public void setReason_(String reason_) {
		this.reason_ = reason_;
	}

	public Integer getChange_version_() {
		return change_version_;
	}

	public void setChange_version_(Integer change_version_) {
		this.change_version_ = change_version_;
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
}
