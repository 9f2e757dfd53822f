/*
 * Maps one MySQL row of customer_complaint_b as a Spring component and persistence entity whose
 * key inside a corp is corp_no_, tb_no_ and it_. That key adds it_ to the corp_no_ plus tb_no_ key
 * of CustomerComplaintHEntity. Callers fill the content fields through the setters. The two hook
 * overrides at the end stamp corp_no_ and the creator and updater fields from the current IHandle,
 * so those fields need not be set by hand.
 */
package site.obvoro.common.crm.entity;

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
 * The EntityKey and the unique UK_corpNo_tbNo_it index cover the same three fields. Within one
 * corp and one tb_no_, each it_ value can therefore appear once, and a second row with the same
 * tb_no_ and it_ 1 is refused by that index. UID_ stays a separate generated primary key.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = "customer_complaint_b", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "UK_corpNo_tbNo_it", columnList = "corp_no_,tb_no_,it_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("客诉登记表-单身")
public class CustomerComplaintBEntity extends CustomEntity {
	// Same text as the @Table name, so a rename has to change both places to keep code that uses
	// the constant pointing at the right table.
	public static final String TABLE = "customer_complaint_b";

	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 10, nullable = false)
	private Integer UID_;

	@Column(name = "帐套", length = 10, nullable = false)
	private String corp_no_;

	@Column(name = "单据日期", length = 20, nullable = false)
	private String tb_no_;

	@Column(name = "单序", length = 11, nullable = false)
	private Integer it_;

	@Column(name = "问题", length = 50, nullable = false)
	private String question_;

	@Column(name = "原因分析以及改善措施", length = 50, nullable = false)
	private String cause_improve_;

	// A boxed Boolean, so the setter accepts null even though the column is declared non-null.
	// Unboxing a null value from getFinal_ into a boolean throws NullPointerException.
	@Column(name = "是否生效", length = 1, nullable = false)
	private Boolean final_;

	@Column(name = "更新人员", length = 10, nullable = false)
	private String update_user_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;

	@Column(name = "创建人员", length = 10, nullable = false)
	private String create_user_;

	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;

	// Marked with JPA @Version for optimistic locking, and no getter or setter exposes it in this
	// class.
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

	public Integer getIt_() {
		return it_;
	}

	public void setIt_(Integer it_) {
		this.it_ = it_;
	}

	public String getCause_improve_() {
		return cause_improve_;
	}

	public void setCause_improve_(String cause_improve_) {
		this.cause_improve_ = cause_improve_;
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

	public Boolean getFinal_() {
		return final_;
	}

	public void setFinal_(Boolean final_) {
		this.final_ = final_;
	}

	public String getQuestion_() {
		return question_;
	}

	public void setQuestion_(String question_) {
		this.question_ = question_;
	}

	// Calls the base hook first, then overwrites corp_no_ with the handle's corp number, so any
	// corp value set earlier by a caller is replaced. The two new Datetime() calls are separate,
	// so the create and update times can differ slightly.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		this.setCreate_time_(new Datetime());
		this.setCreate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
	}

	// Refreshes only the update time and user. The creator fields and corp_no_ keep the values
	// stamped at insert.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
	}
}
