/*
 * Maps the ac_business MySQL table, where each row ties one company to one business module by code
 * and name, with a sort order, a flag for linking to the general ledger and the year-month it
 * starts. Rows are keyed by corp_no_ plus module_code_, and index1_ also makes that pair unique.
 * The two persistence hooks fill the company and audit columns from the caller's IHandle, so
 * callers need not set those columns themselves.
 */
package site.obvoro.common.finance.accounting.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(corpNo = true, fields = { "corp_no_", "module_code_" })
@Table(name = AcBusinessEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "index1_", columnList = "corp_no_,module_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("业务模组连接总账")
public class AcBusinessEntity extends CustomEntity {

	// Used by the @Table annotation above, so changing this value changes the physical table the
	// entity reads and writes.
	public static final String Table = "ac_business";

	@Id
	@GeneratedValue
	@Column(name = "主键", nullable = false, length = 11)
	private Integer UID_;

	// Whatever a caller sets here is replaced by the handle's company in onInsertPost, and
	// onUpdatePost does not touch it, so the value fixed at insert stays with the row.
	@Column(name = "公司别", nullable = false, length = 10)
	private String corp_no_;

	@Column(name = "排序", nullable = false, length = 11)
	private Integer order_;

	@Column(name = "模组代码", nullable = false, length = 20)
	private String module_code_;

	@Column(name = "模组名称", nullable = false, length = 30)
	private String module_name_;

	@Column(name = "启用与总账连接", nullable = false, length = 1)
	private Boolean enable_;

	// Kept as an Integer, whereas AcGeneralInitEntity stores its year-month YM_ as a String, so
	// comparing the two needs a conversion.
	@Column(name = "启用年月", nullable = false, length = 11)
	private Integer enable_ym_;

	@Column(name = "更新人员", nullable = false, length = 10)
	private String update_user_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;

	@Column(name = "建档人员", nullable = false, length = 10)
	private String created_user_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime created_time_;

	// Unlike version_ in AcReceivableOffsetEntity, this field carries no @Version annotation, and
	// neither hook here changes it.
	@Column(name = "版本号", nullable = false, length = 11)
	private Integer version_;

	// Runs the parent hook first, then overwrites corp_no_, both user columns and both time
	// columns; the two times come from separate new Datetime() calls, so they can differ by the
	// moment between the calls.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		this.setCreated_time_(new Datetime());
		this.setCreated_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
	}

	// Refreshes only the update user and time; created_user_, created_time_ and corp_no_ keep the
	// values set at insert.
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

	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	public Integer getOrder_() {
		return order_;
	}

	public void setOrder_(Integer order_) {
		this.order_ = order_;
	}

	public String getModule_code_() {
		return module_code_;
	}

	public void setModule_code_(String module_code_) {
		this.module_code_ = module_code_;
	}

	public String getModule_name_() {
		return module_name_;
	}

	public void setModule_name_(String module_name_) {
		this.module_name_ = module_name_;
	}

	public Boolean getEnable_() {
		return enable_;
	}

	public void setEnable_(Boolean enable_) {
		this.enable_ = enable_;
	}

	public Integer getEnable_ym_() {
		return enable_ym_;
	}

	public void setEnable_ym_(Integer enable_ym_) {
		this.enable_ym_ = enable_ym_;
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
