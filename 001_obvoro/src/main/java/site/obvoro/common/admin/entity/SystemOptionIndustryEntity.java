/*
 * Maps s_option_industry, which holds industry-specific values of system options, keyed by
 * option_code_ plus industry_code_ as a small table. Hand-written accessors expose the snake-case
 * fields under camel-case names, and both hooks go through those setters to stamp the creator and
 * updater columns. version_ carries the JPA @Version marker for optimistic locking.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
@Table(name = "s_option_industry", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@EntityKey(fields = {"option_code_","industry_code_"}, smallTable = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("系统参数行业表")
public class SystemOptionIndustryEntity extends CustomEntity {
	public static final String Table = "s_option_industry";

	@Id
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = true)
	private Integer UID_;

	@Column(name = "参数代码", length = 30, nullable = true)
	private String option_code_;

	@Column(name = "行业代码", length = 10, nullable = true)
	private String industry_code_;

	// Required text up to 500 characters. The value is held as a string whatever kind of option it
	// belongs to.
	@Column(name = "参数数值", length = 500, nullable = false)
	private String Value_;

	// @Describe's def holds b'0', the MySQL bit literal for 0, matching this one-character
	// non-null column.
	@Describe(def = "b'0'")
	@Column(name = "是否可见", length = 1, nullable = false)
	private Boolean Visible_;

	@Column(name = "创建人", length = 10, nullable = true)
	private String create_user_;

	@Column(name = "创建时间", nullable = true, columnDefinition = "datetime")
	private Datetime create_time_;

	@Column(name = "更新人", length = 10, nullable = true)
	private String update_user_;

	@Column(name = "更新时间", nullable = true, columnDefinition = "datetime")
	private Datetime update_time_;

	// JPA's optimistic-locking version column. Neither hook in this class touches it.
	@Version
	@Column(name = "版本号", length = 11, nullable = true)
	private Integer version_;

	// Accessors are named in camel case rather than after the fields, for example getUid_ for UID_
	// and getOptionCode_ for option_code_. The hooks below call these names.
	public Integer getUid_() {
		return UID_;
	}

	public void setUid_(Integer uid_) {
		this.UID_ = uid_;
	}

	public String getOptionCode_() {
		return option_code_;
	}

	public void setOptionCode_(String optionCode_) {
		this.option_code_ = optionCode_;
	}

	public String getIndustryCode_() {
		return industry_code_;
	}

	public void setIndustryCode_(String industryCode_) {
		this.industry_code_ = industryCode_;
	}

	public String getValue_() {
		return Value_;
	}

	public void setValue_(String value_) {
		Value_ = value_;
	}

	public Boolean getVisible_() {
		return Visible_;
	}

	public void setVisible_(Boolean visible_) {
		Visible_ = visible_;
	}

	public String getCreateUser_() {
		return create_user_;
	}

	public void setCreateUser_(String createUser_) {
		this.create_user_ = createUser_;
	}

	public Datetime getCreateTime_() {
		return create_time_;
	}

	public void setCreateTime_(Datetime createTime_) {
		this.create_time_ = createTime_;
	}

	public String getUpdateUser_() {
		return update_user_;
	}

	public void setUpdateUser_(String updateUser_) {
		this.update_user_ = updateUser_;
	}

	public Datetime getUpdateTime_() {
		return update_time_;
	}

	public void setUpdateTime_(Datetime updateTime_) {
		this.update_time_ = updateTime_;
	}

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		// Two separate new Datetime() calls, so create_time_ and update_time_ may differ slightly.
		// Both are set after the base hook runs, replacing any earlier values.
		this.setCreateTime_(new Datetime());
		this.setUpdateTime_(new Datetime());
		this.setCreateUser_(handle.getUserCode());
		this.setUpdateUser_(handle.getUserCode());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		// Refreshes only the update pair. create_user_ and create_time_ stay as stamped on insert.
		this.setUpdateTime_(new Datetime());
		this.setUpdateUser_(handle.getUserCode());
	}
}
