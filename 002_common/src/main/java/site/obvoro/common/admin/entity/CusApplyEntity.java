/*
 * Maps one company's application row in s_cus_apply, keyed by the applying company plus a customer
 * code, and fills its audit fields through two lifecycle hooks. onInsertPost resets the status to
 * the first CusApplyStatus value and records the creator and updater with one shared timestamp.
 * onUpdatePost refreshes only the updater fields. The remaining members are plain accessors over
 * the column fields.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.AdoTable;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.stereotype.Component;

/**
 * The entity key lists apply_corp_ and apply_cus_code_, matching the unique index on
 * apply_corp_ plus apply_cus_code_; a company can therefore have several rows, one per customer
 * code.
 */
@Entity
@EntityKey(fields = { "apply_corp_", "apply_cus_code_" }, corpNo = false)
@Table(name = "s_cus_apply", indexes = { 
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), 
        @Index(name = "UNI_CORP_CODE", columnList = "apply_corp_,apply_cus_code_", unique = true)
		})
@SqlServer(type = SqlServerType.Mysql)
@Component
public class CusApplyEntity extends AdoTable {
	// Repeats the table name given in @Table, so the two must change together if the table is
	// renamed.
	public static final String TABLE = "s_cus_apply";

	// Stored in apply_status_ by ordinal, so declaration order is the encoding: 草稿 is 0, 已提交 1,
	// 审核通过 2 and 拒绝申请 3. Reordering or inserting constants changes the meaning of rows already
	// written.
	public enum CusApplyStatus {
		草稿, 已提交, 审核通过, 拒绝申请
	}
	
	@Id
	@GeneratedValue
	@Column(name = "自增主键", nullable = false, length = 11)
	private Integer UID_;

	@Column(name = "申请方帐套", nullable = false, length = 10)
	private String apply_corp_;
	
	// Nullable and separate from apply_corp_; neither hook fills it, so it stays null unless a
	// caller sets it.
	@Column(name = "创建的帐套", nullable = true, length = 10)
	private String corp_no_;
	
	@Column(name = "申请方客户代码", nullable = false, length = 10)
	private String apply_cus_code_;
	
	// The declared default of 0 equals 草稿's ordinal, which is the value onInsertPost writes.
	@Column(name = "申请状态,0为待审核,1为审核通过,2为审核拒绝", nullable = false, length = 11)
	@Describe(def = "0")
	private Integer apply_status_;
	
	// This column and cus_contract_file_ are optional, hold up to 50 characters, and are set only
	// by callers.
	@Column(name = "客户证件附件", nullable = true, length =  50)
	private String cus_id_file_;
	
	@Column(name = "客户合同附件", nullable = true, length =  50)
	private String cus_contract_file_;
	
	@Column(name = "创建人", nullable = false, length = 10)
	private String create_user_;
	
	@Column(name = "更新人", nullable = false, length = 10)
	private String update_user_;
	
	@Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
	private Datetime create_time_;
	
	@Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
	private Datetime update_time_;

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		// One Datetime is reused for both stamps, so create_time_ and update_time_ are identical
		// on a new row.
		Datetime now = new Datetime();
		// Overwrites any status the caller assigned before the insert, so every new row starts as
		// 草稿 (0).
		setApply_status_(CusApplyStatus.草稿.ordinal());
		setCreate_time_(now);
		setCreate_user_(handle.getUserCode());
		setUpdate_time_(now);
		setUpdate_user_(handle.getUserCode());
	}
	
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		// create_time_ and create_user_ are not touched here, so they keep the values set on
		// insert.
		setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
	}
	
	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer sequenceID_) {
		this.UID_ = sequenceID_;
	}

	public String getApply_corp_() {
		return apply_corp_;
	}

	public void setApply_corp_(String apply_corp_) {
		this.apply_corp_ = apply_corp_;
	}

	public String getCorp_no_() {
		return corp_no_;
	}

	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	public String getApply_cus_code_() {
		return apply_cus_code_;
	}

	public void setApply_cus_code_(String apply_cus_code_) {
		this.apply_cus_code_ = apply_cus_code_;
	}

	public Integer getApply_status_() {
		return apply_status_;
	}

	public void setApply_status_(Integer apply_status_) {
		this.apply_status_ = apply_status_;
	}

	public String getCus_id_file_() {
		return cus_id_file_;
	}

	public void setCus_id_file_(String cus_id_file_) {
		this.cus_id_file_ = cus_id_file_;
	}

	public String getCus_contract_file_() {
		return cus_contract_file_;
	}

	public void setCus_contract_file_(String cus_contract_file_) {
		this.cus_contract_file_ = cus_contract_file_;
	}

	public String getCreate_user_() {
		return create_user_;
	}

	public void setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
	}

	public String getUpdate_user_() {
		return update_user_;
	}

	public void setUpdate_user_(String update_user_) {
		this.update_user_ = update_user_;
	}

	public Datetime getCreate_time_() {
		return create_time_;
	}

	public void setCreate_time_(Datetime create_time_) {
		this.create_time_ = create_time_;
	}

	public Datetime getUpdate_time_() {
		return update_time_;
	}

	public void setUpdate_time_(Datetime update_time_) {
		this.update_time_ = update_time_;
	}
}
