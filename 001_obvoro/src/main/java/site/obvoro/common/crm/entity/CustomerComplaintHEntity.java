/*
 * Maps one MySQL row of customer_complaint_h, keyed inside a corp by corp_no_ and tb_no_, which
 * CustomerComplaintBEntity extends with it_. Besides the identifying fields, the row holds a part
 * and customer code and optional lot, deadline and cause values. It also holds two state fields,
 * the HandleStatusEnum value and a separate Integer status_, plus an optional plan from
 * CustomerComplaintPlanEnum. Insert and update hooks at the end fill corp_no_ and the audit fields
 * from the IHandle, the same way the line-level entity does.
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

@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = "customer_complaint_h", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "UK_corpNo_tbNo", columnList = "corp_no_, tb_no_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("客诉登记表")
public class CustomerComplaintHEntity extends CustomEntity {
	// Constant order fixes each ordinal, starting at 0 for the first constant. Inserting a
	// constant in the middle or reordering them shifts the ordinal of every constant after the
	// change, while adding one at the end leaves existing ordinals as they are.
	public enum HandleStatusEnum {
		未回复, 待处理, 已处理, 结案
	}

	// The same ordinal rule applies here, with the three constants numbered 0 to 2 in declaration
	// order.
	public enum CustomerComplaintPlanEnum {
		退料, 补货, 折价
	}

	public static final String TABLE = "customer_complaint_h";

	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 10, nullable = false)
	private Integer UID_;

	@Column(name = "帐套", length = 10, nullable = false)
	private String corp_no_;

	@Column(name = "单据编号", length = 20, nullable = false)
	private String tb_no_;

	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime tb_date_;

	@Column(name = "料号", length = 18, nullable = false)
	private String part_code_;

	@Column(name = "客户代码", length = 10, nullable = false)
	private String cus_code_;

	// This field and the next two are declared nullable, so a complaint row can be saved without a
	// lot number, deadline or cause.
	@Column(name = "销售批号", length = 30, nullable = true)
	private String lot_no_;

	@Column(name = "处理期限", nullable = true, columnDefinition = "datetime")
	private Datetime expire_time_;

	@Column(name = "不良原因", length = 10, nullable = true)
	private String cause_;

	// Required, and kept apart from the Integer status_ below, so changing one of them does not
	// update the other.
	@Column(name = "处理状态", length = 11, nullable = false)
	private HandleStatusEnum handle_status_;

	@Column(name = "单据状态", length = 11, nullable = false)
	private Integer status_;

	// Optional, so a complaint can exist before any plan is chosen, and getPlan_ can return null.
	@Column(name = "处理方案", length = 11, nullable = true)
	private CustomerComplaintPlanEnum plan_;

	// This field and the three after it give no nullable setting, and JPA's default for @Column is
	// nullable = true.
	@Column(name = "处理单号", length = 20)
	private String do_no_;

	@Column(name = "来源单号", length = 20)
	private String src_no_;

	@Column(name = "消息推送人员", length = 50)
	private String push_user_;

	@Column(name = "备注", length = 50)
	private String remark_;

	@Column(name = "更新人员", length = 10, nullable = false)
	private String update_user_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;

	@Column(name = "创建人员", length = 10, nullable = false)
	private String create_user_;

	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;

	// JPA @Version field for optimistic locking. No accessor is declared for it in this class.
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

	public String getCus_code_() {
		return cus_code_;
	}

	public void setCus_code_(String cus_code_) {
		this.cus_code_ = cus_code_;
	}

	public String getLot_no_() {
		return lot_no_;
	}

	public void setLot_no_(String lot_no_) {
		this.lot_no_ = lot_no_;
	}

	public Datetime getExpire_time_() {
		return expire_time_;
	}

	public void setExpire_time_(Datetime expire_time_) {
		this.expire_time_ = expire_time_;
	}

	public String getCause_() {
		return cause_;
	}

	public void setCause_(String cause_) {
		this.cause_ = cause_;
	}

	public Integer getStatus_() {
		return status_;
	}

	public void setStatus_(Integer status_) {
		this.status_ = status_;
	}

	public CustomerComplaintPlanEnum getPlan_() {
		return plan_;
	}

	public void setPlan_(CustomerComplaintPlanEnum plan_) {
		this.plan_ = plan_;
	}

	public String getDo_no_() {
		return do_no_;
	}

	public void setDo_no_(String do_no_) {
		this.do_no_ = do_no_;
	}

	public String getPush_user_() {
		return push_user_;
	}

	public void setPush_user_(String push_user_) {
		this.push_user_ = push_user_;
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

	public String getUpdate_user_() {
		return update_user_;
	}

	public void setUpdate_user_(String update_user_) {
		this.update_user_ = update_user_;
	}

	public HandleStatusEnum getHandle_status_() {
		return handle_status_;
	}

	public void setHandle_status_(HandleStatusEnum handle_status_) {
		this.handle_status_ = handle_status_;
	}

	public String getPart_code_() {
		return part_code_;
	}

	public void setPart_code_(String part_code_) {
		this.part_code_ = part_code_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public String getSrc_no_() {
		return src_no_;
	}

	public void setSrc_no_(String src_no_) {
		this.src_no_ = src_no_;
	}

	// Runs the base hook first, then replaces corp_no_ with the handle's corp number and fills
	// both creator and updater from handle.getUserCode(). Right after insert, the create and
	// update pairs therefore name the same user, with times taken from two separate Datetime
	// instances.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		this.setCreate_time_(new Datetime());
		this.setCreate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
	}

	// Leaves corp_no_, create_user_ and create_time_ unchanged and refreshes only the updater and
	// update time, so they reflect the last user who saved the row.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
	}
}
