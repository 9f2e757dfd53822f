/*
 * Maps one row of the MySQL table wf_scheme: a 签核方案 entry per company and 单别, with a class id, a
 * 函数配置 string, audit columns and a version counter. The class annotations fix the lookup key,
 * disable caching and declare two unique indexes, while the getters and setters simply expose each
 * column. The two hook overrides fill the columns that callers are not expected to set:
 * onInsertPost stamps the company and both audit pairs, and onUpdatePost refreshes only the update
 * pair.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Rows are keyed by company, 单别 and scheme, and not cached; the unique index also includes
 * clazz_, so one scheme may hold several class entries that share that key.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_","tb_","scheme_"}, corpNo = true, cache=CacheLevelEnum.Disabled)
@Table(name = "wf_scheme", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "uk_corp_tb_scheme_clazz", columnList = "corp_no_,tb_,scheme_,clazz_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("签核方案管理表")
public class WorkflowSchemeEntity extends CustomEntity {
	// Same name as the @Table annotation above, so both must change together if the table is
	// renamed.
	public static final String Table = "wf_scheme";

	// Surrogate key filled by generation; it is not one of the EntityKey fields, so lookups go by
	// corp_no_, tb_ and scheme_ instead.
	@Id
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "帐套代码", length = 30, nullable = false)
	private String corp_no_;
	@Column(name = "单别", length = 10, nullable = false)
	private String tb_;
	// @Describe gives this non-null column a default of 0.
	@Column(name = "序", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer it_;
	@Column(name = "签核方案", length = 30, nullable = false)
	private String scheme_;
	@Column(name = "ClassId", length = 30, nullable = false)
	private String clazz_;
	// Declared non-null, which is why onInsertPost swaps a null value for an empty string.
	@Column(name = "函数配置", length = 100, nullable = false)
	private String config_;
	@Column(name = "更新人员", length = 11, nullable = false)
	private String update_user_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;
	@Column(name = "创建人员", length = 11, nullable = false)
	private String create_user_;
	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;
	// @Version is the JPA marker for an optimistic-lock counter.
	@Version
	@Column(name = "当前版本", length = 11, nullable = false)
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

	public String getTb_() {
		return tb_;
	}

	public void setTb_(String tb_) {
		this.tb_ = tb_;
	}

	public Integer getIt_() {
		return it_;
	}

	public void setIt_(Integer it_) {
		this.it_ = it_;
	}

	public String getScheme_() {
		return scheme_;
	}

	public void setScheme_(String scheme_) {
		this.scheme_ = scheme_;
	}

	public String getClazz_() {
		return clazz_;
	}

	public void setClazz_(String clazz_) {
		this.clazz_ = clazz_;
	}

	public String getConfig_() {
		return config_;
	}

	public void setConfig_(String config_) {
		this.config_ = config_;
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

	@Override
	public void onInsertPost(IHandle handle) {
		// The base hook runs first, and the lines after it then overwrite corp_no_ with the
		// handle's company, so any company set by the caller is replaced.
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		// Create and update columns get the same user and two fresh Datetime values at insert
		// time.
		this.setCreate_time_(new Datetime());
		this.setCreate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
		if (config_ == null) {
			config_ = "";
		}
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		// Only the update pair changes here; the create columns and corp_no_ keep their inserted
		// values.
		super.onUpdatePost(handle);
		this.setUpdate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
	}
}
