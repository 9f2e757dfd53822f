/*
 * Maps the ac_general_init MySQL table, which holds opening balances per company, accounting
 * year-month and account, with optional analysis codes for customer, supplier, bank, department,
 * staff and item. The entity key is CorpNo_, YM_ and AccCode_ with Redis caching, while the
 * indexes on those columns and on CorpNo_, YM_, Final_ are not unique. The two hooks stamp the
 * creating and updating user and time from the IHandle and issue a fresh UpdateKey_ on every
 * insert and update; unlike the other entities here, neither hook sets the company column.
 */
package site.obvoro.common.finance.accounting.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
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
@EntityKey(corpNo = true, fields = {"CorpNo_", "YM_", "AccCode_" }, cache=CacheLevelEnum.Redis)
@Table(name = AcGeneralInitEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_YM_AccCode", columnList = "CorpNo_,YM_,AccCode_"),
		@Index(name = "CorpNo_YM_Final", columnList = "CorpNo_,YM_,Final_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("总帐科目期初余额表")
public class AcGeneralInitEntity extends CustomEntity {
	public static final String Table = "ac_general_init";

	// Names the two sides, debit and credit; DrCr_ below is a Boolean, and nothing in this class
	// converts between it and this enum.
	public enum DrCrType {
		借方, 贷方
	}

	@Id
	@GeneratedValue
	@Column(name = "主键", nullable = false, length = 10)
	private Integer UID_;

	// Not filled by either hook, so the caller supplies it before insert; the column is declared
	// not null.
	@Column(name = "帐套编号", nullable = false, length = 10)
	private String CorpNo_;

	// Year-month as a String of up to 10 characters; it is the middle part of the entity key and
	// follows CorpNo_ in both secondary indexes.
	@Column(name = "会计年月", nullable = false, length = 10)
	private String YM_;

	@Column(name = "会计科目", nullable = false, length = 30)
	private String AccCode_;

	// This and the six codes after it are nullable and belong to neither the entity key nor any
	// index declared here.
	@Column(name = "对象代码", nullable = true, length = 30)
	private String ObjCode_;

	@Column(name = "客户核算代码", nullable = true, length = 30)
	private String CusObjCode_;

	@Column(name = "供应商核算代码", nullable = true, length = 30)
	private String SupObjCode_;

	@Column(name = "银行核算代码", nullable = true, length = 30)
	private String BankObjCode_;

	@Column(name = "部门核算代码", nullable = true, length = 30)
	private String DeptObjCode_;

	@Column(name = "员工核算代码", nullable = true, length = 30)
	private String HrObjCode_;

	@Column(name = "项目核算代码", nullable = true, length = 30)
	private String ItemObjCode_;

	// Declared as a decimal column with precision 18 and scale 4, so up to 14 digits before the
	// point and 4 after, while the Java field is a Double.
	@Column(name = "期初余额", nullable = false, precision = 18, scale = 4)
	private Double Amount_;

	// Boolean side flag in a one-character column; nothing in this class maps true or false to a
	// DrCrType value.
	@Column(name = "借贷属性", nullable = false, length = 1)
	private Boolean DrCr_;

	@Column(name = "备注", nullable = true, length = 50)
	private String Remark_;

	// Effective-status flag; the CorpNo_YM_Final index pairs it with company and month for lookups
	// of one month's rows by this flag.
	@Column(name = "生效状态", nullable = false, length = 1)
	private Boolean Final_;

	@Column(name = "修改人员", nullable = false, length = 10)
	private String UpdateUser_;

	@Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;

	@Column(name = "建档人员", nullable = false, length = 10)
	private String AppUser_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	// Holds a Utils.newGuid() value that both hooks replace on every insert and update, so two
	// reads that see different keys show the row was written in between.
	@Column(name = "更新ID", nullable = false, length = 38)
	private String UpdateKey_;

	// Calls the parent hook, then sets creator and updater to the handle's user, both dates to new
	// Datetime instances and a new UpdateKey_; AppUser_ and AppDate_ are written only here.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setAppUser_(handle.getUserCode());
		this.setAppDate_(new Datetime());
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
		this.setUpdateKey_(Utils.newGuid());
	}

	// Refreshes updater, update date and UpdateKey_ after the parent hook, leaving the creator
	// fields and CorpNo_ untouched.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
		this.setUpdateKey_(Utils.newGuid());
	}

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer uID_) {
		UID_ = uID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getYM_() {
		return YM_;
	}

	public void setYM_(String yM_) {
		YM_ = yM_;
	}

	public String getAccCode_() {
		return AccCode_;
	}

	public void setAccCode_(String accCode_) {
		AccCode_ = accCode_;
	}

	public String getObjCode_() {
		return ObjCode_;
	}

	public void setObjCode_(String objCode_) {
		ObjCode_ = objCode_;
	}

	public String getCusObjCode_() {
		return CusObjCode_;
	}

	public void setCusObjCode_(String cusObjCode_) {
		CusObjCode_ = cusObjCode_;
	}

	public String getSupObjCode_() {
		return SupObjCode_;
	}

	public void setSupObjCode_(String supObjCode_) {
		SupObjCode_ = supObjCode_;
	}

	public String getBankObjCode_() {
		return BankObjCode_;
	}

	public void setBankObjCode_(String bankObjCode_) {
		BankObjCode_ = bankObjCode_;
	}

	public String getDeptObjCode_() {
		return DeptObjCode_;
	}

	public void setDeptObjCode_(String deptObjCode_) {
		DeptObjCode_ = deptObjCode_;
	}

	public String getHrObjCode_() {
		return HrObjCode_;
	}

	public void setHrObjCode_(String hrObjCode_) {
		HrObjCode_ = hrObjCode_;
	}

	public String getItemObjCode_() {
		return ItemObjCode_;
	}

	public void setItemObjCode_(String itemObjCode_) {
		ItemObjCode_ = itemObjCode_;
	}

	public Double getAmount_() {
		return Amount_;
	}

	public void setAmount_(Double amount_) {
		Amount_ = amount_;
	}

	public Boolean getDrCr_() {
		return DrCr_;
	}

	public void setDrCr_(Boolean drCr_) {
		DrCr_ = drCr_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(Boolean final_) {
		Final_ = final_;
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

}
