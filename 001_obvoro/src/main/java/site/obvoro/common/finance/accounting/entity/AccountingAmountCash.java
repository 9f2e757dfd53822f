/*
 * Maps one row of ac_accounting_cash_amount, a cash-flow balance record per company, year-month,
 * cash-flow code and account code. Each row holds opening balance, debit, credit and closing
 * amounts. The insert and update hooks both stamp the user, the time and a fresh GUID in
 * update_key_, so callers set only the key and amount fields. The entity key names four fields,
 * but index1_ over those columns is not declared unique, so the index declaration alone does not
 * stop duplicate rows.
 */
package site.obvoro.common.finance.accounting.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
@EntityKey(fields = { "corp_no_", "ym_", "code_", "acc_code_" }, corpNo = true)
@Table(name = AccountingAmountCash.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "index1_", columnList = "corp_no_,ym_,code_,acc_code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("现金流量余额表")
public class AccountingAmountCash extends CustomEntity {
	public static final String Table = "ac_accounting_cash_amount";
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "年月", length = 11, nullable = false)
	private Integer ym_;
	@Column(name = "现金流量代码", length = 10, nullable = false)
	private String code_;
	// This is the only nullable column in the entity, so a row may have no account category.
	@Column(name = "科目类别", length = 30, nullable = true)
	private String parent_code_;
	@Column(name = "科目代码", length = 30, nullable = false)
	private String acc_code_;
	// The four amounts are primitive doubles, so in Java they start at 0.0 and are never null. The
	// column default is 0.0000, and scale 4 declares four decimal places for each amount column.
	@Column(name = "期初余额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private double init_amount_;
	@Column(name = "借方金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private double dr_amount_;
	@Column(name = "贷方金额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private double cr_amount_;
	@Column(name = "期末余额", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private double end_amount_;
	@Column(name = "修改人员", length = 10, nullable = false)
	private String update_user_;
	@Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;
	// Length 38 leaves room for the GUID string from Utils.newGuid(). A new value is written on
	// every insert and every update through these hooks, so a changed key shows the row was saved
	// again.
	@Column(name = "更新ID", length = 38, nullable = false)
	private String update_key_;

	@Override
	public void onInsertPost(IHandle handle) {
		// Base handling runs first, then the stamps. This entity has no created fields, so an
		// insert sets only the update user, time and key.
		super.onInsertPost(handle);
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
		setUpdate_key_(Utils.newGuid());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		// Same three stamps as on insert, so after an update the row records the last editor, the
		// time and a new update_key_.
		super.onUpdatePost(handle);
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
		setUpdate_key_(Utils.newGuid());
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

	public Integer getYm_() {
		return ym_;
	}

	public void setYm_(Integer ym_) {
		this.ym_ = ym_;
	}

	public String getCode_() {
		return code_;
	}

	public void setCode_(String code_) {
		this.code_ = code_;
	}

	public String getParent_code_() {
		return parent_code_;
	}

	public void setParent_code_(String parent_code_) {
		this.parent_code_ = parent_code_;
	}

	public String getAcc_code_() {
		return acc_code_;
	}

	public void setAcc_code_(String acc_code_) {
		this.acc_code_ = acc_code_;
	}

	public double getInit_amount_() {
		return init_amount_;
	}

	public void setInit_amount_(double init_amount_) {
		this.init_amount_ = init_amount_;
	}

	public double getDr_amount_() {
		return dr_amount_;
	}

	public void setDr_amount_(double dr_amount_) {
		this.dr_amount_ = dr_amount_;
	}

	public double getCr_amount_() {
		return cr_amount_;
	}

	public void setCr_amount_(double cr_amount_) {
		this.cr_amount_ = cr_amount_;
	}

	public double getEnd_amount_() {
		return end_amount_;
	}

	public void setEnd_amount_(double end_amount_) {
		this.end_amount_ = end_amount_;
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

	public String getUpdate_key_() {
		return update_key_;
	}

	public void setUpdate_key_(String update_key_) {
		this.update_key_ = update_key_;
	}

}
