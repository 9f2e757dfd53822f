/*
 * Maps one user account row of the s_userinfo table onto a CustomEntity, keyed within a
 * corporation by CorpNo_ plus Code_ and cached in Redis as a small table. Two nested subclasses
 * inherit every column and declare other entity keys, so the same row can be looked up by Code_
 * alone or by CorpNo_ plus ID_. The insert and update hooks call the base hook first and then give
 * UpdateKey_ a new GUID; the insert hook also sets Enabled_ to 启用. The other methods are plain
 * accessors, except getName_, which falls back to the account code.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Although the entity key pairs CorpNo_ with Code_, the separate unique index "Code" makes Code_
 * unique across the whole table. An account code therefore cannot repeat even in another
 * corporation. UID_ is the only column in the PRIMARY index.
 */
@LastModified(name = "张三", date = "2023-08-27")
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true, cache = CacheLevelEnum.Redis, smallTable = true)
@Table(name = "s_userinfo", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "CorpNo_Code", columnList = "CorpNo_,Code_", unique = true), //
		@Index(name = "Code", columnList = "Code_", unique = true), //
		@Index(name = "IX_Account_2", columnList = "ID_"), //
		@Index(name = "IX_Mobile_", columnList = "CorpNo_,Mobile_"), //
		@Index(name = "CorpNo_BelongAccount", columnList = "CorpNo_,BelongAccount_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("用户帐号表")
public class UserInfoEntity extends CustomEntity {

	// Must stay equal to the name in @Table above, since the two are written separately.
	public static final String TABLE = "s_userinfo";
	// These string constants carry no trailing underscore, so they are not the column names of the
	// ShowXxxUP_ fields below.
	public static final String ShowInUP = "ShowInUP";
	public static final String ShowOutUP = "ShowOutUP";
	public static final String ShowWholesaleUP = "ShowWholesaleUP";// 批发价权限
	public static final String ShowBottomUP = "ShowBottomUP";// 底价权限

	// Constants follow the 0, 1, 2 codes noted above ShowInUP_, so keep this order when adding
	// values.
	public enum ShowUPEnum {
		不允许查看, 允许查看, 允许查看修改;
	}

	// Constant order follows the numeric codes in the comments, 0 to 2; new types belong at the
	// end.
	public enum AccountTypeEnum {
		// 0-普通账号
		普通账号, 
		// 1-打印机账号
		打印机账号,
		// 2-生产线帐号
		生产线帐号;
	}

	// Same columns as the outer class, but the key is Code_ alone with no corpNo flag, so a lookup
	// needs only the account code. It relies on the table-wide unique Code index to return at most
	// one row.
	@EntityKey(fields = "Code_", cache = CacheLevelEnum.Redis)
	public static class Index_UserCode extends UserInfoEntity {
	}

	// Keys by corporation plus ID_ and, unlike the other keys here, names no cache level; index
	// IX_Account_2 covers ID_.
	@EntityKey(fields = { "CorpNo_", "ID_" })
	public static class IX_CorpNo_UserID extends UserInfoEntity {
	}

	// Generated surrogate key; the business key used by the framework is CorpNo_ plus Code_ from
	// the class annotation.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	// The @Describe default fills this column when no value is given.
	@Column(name = "公司别", length = 10, nullable = false)
	@Describe(def = "EasyERP")
	private String CorpCode_;
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "用户帐号", length = 10, nullable = false)
	private String Code_;// 帐号
	// ID_ is 38 characters wide, like RemarkID_ and UpdateKey_, and has a column default instead
	// of a value set in this class.
	@Column(name = "用户ID", length = 38, nullable = false, columnDefinition = "newid()")
	private String ID_;
	@Column(name = "用户姓名", length = 30, nullable = false)
	private String Name_;
	@Column(name = "角色代码", length = 30, nullable = false)
	private String RoleCode_;// 角色代码
	// Defaults to 0, meaning the account uses its role's settings rather than its own.
	@Column(name = "自定义权限", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean DiyRole_;// True表示自己单独设置
	@Column(name = "部门代码", length = 28, nullable = false)
	private String DeptCode_;
	// onInsertPost overwrites this field with 启用, so any value set before insert does not survive
	// that hook.
	@Column(name = "是否启用(0停用1启用)", length = 11, nullable = false)
	private EnableEnum Enabled_;
	@Column(name = "是否锁定", length = 1, nullable = false)
	private Boolean Lock_;
	@Column(name = "密码", length = 50, nullable = false)
	private String Password_;

	// 权限设置，0.不允许，1.查看，2.可修改
	@Column(name = "进货价权限", length = 11, nullable = false)
	@Describe(def = "0")
	private ShowUPEnum ShowInUP_;
	// ShowOutUP_, ShowListUP_ and ShowOutUP2_ use the same three-level ShowUPEnum as ShowInUP_,
	// each defaulting to 0 (不允许查看).
	@Column(name = "出厂价权限", length = 11, nullable = false)
	@Describe(def = "0")
	private ShowUPEnum ShowOutUP_;
	// The column is labelled 零售价 but holds a permission level, not a price.
	@Column(name = "零售价", length = 11, nullable = false)
	@Describe(def = "0")
	private ShowUPEnum ShowListUP_;
	@Column(name = "批发价权限", length = 11, nullable = false)
	@Describe(def = "0")
	private ShowUPEnum ShowOutUP2_;

	// 权限设置
	@Column(name = "管理所有客户", length = 1, nullable = false)
	@Describe(def = "1")
	private Boolean ShowAllCus_;
	// Declared as a blob column yet held as a String in Java.
	@Column(name = "指纹", columnDefinition = "blob")
	private String Finger_;

	// 用户邮箱
	@Column(name = "邮箱帐号", length = 20)
	private String EmailAccount_;
	// Stored and returned exactly as set; nothing in this class transforms it.
	@Column(name = "邮箱密码", length = 20)
	private String EmailPassword_;
	@Column(name = "邮箱地址", length = 80)
	private String EmailAddress_;
	@Column(name = "POP3设置", length = 80)
	private String EmailPOP3_;
	@Column(name = "SMTP设置", length = 80)
	private String EmailSMTP_;
	@Column(name = "摘要", columnDefinition = "text")
	private String EmailSubject_;
	// 启动时段控制
	@Column(name = "启动时段控制", length = 1)
	private Boolean TimeLock_;
	// Three start/end pairs, each at most 5 characters. How they are compared with the current
	// time, and how TimeLock_ gates them, is not decided in this class.
	@Column(name = "时段开始1", length = 5)
	private String TimeIn1_;
	@Column(name = "时段结束1", length = 5)
	private String TimeOut1_;
	@Column(name = "时段开始2", length = 5)
	private String TimeIn2_;
	@Column(name = "时段结束2", length = 5)
	private String TimeOut2_;
	@Column(name = "时段开始3", length = 5)
	private String TimeIn3_;
	@Column(name = "时段结束3", length = 5)
	private String TimeOut3_;
	@Column(name = "个人网站地址", length = 80)
	private String Web_;
	@Column(name = "是否非本厂用户", length = 1)
	private Boolean Out_;
	@Column(name = "最新摘要", columnDefinition = "text")
	private String FinalSubject_;
	@Column(name = "加密否", length = 1)
	private Boolean Encrypt_;
	@Column(name = "标题", length = 30)
	private String Title_;
	@Column(name = "备注", columnDefinition = "text")
	private String Remark_;
	@Column(name = "备注ID", length = 38)
	private String RemarkID_;
	@Column(name = "代理人帐号", length = 10)
	private String Agent_;
	@Column(name = "员工工号", length = 10)
	private String PersonCode_;
	// Defaults to 0 and cannot be null.
	@Column(name = "自动退出时间", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer AutoExitTime_;
	// Indexed together with CorpNo_ in a non-unique index, so two accounts in one corporation may
	// share a mobile number.
	@Column(name = "手机号码", length = 20, nullable = false)
	private String Mobile_;
	@Column(name = "QQ号码", length = 18, nullable = false)
	private String QQ_;
	@Column(name = "回复号码", length = 4)
	private String SMSNo_;

	// 认证相关
	@Column(name = "是否允许多人同时登录", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean ShareAccount_;// 是否允许多人同时登录
	// Non-null with no @Describe default, so callers must supply a value on insert.
	@Column(name = "认证安全等级", length = 11, nullable = false)
	private Integer SecurityLevel_;
	@Column(name = "UK识别码", length = 30)
	private String SecurityMachine_;
	@Column(name = "PC识别码1", length = 30)
	private String PCMachine1_;
	@Column(name = "PC识别码2", length = 30)
	private String PCMachine2_;
	@Column(name = "PC识别码3", length = 30)
	private String PCMachine3_;

	// 同步资料的相关配置
	@Column(name = "ERP登录账号", length = 32, nullable = false)
	private String ERPAccount_;// 同步ERP的账号
	// Kept as plain text in this entity; nothing here transforms it on the way in or out.
	@Column(name = "ERP登录密码", length = 50, nullable = false)
	private String ERPPassword_;

	// Non-null with no default, so a new row needs it set explicitly.
	@Column(name = "超级用户", length = 1, nullable = false)
	private Boolean SuperUser_;

	// 更新Key，每次新增或修改时重新生成
	@Column(name = "更新ID", length = 38)
	private String UpdateKey_;

	// 代理办公设置
	@Column(name = "职务代理列表，逗号隔开", length = 100, nullable = false)
	private String ProxyUsers_;
	// Like ProxyUsers_, a non-null string of up to 100 characters.
	@Column(name = "签核代理", length = 100, nullable = false)
	private String FlowProxy_;
	// Uses the framework's Datetime type rather than a java.time class.
	@Column(name = "上次提醒日期", columnDefinition = "datetime")
	private Datetime LastRemindDate_;

	// Indexed with CorpNo_ (CorpNo_BelongAccount), so finding all accounts under one main account
	// in a corporation can use that index.
	@Column(name = "主帐号", length = 10, nullable = false)
	private String BelongAccount_;

	// Holds a corporation code of the same width, 10, as CorpNo_.
	@Column(name = "所属成本中心帐套", length = 10, nullable = false)
	private String BelongCorpCode_;

	// 是否为销售人员
	@Column(name = "销售人员", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean Salesman_;

	// 用户头像地址
	@Column(name = "用户头像url", length = 200, nullable = false)
	private String ImageUrl_;

	// 帐号类型 0.普通账号 1、打印机账号
	@Column(name = "账号类型(0.普通账号1、打印机账号)", length = 11, nullable = false)
	@Describe(def = "0")
	private AccountTypeEnum AccountType_;

	// Defaults to 0; nothing in this class changes it.
	@Column(name = "验证次数", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer VerifyTimes_;

	// Same width, 10, as CorpNo_, and cannot be null.
	@Column(name = "示例商城用户最新发货帐套", length = 10, nullable = false)
	private String LastCorpNo_;

	// The base hook runs first, then the new GUID and the forced 启用 are applied. Every row passing
	// through this hook therefore leaves with a fresh UpdateKey_ and Enabled_ = 启用, whatever the
	// caller set.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setUpdateKey_(Utils.newGuid());
		this.setEnabled_(EnableEnum.启用);
	}

	// A new GUID is assigned on every update, so a stored UpdateKey_ that differs from a copy held
	// earlier shows the row was saved again since that copy was read.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdateKey_(Utils.newGuid());
	}

	// Order matches the 0/1 codes in the Enabled_ column label, so 停用 must stay first.
	public enum EnableEnum {
		// 0-停用
		停用, 
		// 1-启用
		启用;
	}

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer uIDS_) {
		UID_ = uIDS_;
	}

	public String getCorpCode_() {
		return CorpCode_;
	}

	public void setCorpCode_(String corpCode_) {
		CorpCode_ = corpCode_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getCode_() {
		return Code_;
	}

	public void setCode_(String code_) {
		Code_ = code_;
	}

	public String getID_() {
		return ID_;
	}

	public void setID_(String iD_) {
		ID_ = iD_;
	}

	// Falls back to Code_ when Utils.isEmpty reports the name empty. For example, Name_ = "" and
	// Code_ = "A01" returns "A01", so callers never see an empty display name while Code_ is set.
	public String getName_() {
		if (Utils.isEmpty(Name_)) {
			return this.Code_;
		}
		return Name_;
	}

	// Stores the value as given; because of the getter's fallback, setting "" reads back as the
	// account code.
	public void setName_(String name_) {
		Name_ = name_;
	}

	public String getRoleCode_() {
		return RoleCode_;
	}

	public void setRoleCode_(String roleCode_) {
		RoleCode_ = roleCode_;
	}

	public Boolean getDiyRole_() {
		return DiyRole_;
	}

	public void setDiyRole_(Boolean diyRole_) {
		DiyRole_ = diyRole_;
	}

	public String getDeptCode_() {
		return DeptCode_;
	}

	public void setDeptCode_(String deptCode_) {
		DeptCode_ = deptCode_;
	}

	public EnableEnum getEnabled_() {
		return Enabled_;
	}

	public void setEnabled_(EnableEnum enabled_) {
		Enabled_ = enabled_;
	}

	public Boolean getLock_() {
		return Lock_;
	}

	public void setLock_(Boolean lock_) {
		Lock_ = lock_;
	}

	// Returns the stored value unchanged; no hashing or checking happens in this class.
	public String getPassword_() {
		return Password_;
	}

	public void setPassword_(String password_) {
		Password_ = password_;
	}

	public ShowUPEnum getShowInUP_() {
		return ShowInUP_;
	}

	public void setShowInUP_(ShowUPEnum showInUP_) {
		ShowInUP_ = showInUP_;
	}

	public ShowUPEnum getShowOutUP_() {
		return ShowOutUP_;
	}

	public void setShowOutUP_(ShowUPEnum showOutUP_) {
		ShowOutUP_ = showOutUP_;
	}

	public ShowUPEnum getShowListUP_() {
		return ShowListUP_;
	}

	public void setShowListUP_(ShowUPEnum showListUP_) {
		ShowListUP_ = showListUP_;
	}

	public ShowUPEnum getShowOutUP2_() {
		return ShowOutUP2_;
	}

	public void setShowOutUP2_(ShowUPEnum showOutUP2_) {
		ShowOutUP2_ = showOutUP2_;
	}

	public Boolean getShowAllCus_() {
		return ShowAllCus_;
	}

	public void setShowAllCus_(Boolean showAllCus_) {
		ShowAllCus_ = showAllCus_;
	}

	public String getFinger_() {
		return Finger_;
	}

	public void setFinger_(String finger_) {
		Finger_ = finger_;
	}

	public String getEmailAccount_() {
		return EmailAccount_;
	}

	public void setEmailAccount_(String emailAccount_) {
		EmailAccount_ = emailAccount_;
	}

	// Returned exactly as stored, like Password_.
	public String getEmailPassword_() {
		return EmailPassword_;
	}

	public void setEmailPassword_(String emailPassword_) {
		EmailPassword_ = emailPassword_;
	}

	public String getEmailAddress_() {
		return EmailAddress_;
	}

	public void setEmailAddress_(String emailAddress_) {
		EmailAddress_ = emailAddress_;
	}

	public String getEmailPOP3_() {
		return EmailPOP3_;
	}

	public void setEmailPOP3_(String emailPOP3_) {
		EmailPOP3_ = emailPOP3_;
	}

	public String getEmailSMTP_() {
		return EmailSMTP_;
	}

	public void setEmailSMTP_(String emailSMTP_) {
		EmailSMTP_ = emailSMTP_;
	}

	public String getEmailSubject_() {
		return EmailSubject_;
	}

	public void setEmailSubject_(String emailSubject_) {
		EmailSubject_ = emailSubject_;
	}

	public Boolean getTimeLock_() {
		return TimeLock_;
	}

	public void setTimeLock_(Boolean timeLock_) {
		TimeLock_ = timeLock_;
	}

	public String getTimeIn1_() {
		return TimeIn1_;
	}

	public void setTimeIn1_(String timeIn1_) {
		TimeIn1_ = timeIn1_;
	}

	public String getTimeOut1_() {
		return TimeOut1_;
	}

	public void setTimeOut1_(String timeOut1_) {
		TimeOut1_ = timeOut1_;
	}

	public String getTimeIn2_() {
		return TimeIn2_;
	}

	public void setTimeIn2_(String timeIn2_) {
		TimeIn2_ = timeIn2_;
	}

	public String getTimeOut2_() {
		return TimeOut2_;
	}

	public void setTimeOut2_(String timeOut2_) {
		TimeOut2_ = timeOut2_;
	}

	public String getTimeIn3_() {
		return TimeIn3_;
	}

	public void setTimeIn3_(String timeIn3_) {
		TimeIn3_ = timeIn3_;
	}

	public String getTimeOut3_() {
		return TimeOut3_;
	}

	public void setTimeOut3_(String timeOut3_) {
		TimeOut3_ = timeOut3_;
	}

	public String getWeb_() {
		return Web_;
	}

	public void setWeb_(String web_) {
		Web_ = web_;
	}

	public Boolean getOut_() {
		return Out_;
	}

	public void setOut_(Boolean out_) {
		Out_ = out_;
	}

	public String getFinalSubject_() {
		return FinalSubject_;
	}

	public void setFinalSubject_(String finalSubject_) {
		FinalSubject_ = finalSubject_;
	}

	public Boolean getEncrypt_() {
		return Encrypt_;
	}

	public void setEncrypt_(Boolean encrypt_) {
		Encrypt_ = encrypt_;
	}

	public String getTitle_() {
		return Title_;
	}

	public void setTitle_(String title_) {
		Title_ = title_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public String getRemarkID_() {
		return RemarkID_;
	}

	public void setRemarkID_(String remarkID_) {
		RemarkID_ = remarkID_;
	}

	public String getAgent_() {
		return Agent_;
	}

	public void setAgent_(String agent_) {
		Agent_ = agent_;
	}

	public String getPersonCode_() {
		return PersonCode_;
	}

	public void setPersonCode_(String personCode_) {
		PersonCode_ = personCode_;
	}

	// The value can be 0, its default, as well as any positive setting.
	public Integer getAutoExitTime_() {
		return AutoExitTime_;
	}

	public void setAutoExitTime_(Integer autoExitTime_) {
		AutoExitTime_ = autoExitTime_;
	}

	public String getMobile_() {
		return Mobile_;
	}

	public void setMobile_(String mobile_) {
		Mobile_ = mobile_;
	}

	public String getQQ_() {
		return QQ_;
	}

	public void setQQ_(String qQ_) {
		QQ_ = qQ_;
	}

	public String getSMSNo_() {
		return SMSNo_;
	}

	public void setSMSNo_(String sMSNo_) {
		SMSNo_ = sMSNo_;
	}

	public Boolean getShareAccount_() {
		return ShareAccount_;
	}

	public void setShareAccount_(Boolean shareAccount_) {
		ShareAccount_ = shareAccount_;
	}

	public Integer getSecurityLevel_() {
		return SecurityLevel_;
	}

	public void setSecurityLevel_(Integer securityLevel_) {
		SecurityLevel_ = securityLevel_;
	}

	public String getSecurityMachine_() {
		return SecurityMachine_;
	}

	public void setSecurityMachine_(String securityMachine_) {
		SecurityMachine_ = securityMachine_;
	}

	public String getPCMachine1_() {
		return PCMachine1_;
	}

	public void setPCMachine1_(String pCMachine1_) {
		PCMachine1_ = pCMachine1_;
	}

	public String getPCMachine2_() {
		return PCMachine2_;
	}

	public void setPCMachine2_(String pCMachine2_) {
		PCMachine2_ = pCMachine2_;
	}

	public String getPCMachine3_() {
		return PCMachine3_;
	}

	public void setPCMachine3_(String pCMachine3_) {
		PCMachine3_ = pCMachine3_;
	}

	public String getERPAccount_() {
		return ERPAccount_;
	}

	public void setERPAccount_(String eRPAccount_) {
		ERPAccount_ = eRPAccount_;
	}

	// Returned as stored; this class does not decrypt or verify it.
	public String getERPPassword_() {
		return ERPPassword_;
	}

	public void setERPPassword_(String eRPPassword_) {
		ERPPassword_ = eRPPassword_;
	}

	public Boolean getSuperUser_() {
		return SuperUser_;
	}

	public void setSuperUser_(Boolean superUser_) {
		SuperUser_ = superUser_;
	}

	public String getUpdateKey_() {
		return UpdateKey_;
	}

	// Any value set here is replaced by a new GUID the next time onInsertPost or onUpdatePost
	// runs.
	public void setUpdateKey_(String updatedID_) {
		UpdateKey_ = updatedID_;
	}

	// Returns the raw string; splitting the list on commas is left to callers.
	public String getProxyUsers_() {
		return ProxyUsers_;
	}

	public void setProxyUsers_(String proxyUSers_) {
		ProxyUsers_ = proxyUSers_;
	}

	public String getFlowProxy_() {
		return FlowProxy_;
	}

	public void setFlowProxy_(String flowProxy_) {
		FlowProxy_ = flowProxy_;
	}

	public Datetime getLastRemindDate_() {
		return LastRemindDate_;
	}

	public void setLastRemindDate_(Datetime lastRemindDate_) {
		LastRemindDate_ = lastRemindDate_;
	}

	// Returns the main account code unchanged; nothing here checks that it names an existing
	// account.
	public String getBelongAccount_() {
		return BelongAccount_;
	}

	public void setBelongAccount_(String belongAccount_) {
		BelongAccount_ = belongAccount_;
	}

	public String getBelongCorpCode_() {
		return BelongCorpCode_;
	}

	public void setBelongCorpCode_(String belongCorpCode_) {
		BelongCorpCode_ = belongCorpCode_;
	}

	public Boolean getSalesman_() {
		return Salesman_;
	}

	public void setSalesman_(Boolean salesman_) {
		Salesman_ = salesman_;
	}

	public String getImageUrl_() {
		return ImageUrl_;
	}

	public void setImageUrl_(String imageUrl_) {
		ImageUrl_ = imageUrl_;
	}

	// Returns the enum constant; its position gives the numeric code listed in AccountTypeEnum.
	public AccountTypeEnum getAccountType_() {
		return AccountType_;
	}

	public void setAccountType_(AccountTypeEnum accountType_) {
		AccountType_ = accountType_;
	}

	// Returns the stored count with no increment or reset logic in this class.
	public Integer getVerifyTimes_() {
		return VerifyTimes_;
	}

	public void setVerifyTimes_(Integer verifyTimes_) {
		VerifyTimes_ = verifyTimes_;
	}

	// Plain accessor; the value is whatever was last set or loaded.
	public String getLastCorpNo_() {
		return LastCorpNo_;
	}

	public void setLastCorpNo_(String lastCorpNo_) {
		LastCorpNo_ = lastCorpNo_;
	}

}
