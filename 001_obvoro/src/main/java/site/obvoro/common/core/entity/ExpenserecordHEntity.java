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

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.core.IBillSource;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;

/**
 * The entity key and the unique index both pair corp_no_ with tb_no_, so saving a second row with
 * the same company and document number fails on uk_corp_tbNo.
 */
@Component
@Entity // 声明实体类
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = ExpenserecordHEntity.TABLE, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "uk_corp_tbNo", columnList = "corp_no_,tb_no_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql) // 指定服务器类型
@Description("平台费用单-单头")
public class ExpenserecordHEntity extends CustomEntity {

	// Referenced by @Table below; public so other code can name the table without repeating the
	// literal.
	public static final String TABLE = "t_expenserecord_h";

	@Id // 定义当前对象为主键
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = false) // 指定主键名
	private Integer UID_;

	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;

	@Column(name = "单号", length = 20, nullable = false)
	private String tb_no_;

	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private FastDate tb_date_;

	@Column(name = "客户", length = 20, nullable = false)
	private String cus_code_;

	@Column(name = "客户帐套编号", length = 10, nullable = false)
	private String cus_corp_no_;

	@Column(name = "消费项目", length = 11, nullable = false)
	private ExpenseProjectEnum expense_project_;

	// Stored with precision 18 and scale 4, so at most 14 digits before the point and 4 after,
	// e.g. 12345.6789; integral_ below uses the same limits.
	@Column(name = "金额", precision = 18, scale = 4, nullable = false)
	private Double amount_;

	@Column(name = "积分", precision = 18, scale = 4, nullable = false)
	private Double integral_;

	@Column(name = "记录类别", length = 11, nullable = false)
	private RecordTypeEnum record_type_;

	@Column(name = "收费标准年月", length = 10, nullable = true)
	private String expense_standard_ym_;

	@Column(name = "备注", length = 100, nullable = true)
	private String remark_;

	@Column(name = "变更状态", length = 11, nullable = false)
	private TBStatusEnum status_;

	@Column(name = "确认否", length = 1, nullable = false)
	private Boolean final_;

	@Column(name = "结账单号", length = 20, nullable = true)
	private String bill_no_;

	// The two state enums, to_bill_ and to_acc_, are required, while their matching numbers
	// bill_no_ and to_acc_no_ may stay null.
	@Column(name = "对账抛转否", length = 11, nullable = false)
	private IBillSource.ToBillTypeEnum to_bill_;

	@Column(name = "会计凭证单号", length = 20, nullable = true)
	private String to_acc_no_;

	@Column(name = "抛转否", length = 11, nullable = false)
	private AcSourceDataEntity.StateEnum to_acc_;

	@Column(name = "更新人", length = 10, nullable = false)
	private String update_user_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;

	@Column(name = "创建人", length = 10, nullable = false)
	private String create_user_;
	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;

	// Marked with @Version as the row's version column; neither hook below touches it.
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
	private Integer version_;

	// Calls the parent hook, then sets the company from the session and writes the same user code
	// into both the create and update pairs, so a new row starts with matching creator and
	// updater.
	@Override
	public void onInsertPost(IHandle handle) {

		// The parent hook runs first, so anything it puts in these fields is overwritten by the
		// lines below.
		super.onInsertPost(handle);
		// Replaces any corp_no_ the caller set, so whenever this hook runs the record is filed
		// under the session's company.
		setCorp_no_(handle.getCorpNo());
		setCreate_user_(handle.getUserCode());
		setCreate_time_(new Datetime());

		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
	}

	// Refreshes corp_no_ and the update pair only; create_user_ and create_time_ keep whatever
	// they already hold.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setCorp_no_(handle.getCorpNo());
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
	}

	// Values for expense_project_; that column is non-null, so every header needs one of these
	// five.
	public enum ExpenseProjectEnum {
		平台使用费, 客制报表费, 短信费, 其它, 应用商店订购费;
	}

	// Values for record_type_, which is also required on every row.
	public enum RecordTypeEnum {
		自动生成, 手动建立;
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

	public FastDate getTb_date_() {
		return tb_date_;
	}

	public void setTb_date_(FastDate tb_date_) {
		this.tb_date_ = tb_date_;
	}

	public String getCus_code_() {
		return cus_code_;
	}

	public void setCus_code_(String cus_code_) {
		this.cus_code_ = cus_code_;
	}

	public String getCus_corp_no_() {
		return cus_corp_no_;
	}

	public void setCus_corp_no_(String cus_corp_no_) {
		this.cus_corp_no_ = cus_corp_no_;
	}

	public ExpenseProjectEnum getExpense_project_() {
		return expense_project_;
	}

	public void setExpense_project_(ExpenseProjectEnum expense_project_) {
		this.expense_project_ = expense_project_;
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

	// Wraps the nullable column so callers must handle the unset case; the setter still takes a
	// plain String, including null.
	public Optional<String> getExpense_standard_ym_() {
		return Optional.ofNullable(expense_standard_ym_);
	}

	public void setExpense_standard_ym_(String expense_standard_ym_) {
		this.expense_standard_ym_ = expense_standard_ym_;
	}

	public RecordTypeEnum getRecord_type_() {
		return record_type_;
	}

	public void setRecord_type_(RecordTypeEnum record_type_) {
		this.record_type_ = record_type_;
	}

	// Nullable column, returned as Optional like the other three nullable columns.
	public Optional<String> getRemark_() {
		return Optional.ofNullable(remark_);
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public TBStatusEnum getStatus_() {
		return status_;
	}

	public void setStatus_(TBStatusEnum status_) {
		this.status_ = status_;
	}

	public Boolean getFinal_() {
		return final_;
	}

	public void setFinal_(Boolean final_) {
		this.final_ = final_;
	}

	// Empty until a bill number is set; passing null to the setter clears it again.
	public Optional<String> getBill_no_() {
		return Optional.ofNullable(bill_no_);
	}

	public void setBill_no_(String bill_no_) {
		this.bill_no_ = bill_no_;
	}

	public IBillSource.ToBillTypeEnum getTo_bill_() {
		return to_bill_;
	}

	public void setTo_bill_(IBillSource.ToBillTypeEnum to_bill_) {
		this.to_bill_ = to_bill_;
	}

	// Optional for the same reason as bill_no_; to_acc_ stays required even while this is empty.
	public Optional<String> getTo_acc_no_() {
		return Optional.ofNullable(to_acc_no_);
	}

	public void setTo_acc_no_(String to_acc_no_) {
		this.to_acc_no_ = to_acc_no_;
	}

	public AcSourceDataEntity.StateEnum getTo_acc_() {
		return to_acc_;
	}

	public void setTo_acc_(AcSourceDataEntity.StateEnum to_acc_) {
		this.to_acc_ = to_acc_;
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
