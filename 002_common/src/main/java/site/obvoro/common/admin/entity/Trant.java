/*
 * Maps the trant table. Each row carries a company code, a short Code_ with its Name_, a date
 * range DateFM_ to DateTO_, a set of Boolean switches and several free-text columns. Callers fill
 * the data fields through setters, while the two save hooks own the audit columns. On every insert
 * and every update they record the acting user from the handle, the current time and a fresh GUID
 * in UpdateKey_. Unlike the other entities here it has no EntityKey, so the only declared key is
 * the generated UID_.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = "trant", indexes = { @Index(columnList = "UID_", name = "PRIMARY", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("异动单别档")
public class Trant extends CustomEntity {
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	// The company is held in CorpCode_, not CorpNo_ as in the other tables here. It is the only
	// not-null field a caller must fill, because neither hook sets it.
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpCode_;
	@Column(name = "Class_", length = 20)
	private String Class_;
	@Column(name = "ID_", length = 38)
	private String ID_;
	@Column(name = "Code_", length = 2)
	private String Code_;
	@Column(name = "Name_", length = 20)
	private String Name_;
	@Column(name = "Mode_", length = 1)
	private String Mode_;
	// DateFM_ and DateTO_ are both nullable and are set only by callers.
	@Column(name = "DateFM_", columnDefinition = "datetime")
	private Datetime DateFM_;
	@Column(name = "DateTO_", columnDefinition = "datetime")
	private Datetime DateTO_;
	@Column(name = "Type_", length = 1)
	private String Type_;
	// The Boolean columns are declared with length 1 and are all nullable. A getter may return
	// null rather than false, so unboxing one directly can throw.
	@Column(name = "更新模式", length = 1)
	private Boolean UpdateMode_;
	@Column(name = "Table_", length = 30)
	private String Table_;
	@Column(name = "Sys_", length = 6)
	private String Sys_;
	@Column(name = "备注", columnDefinition = "text")
	private String Remark_;
	@Column(name = "Memo1_", columnDefinition = "text")
	private String Memo1_;
	@Column(name = "Memo2_", columnDefinition = "text")
	private String Memo2_;
	// StartTime_ is stored as a string of up to ten characters, not as a Datetime.
	@Column(name = "StartTime_", length = 10)
	private String StartTime_;
	@Column(name = "GenHistory_", length = 1)
	private Boolean GenHistory_;
	@Column(name = "AutoNo_", length = 1)
	private Boolean AutoNo_;
	@Column(name = "InitNo_", length = 1)
	private Boolean InitNo_;
	@Column(name = "MaxLength_", length = 11)
	private Integer MaxLength_;
	@Column(name = "Stock_", length = 11)
	private Integer Stock_;
	@Column(name = "DeptCode_", length = 28)
	private String DeptCode_;
	@Column(name = "ShortYear_", length = 1)
	private Boolean ShortYear_;
	@Column(name = "ExtCode_", length = 2)
	private String ExtCode_;
	@Column(name = "更新人员", length = 10)
	private String UpdateUser_;
	// Both hooks overwrite UpdateDate_, so a value set before saving does not survive the save.
	@Column(name = "更新时间", columnDefinition = "CURRENT_TIMESTAMP")
	private Datetime UpdateDate_;
	// UpdateKey_ gets a new GUID on each insert and update. A key that differs from the one read
	// earlier shows that the row was saved again in between.
	@Column(name = "更新ID", length = 38)
	private String UpdateKey_;

	// Runs the base insert hook first, then stamps user, time and key. The user comes from
	// handle.getUserCode(), so the handle must carry the acting user.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
		setUpdateKey_(Utils.newGuid());
	}

	// Applies the same three stamps as on insert, so updates refresh the audit columns with no
	// extra code. Any values a caller put in those fields are lost.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
		setUpdateKey_(Utils.newGuid());
	}

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer uID_) {
		UID_ = uID_;
	}

	public String getCorpCode_() {
		return CorpCode_;
	}

	public void setCorpCode_(String corpCode_) {
		CorpCode_ = corpCode_;
	}

	public String getClass_() {
		return Class_;
	}

	public void setClass_(String class_) {
		Class_ = class_;
	}

	public String getID_() {
		return ID_;
	}

	public void setID_(String iD_) {
		ID_ = iD_;
	}

	public String getCode_() {
		return Code_;
	}

	public void setCode_(String code_) {
		Code_ = code_;
	}

	public String getName_() {
		return Name_;
	}

	public void setName_(String name_) {
		Name_ = name_;
	}

	public String getMode_() {
		return Mode_;
	}

	public void setMode_(String mode_) {
		Mode_ = mode_;
	}

	public Datetime getDateFM_() {
		return DateFM_;
	}

	public void setDateFM_(Datetime dateFM_) {
		DateFM_ = dateFM_;
	}

	public Datetime getDateTO_() {
		return DateTO_;
	}

	public void setDateTO_(Datetime dateTO_) {
		DateTO_ = dateTO_;
	}

	public String getType_() {
		return Type_;
	}

	public void setType_(String type_) {
		Type_ = type_;
	}

	public Boolean getUpdateMode_() {
		return UpdateMode_;
	}

	public void setUpdateMode_(Boolean updateMode_) {
		UpdateMode_ = updateMode_;
	}

	public String getTable_() {
		return Table_;
	}

	public void setTable_(String table_) {
		Table_ = table_;
	}

	public String getSys_() {
		return Sys_;
	}

	public void setSys_(String sys_) {
		Sys_ = sys_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public String getMemo1_() {
		return Memo1_;
	}

	public void setMemo1_(String memo1_) {
		Memo1_ = memo1_;
	}

	public String getMemo2_() {
		return Memo2_;
	}

	public void setMemo2_(String memo2_) {
		Memo2_ = memo2_;
	}

	public String getStartTime_() {
		return StartTime_;
	}

	public void setStartTime_(String startTime_) {
		StartTime_ = startTime_;
	}

	public Boolean getGenHistory_() {
		return GenHistory_;
	}

	public void setGenHistory_(Boolean genHistory_) {
		GenHistory_ = genHistory_;
	}

	public Boolean getAutoNo_() {
		return AutoNo_;
	}

	public void setAutoNo_(Boolean autoNo_) {
		AutoNo_ = autoNo_;
	}

	public Boolean getInitNo_() {
		return InitNo_;
	}

	public void setInitNo_(Boolean initNo_) {
		InitNo_ = initNo_;
	}

	public Integer getMaxLength_() {
		return MaxLength_;
	}

	public void setMaxLength_(Integer maxLength_) {
		MaxLength_ = maxLength_;
	}

	public Integer getStock_() {
		return Stock_;
	}

	public void setStock_(Integer stock_) {
		Stock_ = stock_;
	}

	public String getDeptCode_() {
		return DeptCode_;
	}

	public void setDeptCode_(String deptCode_) {
		DeptCode_ = deptCode_;
	}

	public Boolean getShortYear_() {
		return ShortYear_;
	}

	public void setShortYear_(Boolean shortYear_) {
		ShortYear_ = shortYear_;
	}

	public String getExtCode_() {
		return ExtCode_;
	}

	public void setExtCode_(String extCode_) {
		ExtCode_ = extCode_;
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

	// Returns the GUID written by the last insert or update through the hooks, or whatever a
	// caller has set since.
	public String getUpdateKey_() {
		return UpdateKey_;
	}

	public void setUpdateKey_(String updateKey_) {
		UpdateKey_ = updateKey_;
	}

}
