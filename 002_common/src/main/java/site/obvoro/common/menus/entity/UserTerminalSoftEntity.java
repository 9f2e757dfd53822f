/*
 * Maps each row of the user_terminal_soft MySQL table, which records one software code's version,
 * usage state, online status and last heartbeat for a given owner user on a given terminal. The
 * entity key and a unique index both use owner user, terminal id and software code, so that triple
 * names at most one row. The insert and update hooks stamp the audit user and time columns from
 * the calling handle before handing control to the base class, and a @Version column carries a row
 * version number.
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
 * The entity key uses the same three columns as the uk_user_id_terminal unique index, so a key
 * lookup matches the database's own uniqueness rule; UID_ is unique on its own through the PRIMARY
 * index.
 */
@Entity
@EntityKey(fields = { "owner_user_", "terminal_id_", "soft_code_" })
@Table(name = UserTerminalSoftEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_user_id_terminal", columnList = "owner_user_,terminal_id_,soft_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Component
@Description("用户终端软件版本")
public class UserTerminalSoftEntity extends CustomEntity {
    public static final String TABLE = "user_terminal_soft";
    // Database-generated surrogate key; it stays null on a new entity until the row is inserted.
    @Id
    @Column(name = "", length = 11, nullable = false)
    @GeneratedValue
    private Integer UID_;
    @Column(name = "帐套代码", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "用户代码", length = 10, nullable = false)
    private String owner_user_;
    // Holds terminal identifiers of up to 32 characters, wider than the 10-character user and
    // software codes.
    @Column(name = "终端id", length = 32, nullable = false)
    private String terminal_id_;
    @Column(name = "软件代码", length = 10, nullable = false)
    private String soft_code_;
    @Column(name = "软件版本", length = 11, nullable = false)
    private Integer version_code_;
    @Column(name = "使用状态", length = 11, nullable = false)
    private UsedEnum used_;
    // A primitive int, so an entity that never had this set carries 0 rather than null when saved.
    @Column(name = "在线状态", length = 11, nullable = false)
    private int status_;
    @Column(name = "心跳时间", columnDefinition = "datetime", nullable = false)
    private Datetime heartbeat_time_;
    @Column(name = "版本备注", length = 100, nullable = false)
    private String remark_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建日期", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;
    // The JPA version marker, so this counter is the row version used to detect concurrent
    // updates; callers should not reset it by hand.
    @Version
    @Column(name = "行版本号", length = 11, nullable = false)
    private Integer version_;

    // Stamps both the creator and the last updater with the handle's user, so a new row starts
    // with matching create and update users. Each time comes from its own new Datetime() call, so
    // the two may differ slightly. The base hook runs last, after the stamps are already in place.
    @Override
    public void onInsertPost(IHandle handle) {
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        super.onInsertPost(handle);
    }

    // Refreshes only the updater columns; the creator and creation time set at insert are left
    // untouched.
    @Override
    public void onUpdatePost(IHandle handle) {
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        super.onUpdatePost(handle);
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

    public String getOwner_user_() {
        return owner_user_;
    }

    public void setOwner_user_(String owner_user_) {
        this.owner_user_ = owner_user_;
    }

    public String getTerminal_id_() {
        return terminal_id_;
    }

    public void setTerminal_id_(String terminal_id_) {
        this.terminal_id_ = terminal_id_;
    }

    public String getSoft_code_() {
        return soft_code_;
    }

    public void setSoft_code_(String soft_code_) {
        this.soft_code_ = soft_code_;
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

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public Datetime getHeartbeat_time_() {
        return heartbeat_time_;
    }

    public void setHeartbeat_time_(Datetime heartbeat_time_) {
        this.heartbeat_time_ = heartbeat_time_;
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

    // The declaration order fixes the ordinals: 未安装 is 0, 在线中 is 1 and 掉线了 is 2. Reordering or
    // inserting constants shifts every ordinal after the change.
    public enum RunningEnum {
        未安装,
        在线中,
        掉线了;
    }
}
