/*
 * Maps rows of the p_line_up_config MySQL table, which holds one named parameter value per
 * company, site code and parameter code. The entity key and a unique index both cover those three
 * columns, so each combination has at most one row. A nested class offers lookup by site code and
 * parameter code only. The insert and update hooks stamp the audit user and time from the handle,
 * and version_ holds the row version for optimistic locking.
 */
package site.obvoro.space.entity;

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

/**
 * Values are stored as strings of up to 30 characters, whatever the parameter means.
 */
@Entity
@EntityKey(fields = {"corp_no_", "manage_code_", "config_code_"})
@Table(
        name = LineUpSystemConfigEntity.TABLE,
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "corp_manage_config", columnList = "corp_no_,manage_code_,config_code_", unique = true)
        }
)
@SqlServer(type = SqlServerType.Mysql)
@Description("司机排队管理码表")
@LastModified(name = "林峰", date = "2023-09-18")
public class LineUpSystemConfigEntity extends CustomEntity {

    // A shared constant, so that the @Table annotation and any code that names the table use the
    // same string.
    public static final String TABLE = "p_line_up_config";

    // A surrogate key generated by the database, while the three-column entity key is the business
    // identity.
    @Id
    @GeneratedValue
    @Column(length = 11, nullable = false, name = "主键ID")
    private Integer UID_;

    // 企业账套
    @Column(length = 10, nullable = false, name = "企业账套")
    private String corp_no_;

    // 场地码
    @Column(length = 30, nullable = false, name = "场地码代码")
    private String manage_code_;

    // 参数代码
    @Column(length = 50, nullable = false, name = "参数代码")
    private String config_code_;

    // 参数名称
    @Column(length = 80, nullable = false, name = "参数名称")
    private String config_name_;

    // 参数数值
    @Column(length = 30, nullable = false, name = "参数数值")
    private String config_value_;

    // 更新人员
    @Column(length = 10, nullable = false, name = "更新人员")
    private String update_user_;

    // 更新时间
    @Column(columnDefinition = "datetime", nullable = false, name = "更新时间")
    private Datetime update_time_;

    // 创建人员
    @Column(length = 10, nullable = false, name = "创建人员")
    private String create_user_;

    // 创建时间
    @Column(columnDefinition = "datetime", nullable = false, name = "创建时间")
    private Datetime create_time_;

    // 行版本号
    @Column(length = 11, nullable = false, name = "行版本号")
    @Version
    private Integer version_;

    // This key leaves out corp_no_. Because the class is not static, an instance can only be
    // created through an enclosing LineUpSystemConfigEntity.
    @EntityKey(fields = {"manage_code_", "config_code_"})
    public class Ix_Code_Config extends LineUpSystemConfigEntity {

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

    // Runs the base hook first, then sets the create and update stamps to the same user. Each new
    // Datetime() reads the clock separately, so the two times can differ slightly. corp_no_ is not
    // filled here, so it must already be set, because the column is not nullable.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Only the update stamps change, so create_user_ and create_time_ keep their insert values.
    @Override
    public void onUpdatePost(IHandle handle) {
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }
}
