/*
 * Maps one row of the s_timeout_service table, a record of a single slow call: the corp, user, IP
 * and host that made it, the project and named service that ran, its input text, its Timer_ value
 * and a Svc or Frm type. Callers fill the fields through setters and save through the CustomEntity
 * path. On insert, onInsertPost stamps CreateTime_, so only inserts get a timestamp. The only
 * unique index is on UID_.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "UserCode_" }, corpNo = true, cache = CacheLevelEnum.Disabled)
@Table(name = "s_timeout_service", indexes = { //
        @Index(columnList = "UID_", unique = true, name = "PRIMARY"), //
        @Index(columnList = "Name_", name = "idx_service"), //
        @Index(columnList = "Project_", name = "idx_project"), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("服务超时记录表")
public class TimeoutServiceEntity extends CustomEntity {

    // These are the only two values Type_ can hold. Type_ is declared not null, so every record
    // must pick one before saving.
    public static enum LogType {
        Svc, Frm;
    }

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "用户帐号", length = 20, nullable = false)
    private String UserCode_;
    @Column(name = "用户IP", length = 30, nullable = false)
    private String IP_;
    @Column(name = "主机名", length = 30, nullable = false)
    private String Hostname_;
    @Column(name = "项目名", length = 30, nullable = false)
    private String Project_;
    // The service index is declared on Name_, the field that holds the service name.
    @Column(name = "服务名", length = 100, nullable = false)
    private String Name_;
    @Column(name = "参数", columnDefinition = "text")
    private String DataIn_;
    // No hook fills Timer_, so the caller must set it before saving. The same holds for CorpNo_,
    // UserCode_, IP_, Hostname_, Project_, Name_ and Type_.
    @Column(name = "执行时间", length = 11, nullable = false)
    private Integer Timer_;
    // CreateTime_ stays null until insert, when onInsertPost sets it. No update hook touches it
    // afterwards.
    @Column(name = "创建时间", columnDefinition = "datetime")
    private Datetime CreateTime_;
    @Column(name = "类型", length = 11, nullable = false)
    private LogType Type_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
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

    public void setIP_(String iP_) {
        IP_ = iP_;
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

    // Calls the base hook first and then sets CreateTime_. Any time a caller put there before
    // inserting is replaced.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // 创建信息
        setCreateTime_(new Datetime());
    }
}
