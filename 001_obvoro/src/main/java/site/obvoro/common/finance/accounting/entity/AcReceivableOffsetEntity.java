/*
 * Maps the ac_receivable_offset MySQL table, which for each company and three-level classification
 * of class1_, optional class2_ and optional class3_ records a sales account code and a
 * sales-return account code. The four-column entity key is also a unique index. The hooks fill the
 * company, creator and updater columns from the IHandle, and version_ is marked as a
 * javax.persistence version counter.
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(corpNo = true, fields = { "corp_no_", "class1_", "class2_", "class3_" })
@Table(name = AcReceivableOffsetEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "index1_", columnList = "corp_no_,class1_,class2_,class3_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("应收对方科目维护")
public class AcReceivableOffsetEntity extends CustomEntity {
	public static final String Table = "ac_receivable_offset";

	@Id
	@GeneratedValue
	@Column(name = "主键", nullable = false, length = 11)
	private Integer UID_;

	// Replaced by the handle's company in onInsertPost and left unchanged by onUpdatePost, so it
	// forms the first column of the unique key without the caller setting it.
	@Column(name = "公司别", nullable = false, length = 10)
	private String corp_no_;

	// Required top level of the classification; class2_ and class3_ below may be null.
	@Column(name = "大类", nullable = false, length = 100)
	private String class1_;

	// MySQL unique indexes treat NULLs as distinct, so index1_ does not stop two rows with the
	// same company and class1_ when class2_ or class3_ is null.
	@Column(name = "中类", nullable = true, length = 100)
	private String class2_;

	@Column(name = "系列", nullable = true, length = 100)
	private String class3_;

	// Account code for sales; nullable, so a classification row may leave it empty, as may the
	// return account below.
	@Column(name = "销售科目", nullable = true, length = 30)
	private String bc_code_;

	@Column(name = "销售退回科目", nullable = true, length = 30)
	private String ag_code_;

	@Column(name = "更新人员", nullable = false, length = 10)
	private String update_user_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;

	@Column(name = "建档人员", nullable = false, length = 10)
	private String created_user_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime created_time_;

	// Marked with @Version, the standard optimistic-lock counter field, unlike the plain version_
	// in AcBusinessEntity; the hooks here never set it.
	@Version
	@Column(name = "当前版本", nullable = false, length = 11)
	private Integer version_;

	// Calls the parent hook first, then fills corp_no_ and both user and time pairs; the two times
	// come from separate Datetime instances.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		this.setCreated_user_(handle.getUserCode());
		this.setCreated_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
	}

	// Only the update pair is refreshed; creator fields and corp_no_ keep their insert-time
	// values.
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

	public String getClass1_() {
		return class1_;
	}

	public void setClass1_(String class1_) {
		this.class1_ = class1_;
	}

	public String getClass2_() {
		return class2_;
	}

	public void setClass2_(String class2_) {
		this.class2_ = class2_;
	}

	public String getClass3_() {
		return class3_;
	}

	public void setClass3_(String class3_) {
		this.class3_ = class3_;
	}

	public String getBc_code_() {
		return bc_code_;
	}

	public void setBc_code_(String bc_code_) {
		this.bc_code_ = bc_code_;
	}

	public String getAg_code_() {
		return ag_code_;
	}

	public void setAg_code_(String ag_code_) {
		this.ag_code_ = ag_code_;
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
