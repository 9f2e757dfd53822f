/*
 * Maps the master row of a terminal software in terminal_soft, with one row per soft_code_. Each
 * row holds the name, display order, latest version number, usage state, description, remark and
 * audit columns. The version and config entities key their rows by the same soft_code_ together
 * with an Integer version_code_, so this code is the link between the three tables. On insert the
 * hook stamps both creator and updater from the handle. On update it stamps only the updater.
 */
package site.obvoro.common.menus.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.UsedEnum;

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
 * Only soft_code_ identifies a row, through both the entity key and uk_soft. Changing a soft code
 * therefore gives the row a new identity, and any version or config rows that use the old code no
 * longer share it.
 */
@Component
@Entity
@EntityKey(fields = { "soft_code_" })
@Table(name = TerminalSoftEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_soft", columnList = "soft_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("终端软件定义表")
public class TerminalSoftEntity extends CustomEntity {
    // Referenced by @Table, so the table name is defined only here.
    public final static String TABLE = "terminal_soft";
    // Generated row id. It backs the PRIMARY index and is not the business key.
    @Id
    @GeneratedValue
    @Column(name = "", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "软件代码", length = 10, nullable = false)
    private String soft_code_;
    @Column(name = "软件名称", length = 30, nullable = false)
    private String soft_name_;
    // Display order, declared with length 1. It is a required column, so every row must be given a
    // value.
    @Column(name = "显示次序", length = 1, nullable = false)
    private Integer it_;
    // Holds the latest version as an Integer, the same type used by the version and config rows.
    // This class does not compare it with those rows.
    @Column(name = "最新版本", length = 30, nullable = false)
    private Integer version_code_;
    // Usage state, stored as a UsedEnum value and required on every row.
    @Column(name = "使用状态", length = 11, nullable = false)
    private UsedEnum used_;
    @Column(name = "描述信息", length = 30, nullable = false)
    private String description_;
    @Column(name = "软件备注", length = 100, nullable = false)
    private String remark_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建日期", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Carries the JPA @Version marker, the standard annotation for an optimistic-lock counter.
    @Version
    @Column(name = "行版本号", length = 11, nullable = false)
    private Integer version_;

    // Sets creator and updater to the same user code before super runs. The two times come from
    // separate new Datetime() calls, so they can differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        super.onInsertPost(handle);
    }

    // Touches only the update columns, so the creation audit stays as it was first written.
    @Override
    public void onUpdatePost(IHandle handle) {
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        super.onUpdatePost(handle);
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getSoft_code_() {
        return soft_code_;
    }

    public void setSoft_code_(String soft_code_) {
        this.soft_code_ = soft_code_;
    }

    public String getSoft_name_() {
        return soft_name_;
    }

    public void setSoft_name_(String soft_name_) {
        this.soft_name_ = soft_name_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public Integer getVersion_code_() {
        return version_code_;
    }

    public void setVersion_code_(Integer version_code_) {
        this.version_code_ = version_code_;
    }

    public UsedEnum getUsed_() {
        return used_;
    }

    public void setUsed_(UsedEnum used_) {
        this.used_ = used_;
    }

    public String getDescription_() {
        return description_;
    }

    public void setDescription_(String description_) {
        this.description_ = description_;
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

}
