/*
 * Maps one role-to-permission row in the useraccess table. For a role code and a permission code,
 * the row holds nine boolean action flags. The EntityKey pair matches a unique index, so a role
 * has at most one row per permission code, and each action is a yes or no flag inside that row.
 * The insert hook fills creator, updater and a new change key from the session handle. The update
 * hook refreshes only the updater and the update time.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The EntityKey names neither a cache level nor the smallTable flag, unlike the two option
 * entities.
 */
@Component
@Entity
@EntityKey(fields = { "RoleCode_", "ProcCode_" })
@Table(name = "useraccess", //
        indexes = { //
                @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
                @Index(name = "RoleCode_", columnList = "RoleCode_,ProcCode_", unique = true), //
        })
@SqlServer(type = SqlServerType.Mysql)
@Description("角色权限对照表")
public class UserRoleProcEntity extends CustomEntity {
    // Must match the name in the Table annotation, since lookups by this constant and by the
    // annotation have to reach the same table.
    public static final String Table = "useraccess";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // RoleCode_ and ProcCode_ each allow 30 characters and together form the unique index named
    // RoleCode_.
    @Column(name = "角色代码", length = 30, nullable = false)
    private String RoleCode_;
    @Column(name = "权限代码", length = 30, nullable = false)
    private String ProcCode_;
    // This flag and each of the eight below it is a non-null one-character column that declares 0
    // as its default.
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
    // Only the insert hook writes this GUID; updates through the hooks leave it unchanged.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first, and the audit stamps written after it are the values left on
        // the entity.
        super.onInsertPost(handle);
        // On insert the same user code goes into AppUser_ and UpdateUser_, and both dates get a
        // new Datetime.
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setUpdateKey_(Utils.newGuid());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only UpdateUser_ and UpdateDate_ change on update; UpdateKey_ keeps the GUID written at
        // insert.
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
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

    // Returns the boxed flag, which is null until it is set or loaded, so unboxing it in a
    // condition can throw.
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

    // The update hook leaves this field alone, so a value set here before an update stays on the
    // entity.
    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

}
