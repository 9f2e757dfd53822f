/*
 * Maps part_assembly_h, one row per code_ within a corporation, holding a name, a type, an enabled
 * flag and audit fields; part_assembly_b rows carry the same corp_no_ and code_ fields. The two
 * save hooks stamp audit columns from the IHandle session and fill type_ and enable_ when they are
 * null. code_ is marked @History as master and enable_ as @History, and getHistoryLogger supplies
 * a SystemHistoryLog for the system log type.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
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

import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.admin.entity.SystemHistoryLog;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true)
@Table(name = "part_assembly_h", indexes = {
		@Index(name = "PRIMARY", unique = true, columnList = "UID_"),
		@Index(name = "UK_corpNo_code", unique = true, columnList = "corp_no_,code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("商品组件表头")
public class PartAssemblyHEntity extends CustomEntity {

	public static final String TABLE = "part_assembly_h";

	// 组件 is the only type constant, and the save hooks use it as the default when type_ is null.
	public enum PartAssemblyHTypeEnum {
		组件;
	}

	public enum PartAssemblyTabEnum {
		普通料品, 料品组件;
	}

	// UID_ is not part of @EntityKey; the business key is corp_no_ plus code_, which the unique
	// index UK_corpNo_code also enforces.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	// 企业编号
	@Column(name = "企业编号", length = 10, nullable = false)
	private String corp_no_;
	// 编码
	@Column(name = "编码", length = 20, nullable = false)
	@History(master = true)
	private String code_;
	// 名称
	@Column(name = "名称", length = 200, nullable = false)
	private String name_;
	// 类型
	@Column(name = "类型", length = 11, nullable = false)
	private PartAssemblyHTypeEnum type_;
	// 启用否
	@Column(name = "启用否", length = 1, nullable = false)
	@History
	private Boolean enable_;
	// 备注
	@Column(name = "备注", length = 50)
	private String remark_;
	// 更新人
	@Column(name = "更新人", length = 10, nullable = false)
	private String update_user_;
	// 更新时间
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;
	// 创建人
	@Column(name = "创建人", length = 10, nullable = false)
	private String create_user_;
	// 创建时间
	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;
	// 版本号
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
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

	public String getCode_() {
		return code_;
	}

	public void setCode_(String code_) {
		this.code_ = code_;
	}

	public String getName_() {
		return name_;
	}

	public void setName_(String name_) {
		this.name_ = name_;
	}

	public PartAssemblyHTypeEnum getType_() {
		return type_;
	}

	public void setType_(PartAssemblyHTypeEnum type_) {
		this.type_ = type_;
	}

	// enable_ is a boxed Boolean and may be null on a new object; both save hooks turn null into
	// false before the NOT NULL column is written.
	public Boolean getEnable_() {
		return enable_;
	}

	public void setEnable_(Boolean enable_) {
		this.enable_ = enable_;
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

	// Calls the base hook before stamping. corp_no_ is always replaced by the session corporation,
	// and a header created without type_ or enable_ is saved as type 组件 and disabled.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCorp_no_(handle.getCorpNo());
		setCreate_user_(handle.getUserCode());
		setCreate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
		if (getType_() == null) {
			setType_(PartAssemblyHTypeEnum.组件);
		}
		if (getEnable_() == null) {
			setEnable_(false);
		}
	}

	// Leaves corp_no_ and the creator fields untouched, refreshes the updater, and reapplies the
	// null defaults, so setting type_ to null before a save writes 组件 again.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
		if (getType_() == null) {
			setType_(PartAssemblyHTypeEnum.组件);
		}
		if (getEnable_() == null) {
			setEnable_(false);
		}
	}

	// Builds a new SystemHistoryLog tagged HistoryType.系统日志 on every call; no instance is kept.
	public HistoryLoggerImpl getHistoryLogger() {
		return new SystemHistoryLog(HistoryType.系统日志);
	}

}
