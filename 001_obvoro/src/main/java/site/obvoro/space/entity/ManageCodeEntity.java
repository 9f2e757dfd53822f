/*
 * Maps one row of the p_manage_code table: a company's site code with its using unit, address,
 * longitude and latitude, status, administrator contact and batch number. Rows are unique by UID_,
 * by company plus code, and by company plus exact coordinates. Status is held as StatusEnum but
 * can also be set from an ordinal given as a number or text. The insert and update hooks stamp the
 * audit columns from the handle's user code, and version_ is the @Version row counter.
 */
package site.obvoro.space.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import java.util.Optional;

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
@EntityKey(fields = { "corp_no_", "code_" }, cache = CacheLevelEnum.Redis)
@Table(name = ManageCodeEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "uk_corp_code_", columnList = "corp_no_,code_", unique = true),
		@Index(name = "uk_corp_lon_lat_", columnList = "corp_no_,lon_,lat_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("司机排队场地码表")
public class ManageCodeEntity extends CustomEntity {
	// Also used by the @Table annotation above, so changing this value changes the mapped table.
	public static final String TABLE = "p_manage_code";

	// Constant order matters: the numeric setStatus_ overloads pick by ordinal, so 0 is 未激活, 1 is
	// 已激活 and 2 is 已停用, and reordering or inserting constants changes what stored numbers mean.
	public enum StatusEnum {
		未激活, 已激活, 已停用
	};

	@Id
	@GeneratedValue
	@Column(length = 11, nullable = false, name = "主键ID")
	private Integer UID_;

	// 使用公司
	@Column(length = 10, nullable = false, name = "使用公司别")
	private String corp_no_;

	// 场地码代码
	@Column(length = 30, nullable = false, name = "场地码代码")
	private String code_;

	// 使用单位
	@Column(length = 30, nullable = false, name = "使用单位")
	private String use_unit_;

	// 详细使用地址
	@Column(length = 50, nullable = false, name = "详细使用地址")
	private String address_;

	// 经纬度
	@Column(precision = 18, scale = 8, nullable = false, name = "经度")
	private Double lon_;

	// With corp_no_ and lon_ this forms the uk_corp_lon_lat_ unique index, so one company cannot
	// hold two codes at exactly the same coordinates.
	@Column(precision = 18, scale = 8, nullable = false, name = "纬度")
	private Double lat_;

	// 状态
	@Column(length = 11, nullable = false, name = "状态")
	private StatusEnum status_;

	// 管理员姓名
	@Column(length = 10, name = "管理员姓名")
	private String manage_name_;

	// 管理员手机号
	@Column(length = 20, name = "管理员手机号")
	private String manage_phone_;
	
	// 批次
	@Column(length = 11, nullable = false, name = "批次")
	private Integer batch_num_;

	//备注
	@Column(length = 100, name = "备注")
	private String remark_;

	// 更新人员
	@Column(length = 10, nullable = false, name = "更新人员")
	private String update_user_;

	// 更新时间
	@Column(columnDefinition = "datetime", nullable = false, name = "更新时间")
	private Datetime update_time_;

	// 创建人员
	@Column(length = 10, nullable = false, name = "创建人员")
	private String create_user_;

	// 创建时间
	@Column(columnDefinition = "datetime", nullable = false, name = "创建时间")
	private Datetime create_time_;

	// 行版本号
	@Column(length = 11, nullable = false, name = "行版本号")
	@Version
	private Integer version_;

	// The subclass adds no columns; it only carries a different EntityKey, code_ alone with Redis
	// caching, and reuses every field and hook of the parent.
	@EntityKey(fields = { "code_" }, cache = CacheLevelEnum.Redis)
	public static class Ix_Code extends ManageCodeEntity {
	}

	public ManageCodeEntity() {
		super();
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

	public String getCode_() {
		return code_;
	}

	public void setCode_(String code_) {
		this.code_ = code_;
	}

	public String getUse_unit_() {
		return use_unit_;
	}

	public void setUse_unit_(String use_unit_) {
		this.use_unit_ = use_unit_;
	}

	public String getAddress_() {
		return address_;
	}

	public void setAddress_(String address_) {
		this.address_ = address_;
	}

	public Double getLon_() {
		return lon_;
	}

	public void setLon_(Double lon_) {
		this.lon_ = lon_;
	}

	public Double getLat_() {
		return lat_;
	}

	public void setLat_(Double lat_) {
		this.lat_ = lat_;
	}

	public StatusEnum getStatus_() {
		return status_;
	}

	public void setStatus_(StatusEnum status_) {
		this.status_ = status_;
	}
	// Reads the text as an ordinal, not as a constant name: "2" gives 已停用. Non-numeric text throws
	// NumberFormatException and numbers outside 0 to 2 throw ArrayIndexOutOfBoundsException.
	public void setStatus_(String status_) {
		this.status_ = StatusEnum.values()[Integer.parseInt(status_)];
	}

	// Uses the same ordinal lookup as the String form, so 1 gives 已激活; a null argument fails when
	// it is unboxed.
	public void setStatus_(Integer status_) {
		this.status_ = StatusEnum.values()[status_];
	}

	public String getManage_name_() {
		return manage_name_;
	}

	public void setManage_name_(String manage_name_) {
		this.manage_name_ = manage_name_;
	}

	public String getManage_phone_() {
		return manage_phone_;
	}

	public void setManage_phone_(String manage_phone_) {
		this.manage_phone_ = manage_phone_;
	}

	// Returns an empty Optional when no remark is set, so callers must unwrap it instead of
	// testing for null.
	public Optional<String> getRemark_() {
		return Optional.ofNullable(remark_);
	}

	public Integer getBatch_num_() {
		return batch_num_;
	}

	public void setBatch_num_(Integer batch_num_) {
		this.batch_num_ = batch_num_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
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

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

	// On insert, both the create and the update columns get the current time and the handle's user
	// code, so a new row starts with matching creator and updater.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCreate_time_(new Datetime());
		setCreate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
	}

	// Only the update pair is refreshed here; create_user_ and create_time_ keep the values
	// written at insert.
	@Override
	public void onUpdatePost(IHandle handle) {
		setUpdate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
	}

}
