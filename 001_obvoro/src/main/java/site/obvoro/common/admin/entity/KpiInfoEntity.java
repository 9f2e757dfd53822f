/*
 * Maps one KPI definition per company onto the MySQL table u_kpi_info, keyed by company code plus
 * KPI id. Two hooks keep the audit columns filled. On insert, both the creator pair and the
 * updater pair take the handle's user code and the current time. On update, only the updater pair
 * is refreshed, so the creation pair stays as first written.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.AdoTable;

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
@EntityKey(fields = { "CorpNo_", "kpiId_" }, // 逻辑主键
        corpNo = true)
@Table(name = "u_kpi_info", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_kid", columnList = "CorpNo_,kpiId_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("指标信息主表")
public class KpiInfoEntity extends AdoTable {
	@Id
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "帐套代码", length = 10, nullable = false)
	private String CorpNo_;

	@Column(name = "指标id;", length = 10, nullable = false)
	private String kpiId_;

	@Column(name = "指标名称;", length = 30, nullable = false)
	private String kpiName_;

	@Column(name = "备注", length = 80, nullable = true)
	private String remark_;

	@Column(name = "更新用户", length = 10, nullable = false)
	private String updateUser_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime updateTime_;

	@Column(name = "创建用户", length = 10, nullable = false)
	private String createUser_;

	@Column(name = "创建时间;", nullable = false, columnDefinition = "datetime")
	private Datetime createTime_;

	// Carries the JPA @Version marker, making it the row version column; neither hook assigns it.
	@Column(name = "版本", length = 11, nullable = false)
	@Version
	private Integer version_;

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		// super runs first so these stamps are the last values set; each stamp calls new
		// Datetime() separately, so createTime_ and updateTime_ can differ by the instants between
		// calls.
		this.setCreateTime_(new Datetime());
		// A user code longer than 10 characters would not fit createUser_ or updateUser_.
		this.setCreateUser_(handle.getUserCode());
		this.setUpdateTime_(new Datetime());
		this.setUpdateUser_(handle.getUserCode());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		// createTime_ and createUser_ are not touched here, so they keep their insert-time values.
		this.setUpdateTime_(new Datetime());
		this.setUpdateUser_(handle.getUserCode());
	}

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer UID_) {
		this.UID_ = UID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getKpiId_() {
		return kpiId_;
	}

	public void setKpiId_(String kpiId_) {
		this.kpiId_ = kpiId_;
	}

	public String getKpiName_() {
		return kpiName_;
	}

	public void setKpiName_(String kpiName_) {
		this.kpiName_ = kpiName_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public String getUpdateUser_() {
		return updateUser_;
	}

	public void setUpdateUser_(String updateUser_) {
		this.updateUser_ = updateUser_;
	}

	public Datetime getUpdateTime_() {
		return updateTime_;
	}

	public void setUpdateTime_(Datetime updateTime_) {
		this.updateTime_ = updateTime_;
	}

	public String getCreateUser_() {
		return createUser_;
	}

	public void setCreateUser_(String createUser_) {
		this.createUser_ = createUser_;
	}

	public Datetime getCreateTime_() {
		return createTime_;
	}

	public void setCreateTime_(Datetime createTime_) {
		this.createTime_ = createTime_;
	}

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}
}
