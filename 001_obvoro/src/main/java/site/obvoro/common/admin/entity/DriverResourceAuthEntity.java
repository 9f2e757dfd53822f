/*
 * Maps table s_driver_resource_auth, which holds one status row per company, user and driver
 * number, as the unique index requires. status_ takes one of three enum states, and an int setter
 * picks a state by its position in that enum. Before a row is inserted, onInsertPost stamps the
 * company and the creator and updater fields from the handle. Before an update, onUpdatePost
 * refreshes only the updater and update time. version_ is marked @Version.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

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
@EntityKey(fields={"corp_no_","user_code_","driver_no_"}, corpNo = true)
@Table(name = "s_driver_resource_auth", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_user_driver_no", columnList = "corp_no_,user_code_,driver_no_", unique = true)
})
@SqlServer(type=SqlServerType.Mysql)
@LastModified(name="孙三", date = "2023-10-25")
@Description("司机资源分配表")
public class DriverResourceAuthEntity extends CustomEntity{
	// Same string as the @Table name; keep them aligned.
	public static final String TABLE = "s_driver_resource_auth";

	@Id
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = false)
	private Integer UID_;
	
	@Column(name="公司别", length = 10, nullable=false)
	private String corp_no_;
	
	@Column(name="用户代码", length = 10, nullable=false)
	private String user_code_;
	
	@Column(name="司机编号", length = 20, nullable=false)
	private String driver_no_;
	
	// Stored from the DriverResourceStatus enum below, either through the enum setter or through
	// the int setter by position.
	@Column(name="状态", length = 4, nullable=false)
	private DriverResourceStatus status_;

	// Declaration order fixes the int mapping used by setStatus_(int): 0 is 未授权, 1 is 已授权 and 2 is
	// 已停用. Reordering or inserting values changes what each int means.
	public enum DriverResourceStatus{
		未授权,
		已授权,
		已停用
    }
	
	@Column(name="备注", length = 100)
	private String remark_;
	
	@Column(name="更新人", length = 10, nullable=false)
	private String update_user_;
	
	@Column(name="更新时间", columnDefinition="datetime", nullable=false)
	private Datetime update_date_;
	
	@Column(name="创建人", length = 10, nullable=false)
	private String create_user_;
	
	@Column(name="创建时间", columnDefinition="datetime", nullable=false)
	private Datetime create_date_;

	// Marked @Version as the row's version counter.
	@Column(name = "版本号", length = 11, nullable=false)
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

	public String getUser_code_() {
		return user_code_;
	}

	public void setUser_code_(String user_code_) {
		this.user_code_ = user_code_;
	}

	public String getDriver_no_() {
		return driver_no_;
	}

	public void setDriver_no_(String driver_no_) {
		this.driver_no_ = driver_no_;
	}

	public DriverResourceStatus getStatus_() {
		return status_;
	}

	public void setStatus_(DriverResourceStatus status_) {
		this.status_ = status_;
	}

	// Picks the status by ordinal, so setStatus_(1) gives 已授权. An index outside 0 to 2, such as 3
	// or -1, throws ArrayIndexOutOfBoundsException.
	public void setStatus_(int status_) {
		this.status_ = DriverResourceStatus.values()[status_];
	}

	public String getRemark_() {
		return remark_;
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

	public Datetime getUpdate_date_() {
		return update_date_;
	}

	public void setUpdate_date_(Datetime update_date_) {
		this.update_date_ = update_date_;
	}

	public String getCreate_user_() {
		return create_user_;
	}

	public void setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
	}

	public Datetime getCreate_date_() {
		return create_date_;
	}

	public void setCreate_date_(Datetime create_date_) {
		this.create_date_ = create_date_;
	}

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

	@Override
	public void onInsertPost(IHandle handle) {
		// The parent hook runs first, and then the company, creator and updater are overwritten
		// from the handle.
		super.onInsertPost(handle);
		setCorp_no_(handle.getCorpNo());
		setCreate_date_(new Datetime());
		setCreate_user_(handle.getUserCode());
		setUpdate_date_(new Datetime());
		setUpdate_user_(handle.getUserCode());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		// The company and the create fields are not touched here, so they keep their values from
		// insert.
		super.onUpdatePost(handle);
		setUpdate_date_(new Datetime());
		setUpdate_user_(handle.getUserCode());
	}
}
