/*
 * Maps the single header row of a document stored in t_pur_receipth to a MySQL entity, keyed per
 * company by corp_no_ and tb_no_, the same columns PurReceiptBEntity uses to key its lines. The
 * framework's insert hook stamps the company, the creator and the updater from the IHandle and
 * fills defaults for the non-null columns. The update hook refreshes only the updater stamp and
 * reapplies those defaults. As a result, create_user_ and create_time_ keep their insert values
 * across later updates made through this entity.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.FastDate;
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
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name=PurReceiptHEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "UK_corpNo_tbNo", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "IX_corpNo_tbDate", columnList = "corp_no_,tb_date_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("采购暂收单-单头")
public class PurReceiptHEntity extends CustomEntity {
	public static final String TABLE = "t_pur_receipth";
	
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "企业编号", length = 10, nullable = false)
	private String corp_no_;

	@Column(name = "单据编号", length = 20, nullable = false)
	private String tb_no_;

	// Declared as a datetime column. When left null, the hooks default it to a FastDate, which the
	// field can hold because FastDate is assignable to Datetime.
	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime tb_date_;

	@Column(name = "厂商代码", length = 10, nullable = false)
	private String sup_code_;

	@Column(name = "经手人", length = 10)
	private String sales_code_;

	// Non-null. Both hooks set it to 0 only when the caller left it null, so an explicit status is
	// kept.
	@Column(name = "状态", length = 11, nullable = false)
	private Integer status_;

	@Column(name = "是否生效", length = 1, nullable = false)
	private Boolean final_;

	@Column(name = "备注", length = 100)
	private String remark_;

	@Column(name = "管理编号", length = 30)
	private String manage_no_;

	// Both hooks overwrite update_user_ and update_time_ on every insert and update, so values set
	// by callers are discarded.
	@Column(name = "更新人", length = 10, nullable = false)
	private String update_user_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;

	// Written only by onInsertPost, from the handle's user and the current time.
	@Column(name = "创建人", length = 10, nullable = false)
	private String create_user_;

	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;

	// The @Version column for optimistic locking. The hooks never touch it.
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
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

	public Datetime getTb_date_() {
		return tb_date_;
	}

	public void setTb_date_(Datetime tb_date_) {
		this.tb_date_ = tb_date_;
	}

	public String getSup_code_() {
		return sup_code_;
	}

	public void setSup_code_(String sup_code_) {
		this.sup_code_ = sup_code_;
	}

	public String getSales_code_() {
		return sales_code_;
	}

	public void setSales_code_(String sales_code_) {
		this.sales_code_ = sales_code_;
	}

	public Integer getStatus_() {
		return status_;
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

	public String getManage_no_() {
		return manage_no_;
	}

	public void setManage_no_(String manage_no_) {
		this.manage_no_ = manage_no_;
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

	@Override
	public void onInsertPost(IHandle handle) {
		// Calls the parent hook before stamping, so these assignments take precedence over
		// anything the parent sets.
		super.onInsertPost(handle);
		// Always overwrites corp_no_, so a header is stored under the handle's company regardless
		// of what the caller set.
		setCorp_no_(handle.getCorpNo());
		// Creation and update stamps come from two separate new Datetime() calls, so their times
		// need not be identical.
		setCreate_time_(new Datetime());
		setCreate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
		// Defaults follow the stamps. For example, a header inserted with only tb_no_ gets today's
		// FastDate, an empty sup_code_, status_ 0 and final_ false.
		if(getTb_date_() == null) setTb_date_(new FastDate());
		if(getSup_code_() == null) setSup_code_("");
		if(getStatus_() == null) setStatus_(0);
		if(getFinal_() == null) setFinal_(false);
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		// Only the update stamp and the null defaults change here. corp_no_ and the creation
		// fields stay as they were loaded.
		setUpdate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
		if(getTb_date_() == null) setTb_date_(new FastDate());
		if(getSup_code_() == null) setSup_code_("");
		if(getStatus_() == null) setStatus_(0);
		if(getFinal_() == null) setFinal_(false);
	}
}
