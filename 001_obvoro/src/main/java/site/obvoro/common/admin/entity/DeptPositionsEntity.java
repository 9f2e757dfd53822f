/*
 * Maps table p_dept_positions, which links a user to a position within a department of a company,
 * one row per company, user, department and position as the unique index enforces. The nested
 * IxDeptPositions reuses the same columns under a shorter key that leaves out the user. Before a
 * row is inserted, onInsertPost stamps the company and both the creator and updater fields from
 * the handle. Before an update, onUpdatePost stamps the company again along with the updater.
 * version_ is marked @Version as the row's version counter.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

@LastModified(name="钱二",date="2023-09-14")
@Component
@Entity
@EntityKey(fields= {"corp_no_","user_code_", "dept_code_", "position_"}, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "p_dept_positions", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "uk_corp_user_dept_position_", columnList = "corp_no_,user_code_,dept_code_,position_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("用户部门职务对照表")
public class DeptPositionsEntity extends CustomEntity{
	// Same string as the @Table name; keep the two in step.
	public static final String Table = "p_dept_positions";
	
	@Id
	@GeneratedValue
	@Column(length = 11, nullable = false)
	private Integer UID_;
	
	@Column(name="帐套代码",length=10, nullable = false)
	private String corp_no_;
	@Column(name="用户账号",length=10, nullable = false)
	private String user_code_;
	@Column(name="部门代码",length=10, nullable = false)
	private String dept_code_;
	@Column(name="部门职务",length=11, nullable = false)
	private String position_;
	// status_ is a boxed Boolean, but its getter and setter use primitive boolean, so it must be
	// set before getStatus_ is read.
	@Column(name="启用状态", length = 11, nullable = false)
	private Boolean status_;
	@Column(name="更新人员",length=11, nullable = false)
	private String update_user_;
	@Column(name="更新时间", columnDefinition = "datetime", nullable = false)
	private Datetime update_time_;
	@Column(name="创建人员",length=11, nullable = false)
	private String create_user_;
	@Column(name="创建时间", columnDefinition = "datetime", nullable = false)
	private Datetime create_time_;
	// Marked @Version, so this column serves as the row's version number and is not a business
	// field.
	@Column(name="当前版本",length=11, nullable = false)
	@Version
	private Integer version_;
	
	// Inherits every column but keys on corp_no_, dept_code_ and position_ without user_code_. The
	// unique index covers all four columns, so several users can share one such key.
	@EntityKey(fields = {"corp_no_", "dept_code_", "position_"}, corpNo = true, cache = CacheLevelEnum.Redis)
	public static class IxDeptPositions extends DeptPositionsEntity{}
	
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

	public String getDept_code_() {
		return dept_code_;
	}

	public void setDept_code_(String dept_code_) {
		this.dept_code_ = dept_code_;
	}

	public String getPosition_() {
		return position_;
	}

	public void setPosition_(String position_) {
		this.position_ = position_;
	}

	// Unboxes status_, so a null status throws a NullPointerException here.
	public boolean getStatus_() {
		return status_;
	}

	public void setStatus_(boolean status_) {
		this.status_ = status_;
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
        // The parent hook runs first, and the stamps below then overwrite these fields.
        super.onInsertPost(handle);
        // The company comes from the handle, not from the caller, and so do the creator and
        // updater.
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // The company is taken from the handle again on every update, so the saved row carries the
        // company of the handle doing the update. The create fields are left as first written.
        setCorp_no_(handle.getCorpNo());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}
