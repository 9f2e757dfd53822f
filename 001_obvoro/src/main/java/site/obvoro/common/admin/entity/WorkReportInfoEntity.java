/*
 * Stores a corporation's work report rows, keyed by CorpNo_ and Code_ and cached in Redis. Each
 * row has a draft or published status, three text bodies, the publisher, filing date and
 * department. The insert hook fills CorpNo_ from the handle and sets both the creation and update
 * stamps, while the update hook refreshes only the update stamps, so the corp and creation stamps
 * keep the values written on insert. Fields tagged @History are logged through the
 * SystemHistoryLog that getHistoryLogger returns, with Code_ as master; CorpNo_ and the audit
 * columns are not tracked.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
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

import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.admin.entity.SystemHistoryLog;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = WorkReportInfoEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uq_code_", columnList = "CorpNo_,Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("工作日报表")
public class WorkReportInfoEntity extends CustomEntity {
    public static final String TABLE = "s_work_report_info";
    // Not nullable; setStatus sets it from an integer by the position of the constant in
    // ReportStatusEnum.
    @Column(name = "日报状态", length = 1, nullable = false)
    @History
    private ReportStatusEnum Status_;
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // The insert hook overwrites this with the handle's corp, so any value set before insert is
    // replaced.
    @Column(name = "帐套", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "日报代码", length = 10, nullable = false)
    @History(master = true)
    private String Code_;
    @Column(name = "已完成的工作内容", columnDefinition = "text")
    @History
    private String CompletedWork_;
    @Column(name = "未完成的工作内容", columnDefinition = "text")
    @History
    private String UnfinishedWork_;
    @Column(name = "需协调的工作内容", columnDefinition = "text")
    @History
    private String CoordinateWork_;
    @Column(name = "发布人", length = 30, nullable = false)
    @History
    private String UserName_;
    @Column(name = "发布时间", nullable = false, columnDefinition = "datetime")
    @History
    private Datetime FilingDate_;
    @Column(name = "部门", length = 30)
    @History
    private String DeptName_;
    // Filled from handle.getUserCode() on insert only, and never changed by the update hook.
    @Column(name = "创建人员", length = 11, nullable = false)
    private String CreateUser_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime CreateTime_;
    @Column(name = "更新人员", length = 11, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateTime_;

    // setStatus depends on this order: 0 gives 草稿 and 1 gives 已发布. Reordering the constants or
    // inserting a new one changes how stored integers are read.
    public static enum ReportStatusEnum {
        // @formatter:off
        草稿,
        已发布
        // @formatter:on
    }

    // Runs the base hook first. Creation and update stamps come from two separate new Datetime()
    // calls, so the two times can differ slightly, and CorpNo_ is forced to the current handle's
    // corp.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setCreateUser_(handle.getUserCode());
        this.setCreateTime_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateTime_(new Datetime());
    }

    // Only UpdateUser_ and UpdateTime_ change here; CreateUser_, CreateTime_ and CorpNo_ keep
    // their inserted values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateTime_(new Datetime());
    }

    // values()[status] works only for 0 and 1. Any other integer, including a negative one, throws
    // ArrayIndexOutOfBoundsException and leaves Status_ unchanged.
    public void setStatus(int status) {
        this.setStatus_(WorkReportInfoEntity.ReportStatusEnum.values()[status]);
    }

    // Returns a new logger on each call, filed under the 任务管理 history type.
    public HistoryLoggerImpl getHistoryLogger() {
        return new SystemHistoryLog(HistoryType.任务管理);
    }

    public ReportStatusEnum getStatus_() {
        return Status_;
    }

    public void setStatus_(ReportStatusEnum status_) {
        Status_ = status_;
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

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String Code_) {
        this.Code_ = Code_;
    }

    public String getCompletedWork_() {
        return CompletedWork_;
    }

    public void setCompletedWork_(String CompletedWork_) {
        this.CompletedWork_ = CompletedWork_;
    }

    public String getUnfinishedWork_() {
        return UnfinishedWork_;
    }

    public void setUnfinishedWork_(String UnfinishedWork_) {
        this.UnfinishedWork_ = UnfinishedWork_;
    }

    public String getCoordinateWork_() {
        return CoordinateWork_;
    }

    public void setCoordinateWork_(String CoordinateWork_) {
        this.CoordinateWork_ = CoordinateWork_;
    }

    public String getUserName_() {
        return UserName_;
    }

    public void setUserName_(String UserName_) {
        this.UserName_ = UserName_;
    }

    public Datetime getFilingDate_() {
        return FilingDate_;
    }

    public void setFilingDate_(Datetime FilingDate_) {
        this.FilingDate_ = FilingDate_;
    }

    public String getDeptName_() {
        return DeptName_;
    }

    public void setDeptName_(String DeptName_) {
        this.DeptName_ = DeptName_;
    }

    public String getCreateUser_() {
        return CreateUser_;
    }

    public void setCreateUser_(String CreateUser_) {
        this.CreateUser_ = CreateUser_;
    }

    public Datetime getCreateTime_() {
        return CreateTime_;
    }

    public void setCreateTime_(Datetime CreateTime_) {
        this.CreateTime_ = CreateTime_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String UpdateUser_) {
        this.UpdateUser_ = UpdateUser_;
    }

    public Datetime getUpdateTime_() {
        return UpdateTime_;
    }

    public void setUpdateTime_(Datetime UpdateTime_) {
        this.UpdateTime_ = UpdateTime_;
    }
}
