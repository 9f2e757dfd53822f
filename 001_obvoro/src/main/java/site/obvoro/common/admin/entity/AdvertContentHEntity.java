/*
 * Header row of an advert, board or configuration scheme, one per company and advert number,
 * persisted in a MySQL table. It carries the name, status, content kind, play interval and bound
 * device code. Its audit fields are filled from the calling handle by the insert and update hooks.
 * Detail rows share its advert_no_, and AdvertContentBEntity's key extends this one with an item
 * number.
 */
package site.obvoro.common.admin.entity;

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
@EntityKey(fields = { "corp_no_", "advert_no_", }, corpNo = true, smallTable = true)
@Table(name = AdvertContentHEntity.Table, indexes =
@Index(name = "PRIMARY", columnList = "UID_", unique = true))
@SqlServer(type = SqlServerType.Mysql)
@Description("看板内容头")
public class AdvertContentHEntity extends CustomEntity {
	public static final String Table = "s_advert_content_h";

	@Id
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = true)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = true)
	private String corp_no_;
	@Column(name = "广告编号", length = 20, nullable = true)
	private String advert_no_;
	@Column(name = "广告名称", length = 30, nullable = true)
	private String advert_name_;
	@Column(name = "摘要内容", length = 100, nullable = false)
	private String summary_;
	// Typed as an enum, so it can only hold 未生效, 生效中, 已停用 or null.
	@Column(name = "状态", length = 4, nullable = true)
	private AdvertContentStatus status_;
	// Device code stored as plain text. Nothing in this class checks it against the device table.
	@Column(name = "当前绑定设备", length = 20, nullable = false)
	private String device_no_;
	@Column(name = "播放间隔", length = 4, nullable = false)
	private Integer play_interval_;
	// Picks which of the three content kinds this header describes: advert, board or configuration
	// scheme.
	@Column(name = "内容类型", length = 4, nullable = true)
	private AdvertContentType type_;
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

	// Lifecycle of a header: not yet in effect, in effect, or stopped. Nothing in this class moves
	// a row between these states; callers set status_ themselves.
	public enum AdvertContentStatus {
		未生效,
		生效中,
		已停用,
	}

	public enum AdvertContentType {
		广告,
		看板,
		配置方案,
	}

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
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

	public String getAdvert_no_() {
		return advert_no_;
	}

	public void setAdvert_no_(String advert_no_) {
		this.advert_no_ = advert_no_;
	}

	public String getAdvert_name_() {
		return advert_name_;
	}

	public void setAdvert_name_(String advert_name_) {
		this.advert_name_ = advert_name_;
	}

	public String getSummary_() {
		return summary_;
	}

	public void setSummary_(String summary_) {
		this.summary_ = summary_;
	}

	public AdvertContentStatus getStatus_() {
		return status_;
	}

	public void setStatus_(AdvertContentStatus status_) {
		this.status_ = status_;
	}

	public String getDevice_no_() {
		return device_no_;
	}

	public void setDevice_no_(String device_no_) {
		this.device_no_ = device_no_;
	}

	public Integer getPlay_interval_() {
		return play_interval_;
	}

	public void setPlay_interval_(Integer play_interval_) {
		this.play_interval_ = play_interval_;
	}

	public AdvertContentType getType_() {
		return type_;
	}

	public void setType_(AdvertContentType type_) {
		this.type_ = type_;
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
