/*
 * Maps the MySQL table of queue-system parameters: one row per company, site code and parameter
 * code, each holding a named value kept as text. Rows are found by the three-part key declared on
 * the class, or by site and parameter code alone through the nested key class. A primary index on
 * UID_ and a unique index on the three codes back the table. Insert and update hooks stamp who
 * changed the row and when, taken from the calling handle.
 */
package site.obvoro.common.lineup.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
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

/**
 * 排队系统参数配置表 2023-09-18
 */
@Entity
@EntityKey(fields = {"corp_no_", "manage_code_", "config_code_"})
@Table(name = LineUpSystemConfigEntity.TABLE, indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true), @Index(name = "corp_manage_config", columnList = "corp_no_,manage_code_,config_code_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("司机排队管理码表")
@LastModified(name = "李四", date = "2023-09-18")
public class LineUpSystemConfigEntity extends CustomEntity {
    // The physical table name, also used by the Table annotation, so the two stay in step.
    public static final String TABLE = "p_line_up_config";

    // This is an alternate lookup key by site code and parameter code only, without corp_no_.
    // Because it is a static nested class, it can be instantiated without an enclosing
    // LineUpSystemConfigEntity.
    @EntityKey(fields = {"manage_code_", "config_code_"})
    public static class Ix_Code_Config extends LineUpSystemConfigEntity {
    }

    // A generated surrogate id. The EntityKey annotations look rows up by the code fields, not by
    // this.
    @Id
    @GeneratedValue
    @Column(name = "主键ID", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "企业账套", nullable = false, length = 10)
    private String corp_no_;
    @Column(name = "场地码代码", nullable = false, length = 30)
    private String manage_code_;
    @Column(name = "参数代码", nullable = false, length = 50)
    private String config_code_;
    @Column(name = "参数名称", nullable = false, length = 80)
    private String config_name_;
    // Stored as text of up to 30 characters whatever the parameter, so callers parse numbers or
    // flags themselves.
    @Column(name = "参数数值", nullable = false, length = 30)
    private String config_value_;
    @Column(name = "更新人员", nullable = false, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人员", nullable = false, length = 10)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Marked as the JPA version field, which optimistic locking uses to detect a concurrent change
    // to the same row.
    @Version
    @Column(name = "行版本号", nullable = false, length = 11)
    private Integer version_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getConfig_code_() {
        return config_code_;
    }

    public void setConfig_code_(String config_code_) {
        this.config_code_ = config_code_;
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

    public String getManage_code_() {
        return manage_code_;
    }

    public void setManage_code_(String manage_code_) {
        this.manage_code_ = manage_code_;
    }

    public String getConfig_name_() {
        return config_name_;
    }

    public void setConfig_name_(String config_name_) {
        this.config_name_ = config_name_;
    }

    public String getConfig_value_() {
        return config_value_;
    }

    public void setConfig_value_(String config_value_) {
        this.config_value_ = config_value_;
    }

    // Runs the parent hook first, then sets the create and update stamps to the handle's user. The
    // two times come from separate Datetime instances, so they can differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Refreshes only the update stamps; the creation fields stay as inserted, and the parent hook
    // is not called here.
    @Override
    public void onUpdatePost(IHandle handle) {
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

}
