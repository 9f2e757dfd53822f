/*
 * Maps terminal_mqtt_logs, which records each command message sent to a terminal and, later, its
 * outcome. Rows are keyed by the message id_, which is unique per row. The ix_terminal_cmd index
 * on terminal_id_ plus command_ supports looking up a terminal's commands. A row starts with
 * topic, payload and status, while response_ and return_time_ may stay null until a result is
 * recorded. The hooks stamp the audit user and time before handing on to the base class.
 */
package site.obvoro.common.menus.entity;

import cn.cerc.db.core.Datetime;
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

/**
 * 表名：终端指令执行记录
 */
@Component
@Entity
@EntityKey(fields = {"id_"})
@Table(name = TerminalMqttLogsEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_id_", columnList = "id_", unique = true),
        @Index(name = "ix_terminal_cmd", columnList = "terminal_id_,command_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("终端指令执行记录")
public class TerminalMqttLogsEntity extends CustomEntity {

    // Table name, also used by the @Table annotation.
    public static final String TABLE = "terminal_mqtt_logs";

    // Generated surrogate key; the entity key is id_ instead.
    @Id
    @GeneratedValue
    @Column(name = "", length = 11, nullable = false)
    private Integer UID_;

    // Message id of at most 32 characters. It is kept unique by uk_id_ and used as the entity key.
    @Column(name = "消息id", length = 32, nullable = false)
    private String id_;

    @Column(name = "终端id", length = 32, nullable = false)
    private String terminal_id_;

    @Column(name = "软件代码", length = 10, nullable = false)
    private String soft_code_;

    // Stored as an integer, so version codes compare numerically rather than as text.
    @Column(name = "软件版本", length = 11, nullable = false)
    private Integer version_code_;

    @Column(name = "终端命令", length = 30, nullable = false)
    private String command_;

    @Column(name = "消息主题", length = 100, nullable = false)
    private String topic_;

    // Declared as a TEXT column, so the message body is not held to a length limit the way topic_
    // is held to 100 characters.
    @Column(name = "消息内容", columnDefinition = "TEXT", nullable = false)
    private String payload_;

    // Holds a LogStatusEnum in a column of length 11. It is non-null, so even a row awaiting a
    // reply needs a status such as 等待.
    @Column(name = "执行状态 （等待、成功、失败）", length = 11, nullable = false)
    private LogStatusEnum status_;

    // This field and return_time_ are the only columns left nullable, so both can stay empty until
    // the terminal replies.
    @Column(name = "执行结果", columnDefinition = "TEXT")
    private String response_;

    @Column(name = "返回时间", columnDefinition = "datetime")
    private Datetime return_time_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建日期", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    // Optimistic-lock counter through @Version. It is separate from version_code_, which holds the
    // software version.
    @Version
    @Column(name = "行版本号", length = 11, nullable = false)
    private Integer version_;

    // Three execution states, named as in the status column note: 等待, 成功 and 失败.
    public enum LogStatusEnum {
        等待, 成功, 失败
    }

    // Fills the create and update user and time before calling super.onInsertPost, so the base
    // hook already sees them set.
    @Override
    public void onInsertPost(IHandle handle) {
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        super.onInsertPost(handle);
    }

    // Refreshes only the update user and time, again before the base hook runs.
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

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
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

    public String getCommand_() {
        return command_;
    }

    public void setCommand_(String command_) {
        this.command_ = command_;
    }

    public String getTopic_() {
        return topic_;
    }

    public void setTopic_(String topic_) {
        this.topic_ = topic_;
    }

    public String getPayload_() {
        return payload_;
    }

    public void setPayload_(String payload_) {
        this.payload_ = payload_;
    }

    public LogStatusEnum getStatus_() {
        return status_;
    }

    public void setStatus_(LogStatusEnum status_) {
        this.status_ = status_;
    }

    public String getResponse_() {
        return response_;
    }

    public void setResponse_(String response_) {
        this.response_ = response_;
    }

    public Datetime getReturn_time_() {
        return return_time_;
    }

    public void setReturn_time_(Datetime return_time_) {
        this.return_time_ = return_time_;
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
