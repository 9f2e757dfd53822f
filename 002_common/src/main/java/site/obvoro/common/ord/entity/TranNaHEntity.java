/*
 * Maps one header row of the tran_na_h table, whose business key is corp_no_ plus tb_no_ and whose
 * unique Index1_ lets a document number appear only once per company. Getters and setters only
 * copy fields, while the two persistence hooks fill in values: onInsertPost sets defaults and
 * stamps the company and the creator, and onUpdatePost refreshes the updater and the update time.
 * Callers therefore need not set corp_no_ or the four audit fields before an insert, because those
 * are always overwritten from the IHandle.
 */
package site.obvoro.common.ord.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = TranNaHEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "Index2_", columnList = "corp_no_,tb_date_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("批次申请单单头")
public class TranNaHEntity extends CustomEntity { 
	
	// Table name reused by the @Table annotation, so renaming the table needs only this constant.
	public static final String TABLE = "tran_na_h";
	
	// Surrogate key filled by the database; lookups by document go through corp_no_ and tb_no_
	// instead, as declared in @EntityKey.
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "单据编号", length = 20, nullable = false)
	private String tb_no_;
	// Indexed together with corp_no_ by Index2_ for company-wide date lookups; onInsertPost does
	// not fill it, so the caller must, since the column is not nullable.
	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime tb_date_;
	// When null at insert time this becomes 按MRP量计算, so 按订单量计算 applies only when set explicitly.
	@Column(name = "计算模式", length = 11, nullable = false)
	private NaMode mode_;
	@Column(name = "备注", length = 100)
	private String remark_;
	// Unlike mode_ or finish_, onInsertPost leaves this alone; a null here relies on the @Describe
	// default of 0.
	@Column(name = "确认否", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean final_;
	@Column(name = "管理编号", length = 30)
	private String manage_no_;
	@Column(name = "生产中心", length = 10)
	private String dept_code_;
	// Null at insert becomes 未结案; no hook in this class moves it to another value.
	@Column(name = "结案否", length = 11, nullable = false)
	private NaFinish finish_;
	@Column(name = "单据状态", length = 11, nullable = false)
	@Describe(def = "0")
	private TBStatusEnum status_;
	// Also untouched by onInsertPost, so a new header depends on the @Describe default unless the
	// caller sets a value.
	@Column(name = "计算状态", length = 11, nullable = false)
	@Describe(def = "0")
	private CalculateStatus calculate_status_;
	@Column(name = "计算结果", length = 200)
	private String calculate_result_;
	@Column(name = "多级展开", length = 1, nullable = false)
	@Describe(def = "b'0'")
	private Boolean multistage_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String update_user_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_date_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String create_user_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_date_;
	// Carries @Version, the JPA marker for an optimistic-lock counter, so it should be left to the
	// persistence layer rather than set by hand.
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer version_;
	
	// Calculation mode of the document; 按MRP量计算 is the value onInsertPost picks when none is
	// given.
	public enum NaMode {
		按订单量计算, 按MRP量计算
	}
	
	// Closing state of the document; new rows start at 未结案 via onInsertPost.
	public enum NaFinish {
		未结案, 已完成, 已结案
	}
	
	// Progress of the calculation, with calculate_result_ holding its text outcome.
	public enum CalculateStatus {
		未计算, 计算中, 已完成, 计算失败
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
	
	public Datetime getTb_date_() {
		return tb_date_;
	}
	
	public void setTb_date_(Datetime tb_date_) {
		this.tb_date_ = tb_date_;
	}
	
	public NaMode getMode_() {
		return mode_;
	}
	
	public void setMode_(NaMode mode_) {
		this.mode_ = mode_;
	}
	
	public String getRemark_() {
		return remark_;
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
	
	public String getManage_no_() {
		return manage_no_;
	}
	
	public void setManage_no_(String manage_no_) {
		this.manage_no_ = manage_no_;
	}
	
	public NaFinish getFinish_() {
		return finish_;
	}
	
	public void setFinish_(NaFinish finish_) {
		this.finish_ = finish_;
	}
	
	public TBStatusEnum getStatus_() {
		return status_;
	}
	
	public void setStatus_(TBStatusEnum status_) {
		this.status_ = status_;
	}
	
	public CalculateStatus getCalculate_status_() {
		return calculate_status_;
	}
	
	public void setCalculate_status_(CalculateStatus calculate_status_) {
		this.calculate_status_ = calculate_status_;
	}
	
	public String getCalculate_result_() {
		return calculate_result_;
	}
	
	public void setCalculate_result_(String calculate_result_) {
		this.calculate_result_ = calculate_result_;
	}
	
	public String getUpdate_user_() {
		return update_user_;
	}
	
	public void setUpdate_user_(String update_user_) {
		this.update_user_ = update_user_;
	}
	
	public Datetime getUpdate_date_() {
		return update_date_;
	}
	
	public void setUpdate_date_(Datetime update_date_) {
		this.update_date_ = update_date_;
	}
	
	public String getCreate_user_() {
		return create_user_;
	}
	
	public void setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
	}
	
	public Datetime getCreate_date_() {
		return create_date_;
	}
	
	public void setCreate_date_(Datetime create_date_) {
		this.create_date_ = create_date_;
	}
	
	public Integer getVersion_() {
		return version_;
	}
	
	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}
	
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		if (this.mode_ == null)
			this.setMode_(NaMode.按MRP量计算);
		if (this.status_ == null)
			this.setStatus_(TBStatusEnum.未生效);
		if (this.multistage_ == null)
			this.setMultistage_(false);
		if (this.finish_ == null)
			this.setFinish_(NaFinish.未结案);
		// These five assignments are unconditional, so any caller-supplied company, creator or
		// timestamps are replaced by the handle's values.
		this.setCorp_no_(handle.getCorpNo());
		this.setCreate_user_(handle.getUserCode());
		this.setCreate_date_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_date_(new Datetime());
	}
	
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_date_(new Datetime());
	}

	public Boolean getMultistage_() {
		return multistage_;
	}

	public void setMultistage_(Boolean multistage_) {
		this.multistage_ = multistage_;
	}

	public String getDept_code_() {
		return dept_code_;
	}

	public void setDept_code_(String dept_code_) {
		this.dept_code_ = dept_code_;
	}
	
	
}
