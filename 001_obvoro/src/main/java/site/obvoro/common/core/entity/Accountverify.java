/*
 * Maps one row of the MySQL table accountverify through a framework entity base class, linking a
 * company's user account to a verification code and a hardware code. Each column has a private
 * field with a plain getter and setter. The two lifecycle hooks stamp the audit columns from the
 * calling handle: insert fills the creator and updater pairs, and update refreshes only the
 * updater pair.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

/**
 * The framework key is CorpNo_, UserCode_ and MachineCode_, with corpNo set to false. The unique
 * indexes let one company and user hold each non-null verification code once and each machine code
 * once, so a second row for the same user and device is rejected by the database. LastTime_ and
 * UserCode_ get plain indexes.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "UserCode_", "MachineCode_" }, corpNo = false)
@Table(name = "accountverify", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_Index_1", columnList = "CorpNo_,UserCode_,VerifyCode_", unique = true),
		@Index(name = "IX_Index_2", columnList = "CorpNo_,UserCode_,MachineCode_", unique = true),
		@Index(name = "IX_Index_3", columnList = "LastTime_"), @Index(name = "FK_2", columnList = "UserCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("企业用户帐号验证")
public class Accountverify extends CustomEntity {
	// The value is generated on insert rather than supplied by callers.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 10, nullable = false)
	private Integer UID_;
	@Column(name = "用户ID", length = 38)
	private String UserID_;
	@Column(name = "企业编码", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "用户帐号", length = 10, nullable = false)
	private String UserCode_;
	@Column(name = "验证码", length = 10)
	private String VerifyCode_;
	// Not null in the table and not filled by either hook, so a caller must set DeadLine_ before
	// inserting; the same holds for Used_ and UpdateKey_.
	@Column(name = "验证期限", nullable = false, columnDefinition = "datetime")
	private Datetime DeadLine_;
	@Column(name = "设备类型", length = 11)
	private Integer MachineType_;
	@Column(name = "硬件认证码", length = 50)
	private String MachineCode_;
	@Column(name = "硬件名称", length = 30)
	private String MachineName_;
	@Column(name = "首次验证时间", columnDefinition = "datetime")
	private Datetime FirstTime_;
	@Column(name = "最后登录时间", columnDefinition = "datetime")
	private Datetime LastTime_;
	@Column(name = "使用状态", length = 11, nullable = false)
	private Integer Used_;
	@Column(name = "备注", length = 50)
	private String Remark_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	@Column(name = "更新ID", length = 38, nullable = false)
	private String UpdateKey_;
	// Not null, with a default of "0" declared through Describe for rows inserted without a value.
	@Column(name = "自动登录", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean AutoLogin_;

	// Runs the base hook first, then writes the handle's user code and the current time into both
	// the creator and updater columns. Each new Datetime() is a separate instance, so AppDate_ and
	// UpdateDate_ can differ by the time between the calls.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
		this.setAppUser_(handle.getUserCode());
		this.setAppDate_(new Datetime());
	}

	// After the base hook, refreshes only UpdateUser_ and UpdateDate_, so AppUser_ and AppDate_
	// keep their stored values on edits.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
	}

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer UID_) {
		this.UID_ = UID_;
	}

	public String getUserID_() {
		return UserID_;
	}

	public void setUserID_(String userID_) {
		UserID_ = userID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getUserCode_() {
		return UserCode_;
	}

	public void setUserCode_(String userCode_) {
		UserCode_ = userCode_;
	}

	public String getVerifyCode_() {
		return VerifyCode_;
	}

	public void setVerifyCode_(String verifyCode_) {
		VerifyCode_ = verifyCode_;
	}

	public Datetime getDeadLine_() {
		return DeadLine_;
	}

	public void setDeadLine_(Datetime deadLine_) {
		DeadLine_ = deadLine_;
	}

	public Integer getMachineType_() {
		return MachineType_;
	}

	public void setMachineType_(Integer machineType_) {
		MachineType_ = machineType_;
	}

	public String getMachineCode_() {
		return MachineCode_;
	}

	public void setMachineCode_(String machineCode_) {
		MachineCode_ = machineCode_;
	}

	public String getMachineName_() {
		return MachineName_;
	}

	public void setMachineName_(String machineName_) {
		MachineName_ = machineName_;
	}

	public Datetime getFirstTime_() {
		return FirstTime_;
	}

	public void setFirstTime_(Datetime firstTime_) {
		FirstTime_ = firstTime_;
	}

	public Datetime getLastTime_() {
		return LastTime_;
	}

	public void setLastTime_(Datetime lastTime_) {
		LastTime_ = lastTime_;
	}

	public Integer getUsed_() {
		return Used_;
	}

	public void setUsed_(Integer used_) {
		Used_ = used_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public String getUpdateUser_() {
		return UpdateUser_;
	}

	public void setUpdateUser_(String updateUser_) {
		UpdateUser_ = updateUser_;
	}

	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}

	public void setUpdateDate_(Datetime updateDate_) {
		UpdateDate_ = updateDate_;
	}

	public String getAppUser_() {
		return AppUser_;
	}

	public void setAppUser_(String appUser_) {
		AppUser_ = appUser_;
	}

	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime appDate_) {
		AppDate_ = appDate_;
	}

	public String getUpdateKey_() {
		return UpdateKey_;
	}

	public void setUpdateKey_(String updateKey_) {
		UpdateKey_ = updateKey_;
	}

	// Returns the boxed field, which is null on an object where nothing set it, so unboxing to a
	// primitive boolean can throw.
	public Boolean getAutoLogin_() {
		return AutoLogin_;
	}

	public void setAutoLogin_(Boolean autoLogin_) {
		AutoLogin_ = autoLogin_;
	}

}
