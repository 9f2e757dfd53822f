/*
 * A display device registered to a company, keyed by company and device code and persisted in a
 * MySQL table. It records the name, location, usage status, scale factor, bind token, last boot
 * time and the code of the advert content it shows. The insert hook fills audit fields from the
 * calling handle and starts the scale at 1.0. The update hook only refreshes the update fields and
 * the company.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.UsedEnum;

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
@EntityKey(fields = { "corp_no_", "device_no_" }, corpNo = true, smallTable = true)
@Table(name = AdvertDeviceEntity.Table, indexes =
@Index(name = "PRIMARY", columnList = "UID_", unique = true))
@SqlServer(type = SqlServerType.Mysql)
@Description("看板设备")
public class AdvertDeviceEntity extends CustomEntity {

	public static final String Table = "s_advert_device";

	@Id
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = true)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = true)
	private String corp_no_;
	@Column(name = "设备编号", length = 20, nullable = true)
	private String device_no_;
	@Column(name = "设备名称", length = 32, nullable = true)
	private String device_name_;
	// Scale factor stored with four decimal places. The insert hook sets it to 1.0 regardless of
	// what the caller passed.
	@Column(name = "缩放比例 （0 < x <1）", precision = 18, scale = 4)
	private Double scale_;
	@Column(name = "所在位置", length = 30, nullable = true)
	private String location_;
	// Uses the shared UsedEnum for status rather than an advert-specific enum.
	@Column(name = "状态", length = 4, nullable = true)
	private UsedEnum status_;
	// Token of at most 30 characters. Neither hook sets or clears it, so whatever binds a device
	// must write it.
	@Column(name = "绑定TOKEN", length = 30, nullable = true)
	private String bind_token_;
	// Advert number of the content this device shows. The header table keeps the reverse link in
	// its device_no_.
	@Column(name = "看板内容编号", length = 20, nullable = false)
	private String advert_no_;
	// Not stamped by either hook; it changes only when a caller sets it.
	@Column(name = "最后启动时间", nullable = false)
	private Datetime last_boot_time_;
	@Column(name = "备注", length = 100, nullable = false)
	private String remark_;
	@Column(name = "创建人", length = 10, nullable = true)
	private String create_user_;
	@Column(name = "创建时间", nullable = true, columnDefinition = "datetime")
	private Datetime create_time_;
	@Column(name = "更新人", length = 10, nullable = true)
	private String update_user_;
	@Column(name = "更新时间", nullable = true, columnDefinition = "datetime")
	private Datetime update_time_;
	@Column(name = "版本号", length = 11, nullable = true)
	@Version
	private Integer version_;

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setScale_(1.0);
		this.setCreate_time_(new Datetime());
		this.setUpdate_time_(new Datetime());
		this.setCorp_no_(handle.getCorpNo());
		this.setCreate_user_(handle.getUserCode());
		this.setUpdate_user_(handle.getUserCode());
		this.setVersion_(1);
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdate_time_(new Datetime());
		this.setCorp_no_(handle.getCorpNo());
		this.setUpdate_user_(handle.getUserCode());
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

	public String getDevice_no_() {
		return device_no_;
	}

	public void setDevice_no_(String device_no_) {
		this.device_no_ = device_no_;
	}

	public String getDevice_name_() {
		return device_name_;
	}

	public void setDevice_name_(String device_name_) {
		this.device_name_ = device_name_;
	}

	public Double getScale_() {
		return scale_;
	}

	public void setScale_(Double scale_) {
		this.scale_ = scale_;
	}

	public String getLocation_() {
		return location_;
	}

	public void setLocation_(String location_) {
		this.location_ = location_;
	}

	public UsedEnum getStatus_() {
		return status_;
	}

	public void setStatus_(UsedEnum status_) {
		this.status_ = status_;
	}

	public String getBind_token_() {
		return bind_token_;
	}

	public void setBind_token_(String bind_token_) {
		this.bind_token_ = bind_token_;
	}

	public String getAdvert_no_() {
		return advert_no_;
	}

	public void setAdvert_no_(String advert_no_) {
		this.advert_no_ = advert_no_;
	}

	public Datetime getLast_boot_time_() {
		return last_boot_time_;
	}

	public void setLast_boot_time_(Datetime last_boot_time_) {
		this.last_boot_time_ = last_boot_time_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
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

	public Datetime getUpdate_time_() {
		return update_time_;
	}

	public void setUpdate_time_(Datetime update_time_) {
		this.update_time_ = update_time_;
	}

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}
}
