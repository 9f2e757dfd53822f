/*
 * Maps the MySQL table t_qf_conversion_detail: per company, document number and change version,
 * each execute_type_ value may occur once, with its state, time and remark. StateEnum supplies the
 * values stored in state_. ExecuteType pairs each kind of step with a bean name and an enable
 * flag. execute_type_ is stored as an Integer, and this class itself does not convert between it
 * and ExecuteType. On insert the company is copied from the handle.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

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
 * 对账单变更执行记录表
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "change_version_", "execute_type_" }, corpNo = true)
@Table(name = QFConversionDetailEntity.Table, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "uk_corp_tb_no_type", columnList = "corp_no_,tb_no_,change_version_,execute_type_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("对账单变更执行记录表（华远客制化）")
@LastModified(main = "王明", name = "赵亮", date = "2024-04-16")
public class QFConversionDetailEntity extends CustomEntity {

	public static final String Table = "t_qf_conversion_detail";

	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "帐套", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "单号", length = 20, nullable = false)
	private String tb_no_;
	// Integer code for the kind of step; as the fourth key column it limits each document version
	// to one record per type.
	@Column(name = "执行类型", length = 4, nullable = false)
	private Integer execute_type_;
	// Non-null, so a record must be given a state before it is stored.
	@Column(name = "执行状态", length = 4, nullable = false)
	private StateEnum state_;
	// Non-null and not filled by any hook here, so the caller must set it before insert.
	@Column(name = "执行时间", nullable = false, columnDefinition = "datetime")
	private Datetime date_;
	@Column(name = "备注", length = 100, nullable = true)
	private String remark_;
	@Column(name = "变更版本", length = 11, nullable = false)
	private Integer change_version_;
	@Column(name = "行版本号", length = 11, nullable = false)
	@Version
	private Integer version_;

	// Three outcomes of a step: pending, succeeded, failed.
	public static enum StateEnum {
		待执行, 执行成功, 执行失败;
	}

	// Seven step kinds, each with a bean name string and an enable flag; five are enabled, while
	// 请款单 and 收款单 are constructed with false.
	public static enum ExecuteType {

		应收对账单("changeCRCusCR", true),

		垫付单("changeCRCusFP", true),

		请款单("changeCRCusRF", false),

		收款单("changeCRCusAR", false),

		应付对账单("changeCRCusCP", true),

		付款申请单("changeCRCusPF", true),

		/**
		 * The comma before the semicolon is legal Java after the last enum constant.
		 */
		付款单("changeCRCusAP", true),;

		/**
		 * Assigned only in the constructor and exposed through beanName(); no setter exists.
		 */
		private String beanName;

		private boolean enable;

		private ExecuteType(String beanName, boolean enable) {
			this.beanName = beanName;
			this.enable = enable;
		}

		public String beanName() {
			return beanName;
		}

		/**
		 * Returns the constructor flag, e.g. false for 收款单 and true for 付款单.
		 */
		public boolean enable() {
			return enable;
		}

	}

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);

		// Overrides any company the caller set, keeping the key's corp_no_ equal to the handle's
		// company.
		this.setCorp_no_(handle.getCorpNo());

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

	public Integer getExecute_type_() {
		return execute_type_;
	}

	public void setExecute_type_(Integer execute_type_) {
		this.execute_type_ = execute_type_;
	}

	public StateEnum getState_() {
		return state_;
	}

	public void setState_(StateEnum state_) {
		this.state_ = state_;
	}

	public Datetime getDate_() {
		return date_;
	}

	public void setDate_(Datetime date_) {
		this.date_ = date_;
	}

	public Integer getChange_version_() {
		return change_version_;
	}

	public void setChange_version_(Integer change_version_) {
		this.change_version_ = change_version_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}
}
