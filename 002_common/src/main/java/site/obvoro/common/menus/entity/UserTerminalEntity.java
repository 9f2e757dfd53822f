/*
 * Maps the user_terminal MySQL table, where each row records one terminal: its owner, machine
 * code, computer and OS names, usage state, heartbeat time, online status and remark. terminal_id_
 * is the declared entity key. The nested Unique_Machine subclass reuses the whole mapping but keys
 * on machine_code_ instead. Both are backed by unique indexes. The fields are columns reached
 * through plain getters and setters, and the two overridden hooks stamp audit users and times from
 * the handle before calling the base class.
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

@Component
@Entity
@EntityKey(fields = { "terminal_id_" })
@Table(name = "user_terminal", indexes = {
    @Index(name = "PRIMARY", columnList = "UID_", unique = true),
    @Index(name = "uk_terminal", columnList = "terminal_id_", unique = true),
    @Index(name = "uk_machine", columnList = "machine_code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("用户终端信息表")
public class UserTerminalEntity extends CustomEntity {

    public static final String TABLE = "user_terminal";

    @Column(name = "", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;

    @Column(name = "帐套代码", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "用户代码", length = 10, nullable = false)
    private String owner_user_;

    @Column(name = "终端id", length = 32, nullable = false)
    private String terminal_id_;

    @Column(name = "机器码", length = 32, nullable = false)
    private String machine_code_;

    @Column(name = "电脑名称", length = 50, nullable = false)
    private String computer_;

    @Column(name = "操作系统", length = 50, nullable = false)
    private String operating_system_;

    // Stored as a length-11 column but typed as the UsedEnum from the ado package, so its column
    // value depends on how that enum maps.
    @Column(name = "使用状态", length = 11, nullable = false)
    private UsedEnum used_;

    // The hooks here never touch heartbeat_time_, and it is declared non-null. Whoever inserts or
    // refreshes a row has to set it through setHeartbeat_time_.
    @Column(name = "心跳时间", columnDefinition = "datetime", nullable = false)
    private Datetime heartbeat_time_;

    // Unlike the boxed fields, status_ is a primitive int. An entity built without a setStatus_
    // call therefore carries 0 rather than null.
    @Column(name = "在线状态", length = 11, nullable = false)
    private int status_;

    @Column(name = "终端备注", length = 100, nullable = false)
    private String remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建日期", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    @Column(name = "行版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // Inherits every column, index and hook of UserTerminalEntity but declares machine_code_ as
    // its key, matching the uk_machine index. Use it when a row must be addressed by machine code
    // rather than terminal id.
    @EntityKey(fields = "machine_code_")
    public static class Unique_Machine extends UserTerminalEntity {
    }

    // The audit fields are filled before super.onInsertPost runs, so the base hook sees them set.
    // Create and update share the handle's user code, and each gets its own new Datetime.
    @Override
    public void onInsertPost(IHandle handle) {
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        super.onInsertPost(handle);
    }

    // Refreshes only the update pair before delegating to the base hook. The create pair written
    // at insert is kept.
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

    public String getMachine_code_() {
        return machine_code_;
    }

    public void setMachine_code_(String machine_code_) {
        this.machine_code_ = machine_code_;
    }

    public String getComputer_() {
        return computer_;
    }

    public void setComputer_(String computer_) {
        this.computer_ = computer_;
    }

    public String getOperating_system_() {
        return operating_system_;
    }

    public void setOperating_system_(String operating_system_) {
        this.operating_system_ = operating_system_;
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
}
