/*
 * Maps one row of the MySQL table p_memorandum, a dated memo with title, type and content attached
 * to a staff code within a company. Rows are keyed by company and the generated UID_ and cached in
 * Redis. The insert hook stamps the creation and update audit pairs from the handle, and the
 * update hook refreshes only the update pair. Every other field, including the memo's own date,
 * comes from the caller.
 */
package site.obvoro.common.hr.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Only the primary index on UID_ exists, and the key includes that generated id. Any number of
 * memos may share a staff code, type and date, and no combination of business fields is unique.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "UID_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "p_memorandum", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("员工附件")
public class PmemorandumEntity extends CustomEntity {

	// Fills only the four audit fields. CorpNo_, HCode_, Title_, Date_, Type_ and Content_ are all
	// non-null columns that the caller must set before insert.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setAppUser_(handle.getUserCode());
		setAppDate_(new Datetime());
		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
	}

	// Restamps the update user and time and keeps the creation pair from the original insert.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
	}

	// 主键
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;

	// 公司别
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;

	// 员工代码
	@Column(name = "员工代码", length = 10, nullable = false)
	private String HCode_;

	// 标题
	@Column(name = "标题", length = 50, nullable = false)
	private String Title_;

	// 日期
	@Column(name = "日期", columnDefinition = "datetime", nullable = false)
	private Datetime Date_;

	// 备忘类型（0备注,1档案变更,2考评,3调薪,4考勤,5调职6,其它）
	@Column(name = "备忘类型（0备注,1档案变更,2考评,3调薪,4考勤,5调职6,其它）", length = 11, nullable = false)
	private Integer Type_;

	// 备忘内容
	@Column(name = "备忘内容", length = 254, nullable = false)
	private String Content_;

	// 更新人员
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;

	// 更新时间
	@Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
	private Datetime UpdateDate_;

	// 建档人员
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

	// 建档日期
	@Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
	private Datetime AppDate_;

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

	public String getHCode_() {
		return HCode_;
	}

	public void setHCode_(String hCode_) {
		HCode_ = hCode_;
	}

	public String getTitle_() {
		return Title_;
	}

	public void setTitle_(String title_) {
		Title_ = title_;
	}

	public Datetime getDate_() {
		return Date_;
	}

	public void setDate_(Datetime date_) {
		Date_ = date_;
	}

	// Type_ is a plain Integer, and its column label lists codes 0 to 6 for the memo kinds. No
	// enum or range check exists here, so any integer is accepted.
	public Integer getType_() {
		return Type_;
	}

	public void setType_(Integer type_) {
		Type_ = type_;
	}

	public String getContent_() {
		return Content_;
	}

	public void setContent_(String content_) {
		Content_ = content_;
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

}
