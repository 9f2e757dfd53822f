/*
 * Maps rows of p_template_config, storing per-user display settings for each column of a named
 * template: the order it_, the visibility option_ as a ViewDisplay, and a remark. The main entity
 * key is company, user, template id and column name, while the nested IX_Template_Name subclass
 * exposes a second key of template id plus column name that matches the ix_template_name index.
 * onInsertPost fills the company and all audit fields from the handle, and onUpdatePost refreshes
 * only the update pair, so callers set just the template data. version_ carries the JPA @Version
 * mark.
 */
package site.obvoro.common.my.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.ui.core.ViewDisplay;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = {"corp_no_","user_code_","template_id_", "column_name_"}, corpNo = true)
@Table(name = TemplateConfigEntity.TABLE, indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "ik_corp_user_template", columnList = "corp_no_,user_code_,template_id_", unique = false),
		@Index(name = "ix_template_name", columnList = "template_id_,column_name_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("显示模板配置表")
public class TemplateConfigEntity extends CustomEntity {
	public static final String TABLE = "p_template_config";
	@Id
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "用户代码", length = 10, nullable = false)
	private String user_code_;
	@Column(name = "模板Id", nullable = false, length = 100)
	private String template_id_;
	// Column sort position; @Describe gives it a default of 0.
	@Column(name = "序", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer it_;
	@Column(name = "栏位名称", length = 20, nullable = false)
	private String column_name_;
	// The label lists the stored codes as 0 required, 1 shown, 2 hidden, and @Describe makes 0 the
	// default.
	@Column(name = "可选否(0必选,1显示,2不显示)", length = 1, nullable = false)
	@Describe(def = "0")
	private ViewDisplay option_;
	@Column(name = "备注", length = 100)
	private String remark_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String update_user_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;
	@Column(name = "创建人员", length = 10, nullable = false)
	private String create_user_;
	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;
	// JPA @Version marks this as the optimistic-locking counter, so callers keep the value they
	// read instead of setting their own.
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
	private Integer version_;

	// Adds nothing but a different entity key, template_id_ plus column_name_ with no user or
	// company field, so the same table can be read by that pair through the ix_template_name
	// index.
	@EntityKey(fields = {"template_id_","column_name_"})
	public static class IX_Template_Name extends TemplateConfigEntity {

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

	public String getUser_code_() {
		return user_code_;
	}

	public void setUser_code_(String user_code_) {
		this.user_code_ = user_code_;
	}

	public String getTemplate_id_() {
		return template_id_;
	}

	public void setTemplate_id_(String template_id_) {
		this.template_id_ = template_id_;
	}

	public Integer getIt_() {
		return it_;
	}

	public void setIt_(Integer it_) {
		this.it_ = it_;
	}

	public String getColumn_name_() {
		return column_name_;
	}

	public void setColumn_name_(String column_name_) {
		this.column_name_ = column_name_;
	}

	public ViewDisplay getOption_() {
		return option_;
	}

	public void setOption_(ViewDisplay option_) {
		this.option_ = option_;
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

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

	// Stamps creation and update times with separate new Datetime() calls, so the two can differ
	// slightly; company and both user fields come from the handle, replacing any values the caller
	// set.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCreate_time_(new Datetime());
		setUpdate_time_(new Datetime());
		setCorp_no_(handle.getCorpNo());
		setCreate_user_(handle.getUserCode());
		setUpdate_user_(handle.getUserCode());
	}

	// Only the update time and update user change; creation fields and corp_no_ keep the values
	// they were loaded with.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
	}
}
