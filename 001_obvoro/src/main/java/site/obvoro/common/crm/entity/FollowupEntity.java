/*
 * Maps one MySQL row of the followup table, a follow-up note with content and optional address and
 * position for a customer code inside a corp. Its EntityKey pairs CorpNo_ with the generated UID_
 * and enables Redis caching, while a non-unique index on CorpNo_ and CusCode_ lets one customer
 * hold many notes. Insert and update hooks stamp the creator and updater fields from the IHandle,
 * and callers set the rest through the setters.
 */
package site.obvoro.common.crm.entity;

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

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "UID_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "followup", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_CorpNo_", columnList = "CorpNo_,CusCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("客户跟进记录表图片和附件保存在enclosure表中，SrcType_=7")
public class FollowupEntity extends CustomEntity {
	// A Long, unlike the Integer UID_ of the complaint entities, so callers reading it need a Long
	// rather than an Integer.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Long UID_;

	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;

	@Column(name = "客户代码", length = 10, nullable = false)
	private String CusCode_;

	@Column(name = "跟进内容", length = 100, nullable = false)
	private String Content_;

	@Column(name = "客户跟进地址", length = 100)
	private String Address_;

	@Column(name = "坐标", length = 100)
	private String Position_;

	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;

	@Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;

	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	// After the base hook, fills AppUser_ and UpdateUser_ from the handle's user code and both
	// dates from new Datetime() instances. Unlike the complaint entities, it does not assign
	// CorpNo_, so that value has to be set before saving.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setAppUser_(handle.getUserCode());
		this.setAppDate_(new Datetime());
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
	}

	// Touches only UpdateUser_ and UpdateDate_, and leaves the AppUser_ and AppDate_ values from
	// insert as they are.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
	}

	public Long getUID_() {
		return UID_;
	}

	public void setUID_(Long UID_) {
		this.UID_ = UID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getCusCode_() {
		return CusCode_;
	}

	public void setCusCode_(String cusCode_) {
		CusCode_ = cusCode_;
	}

	public String getContent_() {
		return Content_;
	}

	public void setContent_(String content_) {
		Content_ = content_;
	}

	public String getAddress_() {
		return Address_;
	}

	public void setAddress_(String address_) {
		Address_ = address_;
	}

	public String getPosition_() {
		return Position_;
	}

	public void setPosition_(String position_) {
		Position_ = position_;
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
