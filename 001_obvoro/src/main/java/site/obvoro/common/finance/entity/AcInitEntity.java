/*
 * Holds the opening balance of one ledger account for one company and one accounting period in
 * AC_Init. A unique index on company, period and account code makes the database reject a second
 * row for the same three values. The two overridden CustomEntity hooks stamp the audit columns
 * with the handle's user code and the current time, and replace the update key with a fresh GUID,
 * so callers only fill the business fields. The insert hook sets both the creator and modifier
 * stamps; the update hook sets only the modifier stamps.
 */
package site.obvoro.common.finance.entity;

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

/*
 	会计科目期初余额
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "YM_", "AccCode_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "AC_Init", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_YM_AccCode", columnList = "CorpNo_,YM_,AccCode_", unique = true),
		@Index(name = "CorpNo_YM_Final", columnList = "CorpNo_,YM_,Final_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("科目期初余额表")
public class AcInitEntity extends CustomEntity {

	// Generated surrogate key behind the unique PRIMARY index; the business identity is the
	// company, period and account code triple named in EntityKey.
	@Id
	@GeneratedValue
	@Column(name = "主键", nullable = false, length = 10)
	private Integer UID_;
	@Column(name = "帐套编号", nullable = false, length = 10)
	private String CorpNo_;
	@Column(name = "会计年月", nullable = false, length = 10)
	private String YM_;
	@Column(name = "会计科目", nullable = false, length = 30)
	private String AccCode_;
	// Declared with 18 digits, 4 of them after the point, so the column keeps amounts to four
	// decimal places.
	@Column(name = "期初余额", nullable = false, precision = 18, scale = 4)
	private Double Amount_;
	@Column(name = "备注", length = 50)
	private String Remark_;
	// Part of the CorpNo_YM_Final index, so the rows of one company and period can be filtered on
	// this flag through that index.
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
	// Replaced by a new GUID on every insert and update, so a value that differs from the one read
	// earlier shows the row was written since.
	@Column(name = "更新ID", nullable = false, length = 38)
	private String UpdateKey_;

	@Override
	public void onInsertPost(IHandle handle) {
		// The base hook runs first and the audit fields are then overwritten, so any creator,
		// modifier or date the caller set beforehand is discarded.
		super.onInsertPost(handle);
		this.setAppUser_(handle.getUserCode());
		this.setAppDate_(new Datetime());
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
		this.setUpdateKey_(Utils.newGuid());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		// AppUser_ and AppDate_ are left untouched here, so the creation stamp survives later
		// edits.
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

	public Double getAmount_() {
		return Amount_;
	}

	public void setAmount_(Double amount_) {
		Amount_ = amount_;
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
