/*
 * Maps one row of the ac_source_type table, which holds per-company settings for each voucher
 * source class: a group, a title and how vouchers of that class are transferred. The onInsertPost
 * and onUpdatePost overrides stamp the audit user and time fields from the handle, so callers set
 * only the business fields. The entity key is company plus source class, and index1_ over the same
 * columns is declared unique, so one company can hold at most one row per source class.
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
@EntityKey(fields = { "corp_no_", "source_class_" }, corpNo = true)
@Table(name = AcTypeEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "index1_", columnList = "corp_no_,source_class_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("凭证抛转类别表")
public class AcTypeEntity extends CustomEntity {
	// Table name shared by the @Table annotation and any code that builds queries against this
	// table.
	public static final String Table = "ac_source_type";
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "凭证类", length = 30, nullable = false)
	private String source_class_;
	@Column(name = "分组", length = 10, nullable = false)
	private String group_;
	@Column(name = "标题", length = 10, nullable = false)
	private String title_;
	// The column label lists codes 0, 1 and 2 for semi-automatic, automatic and no transfer, in
	// the same order as the TransferModeEnum constants. Reordering or inserting constants would
	// break that correspondence.
	@Column(name = "抛转模式 0:半自动 1:自动 2:不抛转", length = 1, nullable = false)
	private TransferModeEnum transfer_mode_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String update_user_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String created_user_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime created_time_;

	public enum TransferModeEnum {
		半自动抛转, 自动抛转, 不需抛转;
	}

	@Override
	public void onInsertPost(IHandle handle) {
		// Base insert handling runs first, then the created and update stamps are filled. Both
		// take the handle's user code, and each gets its own Datetime, so the two times can differ
		// slightly.
		super.onInsertPost(handle);

		setCreated_time_(new Datetime());
		setCreated_user_(handle.getUserCode());

		setUpdate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());

		// The column is not nullable, so a row inserted without a mode gets semi-automatic
		// transfer. A mode set by the caller is kept.
		if (this.transfer_mode_ == null)
			setTransfer_mode_(TransferModeEnum.半自动抛转);

	}

	@Override
	public void onUpdatePost(IHandle handle) {
		// Only the update stamps change here; created_user_ and created_time_ keep whatever was
		// loaded.
		super.onUpdatePost(handle);

		setUpdate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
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

	public String getSource_class_() {
		return source_class_;
	}

	public void setSource_class_(String source_class_) {
		this.source_class_ = source_class_;
	}

	public String getGroup_() {
		return group_;
	}

	public void setGroup_(String group_) {
		this.group_ = group_;
	}

	public String getTitle_() {
		return title_;
	}

	public void setTitle_(String title_) {
		this.title_ = title_;
	}

	public TransferModeEnum getTransfer_mode_() {
		return transfer_mode_;
	}

	public void setTransfer_mode_(TransferModeEnum transfer_mode_) {
		this.transfer_mode_ = transfer_mode_;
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

}
