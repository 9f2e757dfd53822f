/*
 * Maps the MySQL unit_dictionary table, a per-company list of measurement units, each with a
 * decimal precision, an enable flag and an optional remark. The insert hook sets the company code
 * and both creator and updater fields from the handle. The update hook refreshes only the updater
 * fields. Fields use snake_case names, and the EntityKey and the unique index refer to them in
 * that form.
 */
package site.obvoro.common.pdm.entity;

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

/**
 * The entity key and the unique index unique_index_ both span corp_no_ and unit_, so each unit
 * name appears once per company.
 */
@Component
@EntityKey(fields = { "corp_no_", "unit_" }, corpNo = true)
@Entity
@Table(name = UnitDictionaryEntity.TABLE, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "unique_index_", columnList = "corp_no_,unit_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("单位字典表")
public class UnitDictionaryEntity extends CustomEntity {

	// The Table annotation reads this constant, so the table name is defined in one place.
	public static final String TABLE = "unit_dictionary";

	// 主键
	@Id
	@GeneratedValue
	@Column(name = "主键", nullable = false, length = 11)
	private Integer UID_;

	// 企业编号
	@Column(name = "企业编号", nullable = false, length = 10)
	private String corp_no_;

	// 单位
	@Column(name = "单位", nullable = false, length = 10)
	private String unit_;

	// 小数保留位数
	@Column(name = "小数保留位数", nullable = false, length = 11)
	private Integer decimal_reserve_;

	// 启用否
	@Column(name = "启用否", nullable = false, length = 1)
	private Boolean enable_;

	// 备注
	@Column(name = "备注", length = 100)
	private String remark_;

	// 更新人员
	@Column(name = "更新人员", nullable = false, length = 10)
	private String update_user_;

	// 更新时间
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;

	// 建档人员
	@Column(name = "建档人员", nullable = false, length = 10)
	private String create_user_;

	// 建档时间
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;

	// 版本号
	@Column(name = "版本号", nullable = false, length = 11)
	@Version
	private Integer version_;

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

	public String getUnit_() {
		return unit_;
	}

	public void setUnit_(String unit_) {
		this.unit_ = unit_;
	}

	public Integer getDecimal_reserve_() {
		return decimal_reserve_;
	}

	public void setDecimal_reserve_(Integer decimal_reserve_) {
		this.decimal_reserve_ = decimal_reserve_;
	}

	// Boxed Boolean, so it returns null until the field is set or loaded, even though the column
	// is NOT NULL.
	public Boolean getEnable_() {
		return enable_;
	}

	public void setEnable_(Boolean enable_) {
		this.enable_ = enable_;
	}

	// remark_ is the only column without nullable = false. The getter wraps it in Optional, so
	// callers get Optional.empty() rather than null when no remark is stored.
	public Optional<String> getRemark_() {
		return Optional.ofNullable(remark_);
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

	// version_ carries the JPA Version annotation, the standard marker for an optimistic-lock
	// counter, and this setter lets callers overwrite it directly.
	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

	// The base hook runs first. Then corp_no_ is overwritten with the handle's company, and both
	// audit user and time pairs are stamped, each time from its own new Datetime.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
		this.setCreate_user_(handle.getUserCode());
		this.setCreate_time_(new Datetime());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
	}

}
