/*
 * Maps one update request row in the MySQL table s_apply_update_server, identified within a
 * company by its update number. Callers set the title, target flags and status_. onInsertPost and
 * onUpdatePost then run the CustomEntity hooks and fill company, creator and updater from the
 * IHandle session. Fields marked @History, with update_no_ as the master, are the ones tied to the
 * history records behind getHistoryLogger.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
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
@EntityKey(fields = {"corp_no_", "update_no_"}, corpNo = true)
@Table(name = ApplyUpdateServerEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IDX_corp_time_status", columnList = "corp_no_, create_time_, status_"),
        @Index(name = "UK_corp_update", columnList = "corp_no_, update_no_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("更新申请表")
public class ApplyUpdateServerEntity extends CustomEntity {
    public static final String TABLE = "s_apply_update_server";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "更新号", length = 20, nullable = false)
    @History(master = true)
    private String update_no_;

    @Column(name = "sql编号", length = 20, nullable = true)
    private String sql_no_;

    // status_ and the csp, app, job, oss and war flags carry @History, so their changes fall under
    // history logging. fail_count_, opera_time_, message_ and remark_ do not.
    @Column(name = "状态", length = 11, nullable = false)
    @History
    private UpdateServerStatusEnum status_;

    @Column(name = "申请标题", length = 100, nullable = false)
    private String title_;

    @Column(name = "csp", length = 1, nullable = true)
    @History
    private Boolean csp_;

    @Column(name = "app", length = 1, nullable = true)
    @History
    private Boolean app_;

    @Column(name = "job", length = 1, nullable = true)
    @History
    private Boolean job_;

    @Column(name = "oss", length = 1, nullable = true)
    @History
    private Boolean oss_;

    @Column(name = "强制打包", length = 1, nullable = true)
    @History
    private Boolean war_;

    // fail_count_, opera_time_ and message_ are never set by this class. They are left to whatever
    // code processes the request.
    @Column(name = "失败次数", length = 11, nullable = true)
    private Integer fail_count_;

    @Column(name = "操作时间", nullable = true, columnDefinition = "datetime")
    private Datetime opera_time_;

    @Column(name = "备注", length = 100)
    private String remark_;

    @Column(name = "报错信息")
    private String message_;

    @Column(name = "申请人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "申请时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    // Nothing here enforces moves between these states. Callers set status_ directly through
    // setStatus_, in any order.
    public enum UpdateServerStatusEnum {
        待审核, 已审核, 已复核, 排队中, 开始更新, 更新成功, 更新失败;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // The corp number is always overwritten with the session's company, so a value set before
        // insert is discarded. AnswerEntity, by contrast, keeps a non-empty one.
        setCorp_no_(handle.getCorpNo());
        // Creator and updater start as the same session user, and each is stamped with its own new
        // Datetime().
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // The base hook runs first, then the update stamp is set. The creator fields and corp
        // number are left untouched.
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    public HistoryLoggerImpl getHistoryLogger() {
        // Builds a new SystemHistoryLog tagged with HistoryType.任务管理 on every call rather than
        // reusing one.
        return new SystemHistoryLog(HistoryType.任务管理);
    }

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

    public String getUpdate_no_() {
        return update_no_;
    }

    public void setUpdate_no_(String update_no_) {
        this.update_no_ = update_no_;
    }

    public String getSql_no_() {
        return sql_no_;
    }

    public void setSql_no_(String sql_no_) {
        this.sql_no_ = sql_no_;
    }

    public UpdateServerStatusEnum getStatus_() {
        return status_;
    }

    public void setStatus_(UpdateServerStatusEnum status_) {
        this.status_ = status_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public Boolean getApp_() {
        return app_;
    }

    public void setApp_(Boolean app_) {
        this.app_ = app_;
    }

    public Boolean getJob_() {
        return job_;
    }

    public void setJob_(Boolean job_) {
        this.job_ = job_;
    }

    public Boolean getOss_() {
        return oss_;
    }

    public void setOss_(Boolean oss_) {
        this.oss_ = oss_;
    }

    public Boolean getWar_() {
        return war_;
    }

    public void setWar_(Boolean war_) {
        this.war_ = war_;
    }

    public Integer getFail_count_() {
        return fail_count_;
    }

    public void setFail_count_(Integer fail_count_) {
        this.fail_count_ = fail_count_;
    }

    public Datetime getOpera_time_() {
        return opera_time_;
    }

    public void setOpera_time_(Datetime opera_time_) {
        this.opera_time_ = opera_time_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getMessage_() {
        return message_;
    }

    public void setMessage_(String message_) {
        this.message_ = message_;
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

    // All four target flags and war_ are Boolean and nullable, so an unset flag reads as null, not
    // false.
    public Boolean getCsp_() {
        return csp_;
    }

    public void setCsp_(Boolean csp_) {
        this.csp_ = csp_;
    }
}
