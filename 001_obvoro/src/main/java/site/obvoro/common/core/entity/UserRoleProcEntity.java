/*
 * Maps one row of the useraccess table: the set of operation permissions a role holds on one
 * procedure code. The unique index and @EntityKey both use RoleCode_ plus ProcCode_, so a role can
 * have at most one row per procedure, while UID_ is a generated surrogate key. Nine Boolean flags
 * each default to 0 when not supplied. The insert and update hooks fill the audit columns from the
 * current handle's user code, so callers only set the codes and flags.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Entity
@Table(name = "useraccess", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "RoleCode_", columnList = "RoleCode_,ProcCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@EntityKey(fields = { "RoleCode_", "ProcCode_" })
@Description("角色权限对照表")
@Component
public class UserRoleProcEntity extends CustomEntity {
    // Mirrors the name given in @Table; if the table is renamed, both must change together.
    public static final String Table = "useraccess";

    // Generated surrogate key; the business key declared in @EntityKey is RoleCode_ plus
    // ProcCode_, not this field.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "角色代码", length = 30, nullable = false)
    private String RoleCode_;

    @Column(name = "权限代码", length = 30, nullable = false)
    private String ProcCode_;

    // Every permission flag from here to Output_ follows the same pattern: a non-null
    // one-character column with a default of 0, which reads back as false.
    @Column(name = "执行权限", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Execute_;

    @Column(name = "增加权限", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Append_;

    @Column(name = "修改权限", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Modify_;

    @Column(name = "删除权限", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Delete_;

    @Column(name = "审核权限", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;

    @Column(name = "撤消权限", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Cancel_;

    @Column(name = "作废权限", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Recycle_;

    @Column(name = "打印权限", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Print_;

    @Column(name = "导出权限", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Output_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Gets a new GUID on insert; the update hook below does not touch it, so after updates it
    // still holds the insert-time value unless a caller sets it.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Stamps both creator and updater with the same user code, so a freshly created row shows
    // identical AppUser_ and UpdateUser_. The two new Datetime() calls are separate, so AppDate_
    // and UpdateDate_ may differ by the time between them.
    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first; the assignments after it are the values left on the entity,
        // replacing anything a caller set in these audit fields.
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());

        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateKey_(Utils.newGuid());
    }

    // Only the updater and update time change here; AppUser_, AppDate_ and UpdateKey_ keep their
    // earlier values.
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

    public String getRoleCode_() {
        return RoleCode_;
    }

    public void setRoleCode_(String roleCode_) {
        RoleCode_ = roleCode_;
    }

    public String getProcCode_() {
        return ProcCode_;
    }

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    public Boolean getExecute_() {
        return Execute_;
    }

    public void setExecute_(Boolean execute_) {
        Execute_ = execute_;
    }

    public Boolean getAppend_() {
        return Append_;
    }

    public void setAppend_(Boolean append_) {
        Append_ = append_;
    }

    public Boolean getModify_() {
        return Modify_;
    }

    public void setModify_(Boolean modify_) {
        Modify_ = modify_;
    }

    public Boolean getDelete_() {
        return Delete_;
    }

    public void setDelete_(Boolean delete_) {
        Delete_ = delete_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Boolean getCancel_() {
        return Cancel_;
    }

    public void setCancel_(Boolean cancel_) {
        Cancel_ = cancel_;
    }

    public Boolean getRecycle_() {
        return Recycle_;
    }

    public void setRecycle_(Boolean recycle_) {
        Recycle_ = recycle_;
    }

    public Boolean getPrint_() {
        return Print_;
    }

    public void setPrint_(Boolean print_) {
        Print_ = print_;
    }

    public Boolean getOutput_() {
        return Output_;
    }

    public void setOutput_(Boolean output_) {
        Output_ = output_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }
}
