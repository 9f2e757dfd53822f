/*
 * Maps one per-user option row in the MySQL table useroptions. Each row is keyed by user code plus
 * option code, and the entity key declares Redis caching. Callers set the key, name and value. The
 * insert and update hooks then fill the audit columns from the session handle. Each write through
 * those hooks also gets a new change key.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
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
 * The two EntityKey fields match the unique UserCode_ index, so one user holds at most one row per
 * option code. UID_ is a separate generated key alongside them.
 */
@Component
@Entity
@EntityKey(fields = { "UserCode_", "Code_" }, cache = CacheLevelEnum.Redis, smallTable = true)
@Table(name = "useroptions", //
        indexes = { //
                @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
                @Index(name = "UserCode_", columnList = "UserCode_,Code_", unique = true), //
        })
@SqlServer(type = SqlServerType.Mysql)
@Description("用户参数设置档")
public class UserOptionsEntity extends CustomEntity {

    // Generated surrogate key; the business key is the UserCode_ and Code_ pair.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "用户代码", length = 10, nullable = false)
    private String UserCode_;
    @Column(name = "参数代码", length = 30, nullable = false)
    private String Code_;
    @Column(name = "参数名称", length = 80, nullable = false)
    private String Name_;
    // Every option value is stored as text of up to 255 characters, whatever kind of setting it
    // holds.
    @Column(name = "参数数值", length = 255, nullable = false)
    private String Value_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // The hooks below write a new GUID here on each insert and each update, so this value changes
    // with every such write.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first and the stamps follow it, so these audit values are the ones
        // left on the entity when the hook returns.
        super.onInsertPost(handle);
        // On insert the creator and the last updater are both the handle's user, so a new row
        // reads as created and last changed by the same user code.
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setUpdateKey_(Utils.newGuid());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the updater, the update time and the change key move here. AppUser_ and AppDate_
        // keep the values set at insert.
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setUpdateKey_(Utils.newGuid());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public String getValue_() {
        return Value_;
    }

    public void setValue_(String value_) {
        Value_ = value_;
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

    // A value set by hand is replaced on the next insert or update through the hooks, because both
    // of them assign a new GUID.
    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }
}
