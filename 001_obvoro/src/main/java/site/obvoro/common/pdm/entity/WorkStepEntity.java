/*
 * Maps the MySQL WorkStep table, where each row is a production step code within a company. A row
 * is tied to a process code and carries a name, a step wage, a disable flag and a remark. Company
 * and step code form both the entity key, cached at Redis level, and a unique index, so a step
 * code is unique per company whatever its process code. The insert hook stamps creator and updater
 * from the handle, and the update hook refreshes only the updater. The company code is left as the
 * caller set it.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * Every mapped field except Disable_ and Remark_ is declared NOT NULL. CorpNo_, ProcCode_,
 * StepCode_ and StepName_ have no declared default and are not set by the hooks, whereas StepWage_
 * declares 0.0000.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "StepCode_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "WorkStep", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_StepCode_", columnList = "CorpNo_,StepCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("生产工序表")
public class WorkStepEntity extends CustomEntity {

    // UID_
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;

    // CorpNo_
    @Column(name = "公司别名", nullable = false, length = 10)
    private String CorpNo_;

    // 制程代码
    @Column(name = "制程代码", nullable = false, length = 10)
    private String ProcCode_;

    // 工序代码
    @Column(name = "工序代码", nullable = false, length = 10)
    private String StepCode_;

    // 工序名称
    @Column(name = "工序名称", nullable = false, length = 30)
    private String StepName_;

    // 工序报价
    @Column(name = "工序报价", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double StepWage_;

    // 停用否
    @Column(name = "停用否", nullable = true, length = 1)
    @Describe(def = "0")
    private Boolean Disable_;

    // 备注
    @Column(name = "备注", nullable = true, length = 100)
    private String Remark_;

    // 建档人员
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    // 建档日期
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // 更新人员
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    // 更新日期
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // Runs the base hook first. Then creator and updater get the handle's user code, and each date
    // gets its own new Datetime.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // AppUser_ and AppDate_ are not touched here, so they keep their insert-time values across
    // updates.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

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

    public String getProcCode_() {
        return ProcCode_;
    }

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    public String getStepCode_() {
        return StepCode_;
    }

    public void setStepCode_(String stepCode_) {
        StepCode_ = stepCode_;
    }

    public String getStepName_() {
        return StepName_;
    }

    public void setStepName_(String stepName_) {
        StepName_ = stepName_;
    }

    // Boxed Double: null until set or loaded, even though the column is NOT NULL with a declared
    // default of 0.0000.
    public Double getStepWage_() {
        return StepWage_;
    }

    public void setStepWage_(Double stepWage_) {
        StepWage_ = stepWage_;
    }

    // Disable_ is the only nullable flag, with a declared default of 0, so a loaded value may be
    // null. Auto-unboxing that null to a boolean throws NullPointerException.
    public Boolean getDisable_() {
        return Disable_;
    }

    public void setDisable_(Boolean disable_) {
        Disable_ = disable_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

}
