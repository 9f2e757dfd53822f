/*
 * Maps the detail lines of a platform expense order in the t_expenserecord_b table for a MySQL
 * store. Each line is identified within a company by order number and line sequence, declared both
 * as the entity key and as a unique index. The insert and update hooks stamp the company, user and
 * time from the calling handle, so those fields need not be set by callers, and a @Version column
 * carries the row version. Remarks are handed out wrapped in an Optional.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import java.util.Optional;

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
 * 功能描述：平台消费单-单身
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = ExpenserecordBEntity.TABLE, indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "uk_corp_tbNo_it", columnList = "corp_no_,tb_no_,it_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("平台消费单-单身")
public class ExpenserecordBEntity extends CustomEntity {
	// Shared constant so the @Table annotation and any code building queries use the same table
	// name.
	public static final String TABLE = "t_expenserecord_b";

	// 主键
	@Id
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = false)
	private Integer UID_;

	// Company code; it is one of the entity key fields with corpNo set, and both hooks below
	// overwrite it with the handle's company, so a value set by hand does not last through a save.
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;

	@Column(name = "单号", length = 20, nullable = false)
	private String tb_no_;

	// Line sequence within one order; with corp_no_ and tb_no_ it must be unique, so two lines of
	// one order with the same number are rejected by uk_corp_tbNo_it.
	@Column(name = "单序", length = 11, nullable = false)
	private Integer it_;

	// A FastDate held in a datetime column, so the stored value is a date without the caller
	// giving a time.
	@Column(name = "账单日期", nullable = false, columnDefinition = "datetime")
	private FastDate bill_date_;

	@Column(name = "摘要", length = 100, nullable = true)
	private String subject_;

	@Column(name = "消费金额", precision = 18, scale = 4, nullable = false)
	private Double amount_;

	@Column(name = "消费积分", precision = 18, scale = 4, nullable = false)
	private Double integral_;

	// Whether the line has been consumed; final_ below separately records whether it has been
	// confirmed.
	@Column(name = "消费否", length = 1, nullable = false)
	private Boolean finish_;

	@Column(name = "备注", length = 100, nullable = true)
	private String remark_;

	@Column(name = "确认否", length = 1, nullable = false)
	private Boolean final_;

	@Column(name = "更新人", length = 10, nullable = false)
	private String update_user_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;

	@Column(name = "创建人", length = 10, nullable = false)
	private String create_user_;

	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;

	// Marked with @Version, the standard persistence marker for an optimistic-locking version
	// column.
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
	private Integer version_;

	// Runs the parent hook first, then stamps company, creator and updater from the handle;
	// creator and updater get the same user, and the two times come from separate new Datetime()
	// calls.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCorp_no_(handle.getCorpNo());
		setCreate_user_(handle.getUserCode());
		setCreate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
	}

	// Refreshes only the company and the updater stamps; creator and creation time are left as
	// they were at insert.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setCorp_no_(handle.getCorpNo());
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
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

	public Integer getIt_() {
		return it_;
	}

	public void setIt_(Integer it_) {
		this.it_ = it_;
	}

	public FastDate getBill_date_() {
		return bill_date_;
	}

	public void setBill_date_(FastDate bill_date_) {
		this.bill_date_ = bill_date_;
	}

	public String getSubject_() {
		return subject_;
	}

	public void setSubject_(String subject_) {
		this.subject_ = subject_;
	}

	public Double getAmount_() {
		return amount_;
	}

	public void setAmount_(Double amount_) {
		this.amount_ = amount_;
	}

	public Double getIntegral_() {
		return integral_;
	}

	public void setIntegral_(Double integral_) {
		this.integral_ = integral_;
	}

	public Boolean getFinish_() {
		return finish_;
	}

	public void setFinish_(Boolean finish_) {
		this.finish_ = finish_;
	}

	// Wraps the nullable remark, so a row with no remark gives Optional.empty() rather than null
	// and callers must unwrap it.
	public Optional<String> getRemark_() {
		return Optional.ofNullable(remark_);
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public Boolean getFinal_() {
		return final_;
	}

	public void setFinal_(Boolean final_) {
		this.final_ = final_;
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
