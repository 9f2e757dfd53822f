/*
 * Maps rows of p_websource_config, storing per-user settings for each column of a web data source
 * config: the order it_, the display_ flag whose column label calls it the export choice, and a
 * long_term_ flag. Records are keyed by company, user, config id and column name, and a unique
 * index enforces that same four-field key in the database. onInsertPost stamps the company,
 * creator, updater and both times from the handle, and onUpdatePost refreshes only the updater and
 * update time. version_ is the JPA optimistic-locking counter.
 */
package site.obvoro.common.my.entity;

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

@Component
@Entity
@EntityKey(fields = { "corp_no_", "user_code_", "config_id_", "column_name_" }, corpNo = true)
@Table(name = WebSourceConfigEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,user_code_,config_id_,column_name_", unique = true) //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("Web数据源配置表")
public class WebSourceConfigEntity extends CustomEntity {
    public static final String TABLE = "p_websource_config";
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "用户代码", length = 10, nullable = false)
    private String user_code_;
    @Column(name = "配置Id", nullable = false, length = 100)
    private String config_id_;
    // Column position; @Describe supplies a default of 0.
    @Column(name = "序", length = 10, nullable = false)
    @Describe(def = "0")
    private Integer it_;
    @Column(name = "栏位名称", length = 20, nullable = false)
    private String column_name_;
    // Not nullable and set by neither hook, so the caller must give the Boolean a value before
    // saving.
    @Column(name = "导出否", nullable = false, length = 1)
    private Boolean display_;
    // Same rule as display_: not nullable and left to the caller.
    @Column(name = "是否为长期", nullable = false, length = 1)
    private Boolean long_term_;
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

    public String getConfig_id_() {
        return config_id_;
    }

    public void setConfig_id_(String config_id_) {
        this.config_id_ = config_id_;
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

    public Boolean getDisplay_() {
        return display_;
    }

    public void setDisplay_(Boolean display_) {
        this.display_ = display_;
    }

    public Boolean getLong_term_() {
        return long_term_;
    }

    public void setLong_term_(Boolean long_term_) {
        this.long_term_ = long_term_;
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

    // Runs the parent hook, then stamps both times with separate new Datetime() calls and takes
    // company and both user fields from the handle.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCreate_time_(new Datetime());
        setUpdate_time_(new Datetime());
        // Replaces any corp_no_ the caller set with the handle's company, which also fixes the
        // first field of the unique key.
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
