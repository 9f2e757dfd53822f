/*
 * Maps one row of the t_warnb table: a per-company schedule entry tied to a report header by
 * WarnhCode_. It holds who may view the report, the days between runs, an enabled flag and the
 * next run time. The audit fields are filled by two hooks. onInsertPost stamps both the creator
 * and the updater with the handle's user code and the current time, and onUpdatePost refreshes
 * only the updater pair. Each hook calls the CustomEntity version first, so the base behaviour
 * runs before these stamps.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * The indexes name their columns by field name. Code_ is unique across the table, while WarnhCode_
 * and CorpNo_ are non-unique, so many rows may share one header code or one company.
 */
@Component
@Entity
@Table(name = "t_warnb", indexes = {
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "uk_Code", unique = true, columnList = "Code_"),
        @Index(name = "WarnhCode", columnList = "WarnhCode_"),
        @Index(name = "CorpNo", columnList = "CorpNo_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("ERP预警身")
public class T_warnb extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;

    @Column(name = "编号", nullable = false, length = 20)
    private String Code_;

    // Holds up to 20 characters, the same width as T_warnh.Code_; the WarnhCode index lets rows be
    // found by this value.
    @Column(name = "预警头编号", nullable = false, length = 20)
    private String WarnhCode_;

    @Column(name = "帐套编号", nullable = false, length = 10)
    private String CorpNo_;

    // This is the only nullable column in the table, and this class does not parse its text.
    @Column(name = "可以查看报表的用户", nullable = true, length = 255)
    private String PermissionUsers_;

    @Column(name = "执行间隔(天)", nullable = false, length = 10)
    private Integer ExecuteInterval_;

    @Column(name = "是否启用", nullable = false, length = 11)
    private Integer Enabled_;

    // The column default is CURRENT_TIMESTAMP, and onInsertPost also sets it to the current time
    // when it is null, so a new row always has a run time.
    @Column(name = "下次执行时间", nullable = false, columnDefinition = "CURRENT_TIMESTAMP")
    private Datetime ExecuteTime_;

    @Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "修改人员", nullable = false, length = 10)
    private String UpdateUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    @Column(name = "成本中心", nullable = false, length = 200)
    private String CostAccountingCenter_;

    @Override
    public void onInsertPost(IHandle iHandle) {
        super.onInsertPost(iHandle);
        setUpdateUser_(iHandle.getUserCode());
        setUpdateDate_(new Datetime());
        setAppUser_(iHandle.getUserCode());
        setAppDate_(new Datetime());
        // Fills only a missing time, so a first run time set by the caller before insert is kept.
        if (this.ExecuteTime_ == null) {
            this.ExecuteTime_ = new Datetime();
        }
    }

    @Override
    public void onUpdatePost(IHandle iHandle) {
        super.onUpdatePost(iHandle);
        setUpdateUser_(iHandle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getWarnhCode_() {
        return WarnhCode_;
    }

    public void setWarnhCode_(String warnhCode_) {
        WarnhCode_ = warnhCode_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getPermissionUsers_() {
        return PermissionUsers_;
    }

    public void setPermissionUsers_(String permissionUsers_) {
        PermissionUsers_ = permissionUsers_;
    }

    public Integer getExecuteInterval_() {
        return ExecuteInterval_;
    }

    public void setExecuteInterval_(Integer executeInterval_) {
        ExecuteInterval_ = executeInterval_;
    }

    public Integer getEnabled_() {
        return Enabled_;
    }

    public void setEnabled_(Integer enabled_) {
        Enabled_ = enabled_;
    }

    public Datetime getExecuteTime_() {
        return ExecuteTime_;
    }

    // Callers set this directly to reschedule; the insert hook supplies a value only when this is
    // null.
    public void setExecuteTime_(Datetime executeTime_) {
        ExecuteTime_ = executeTime_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    // Whatever is set here is replaced by onInsertPost and onUpdatePost whenever either of them
    // runs.
    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public String getCostAccountingCenter_() {
        return CostAccountingCenter_;
    }

    public void setCostAccountingCenter_(String costAccountingCenter_) {
        CostAccountingCenter_ = costAccountingCenter_;
    }
}
