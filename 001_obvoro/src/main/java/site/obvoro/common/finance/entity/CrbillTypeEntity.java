/*
 * Maps one row of the t_crbill_type MySQL table: a type code with a display name, three
 * non-nullable boolean flags and an optional remark, kept per corporation. A row is identified by
 * corp_no_ plus type_code_, declared both by EntityKey and the unique index ix_corp_code. The
 * insert hook stamps the corporation and both audit user/time pairs from the handle, and the
 * update hook refreshes only the update pair. version_ carries JPA @Version. A nested enum with
 * two constants is declared inside the class.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

/**
 * With corpNo = true and the unique ix_corp_code index, one type_code_ may appear once per
 * corporation, and different corporations may reuse the same code.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "type_code_" }, corpNo = true)
@Table(name = CrbillTypeEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_corp_code", columnList = "corp_no_,type_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("应收类型维护表")
@LastModified(main = "王明", name = "王明", date = "2024-04-10")
public class CrbillTypeEntity extends CustomEntity {
    public static final String TABLE = "t_crbill_type";

    // Generated surrogate key; the unique index named PRIMARY covers only this column.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "类型代码", length = 10, nullable = false)
    private String type_code_;

    @Column(name = "类型名称", length = 30, nullable = false)
    private String type_name_;

    // default_, enable_init_ and system_ each carry the same Describe default of "0" and are
    // declared non-nullable with length 1.
    @Column(name = "默认类型", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean default_;

    @Column(name = "是否为期初类型", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean enable_init_;

    @Column(name = "系统内置", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean system_;

    @Column(name = "备注", length = 100, nullable = true)
    private String remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;

    // The JPA @Version marker makes this the row's version attribute, so it is not ordinary
    // editable data even though a setter exists.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Constants follow declaration order, so ordinal() gives 0 for the first and 1 for the second,
    // and name() returns the identifier text as written.
    public enum SystemTypeCrEnum {
        期初应收, 本期应收;
    }

    // After the inherited hook, overwrites corp_no_ with the handle's corporation and stamps
    // creator and updater with the handle's user. The two new Datetime() calls are separate, so
    // the two times may differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
	super.onInsertPost(handle);
	this.setCorp_no_(handle.getCorpNo());
	this.setCreated_user_(handle.getUserCode());
	this.setCreated_time_(new Datetime());
	this.setUpdate_user_(handle.getUserCode());
	this.setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
	super.onUpdatePost(handle);
	this.setUpdate_user_(handle.getUserCode());
	this.setUpdate_time_(new Datetime());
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

    public String getType_code_() {
	return type_code_;
    }

    public void setType_code_(String type_code_) {
	this.type_code_ = type_code_;
    }

    public String getType_name_() {
	return type_name_;
    }

    public void setType_name_(String type_name_) {
	this.type_name_ = type_name_;
    }

    public Boolean getDefault_() {
	return default_;
    }

    public void setDefault_(Boolean default_) {
	this.default_ = default_;
    }

    public Boolean getEnable_init_() {
	return enable_init_;
    }

    public void setEnable_init_(Boolean enable_init_) {
	this.enable_init_ = enable_init_;
    }

    public Boolean getSystem_() {
	return system_;
    }

    public void setSystem_(Boolean system_) {
	this.system_ = system_;
    }

    public String getRemark_() {
	return remark_;
    }

    // Stores the value unchanged, with no length cut; null is a valid value because the remark
    // column is nullable.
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

    public String getCreated_user_() {
	return created_user_;
    }

    public void setCreated_user_(String created_user_) {
	this.created_user_ = created_user_;
    }

    public Datetime getCreated_time_() {
	return created_time_;
    }

    public void setCreated_time_(Datetime created_time_) {
	this.created_time_ = created_time_;
    }

    public Integer getVersion_() {
	return version_;
    }

    public void setVersion_(Integer version_) {
	this.version_ = version_;
    }
}
