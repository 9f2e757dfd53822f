/*
 * Records one timing entry per row in s_timeout_service. Each row carries the corp, user, IP,
 * host, project, service name, input parameters, a whole-number timer and a Svc or Frm type. The
 * one hook stamps CreateTime_ on insert. There is no update hook and no version column, so nothing
 * here changes a row after it is written.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The key names CorpNo_ and UserCode_ with corpNo = true and caching disabled, but no index makes
 * that pair unique. Only UID_ is unique, so one user can own many rows.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "UserCode_" }, corpNo = true, cache = CacheLevelEnum.Disabled)
@Table(name = "s_timeout_service", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_service", columnList = "Service_"), @Index(name = "idx_project", columnList = "Project_") })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "服务超时记录表")
public class TimeoutServiceEntity extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "用户帐号", nullable = false, length = 20)
    private String UserCode_;

    @Column(name = "用户IP", nullable = false, length = 30)
    private String IP_;

    @Column(name = "主机名", nullable = false, length = 30)
    private String Hostname_;

    @Column(name = "项目名", nullable = false, length = 30)
    private String Project_;

    @Column(name = "服务名", nullable = false, length = 100)
    private String Name_;

    // A nullable text column, so parameter payloads are not bound by the fixed lengths of the
    // other string columns.
    @Column(name = "参数", columnDefinition = "text")
    private String DataIn_;

    // A whole-number value that nothing in this class converts or checks.
    @Column(name = "执行时间", nullable = false, length = 11)
    private Integer Timer_;

    // Declared nullable, yet onInsertPost fills it on each insert through this entity.
    @Column(name = "创建时间", columnDefinition = "datetime")
    private Datetime CreateTime_;

    // Not null, so every insert must set one of the LogType constants.
    @Column(name = "类型", nullable = false, length = 11)
    private LogType Type_;

    // The two kinds of entry recorded in Type_.
    public enum LogType {
        Svc, Frm
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getIP_() {
        return IP_;
    }

    public void setIP_(String IP_) {
        this.IP_ = IP_;
    }

    public String getHostname_() {
        return Hostname_;
    }

    public void setHostname_(String hostname_) {
        Hostname_ = hostname_;
    }

    public String getProject_() {
        return Project_;
    }

    public void setProject_(String project_) {
        Project_ = project_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public String getDataIn_() {
        return DataIn_;
    }

    public void setDataIn_(String dataIn_) {
        DataIn_ = dataIn_;
    }

    public Integer getTimer_() {
        return Timer_;
    }

    public void setTimer_(Integer timer_) {
        Timer_ = timer_;
    }

    public Datetime getCreateTime_() {
        return CreateTime_;
    }

    public void setCreateTime_(Datetime createTime_) {
        CreateTime_ = createTime_;
    }

    public LogType getType_() {
        return Type_;
    }

    public void setType_(LogType type_) {
        Type_ = type_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Only the creation time is filled here; apart from the generated UID_, the other not-null
        // fields must be set by the caller before insert.
        setCreateTime_(new Datetime());
    }
}
