/*
 * Maps the useroptions MySQL table, where each row stores one named option value for one user.
 * Rows are keyed by UserCode_ and Code_, and the UserCode_ index enforces that pair as unique. The
 * entity key declares Redis as its cache level. Callers fill in the user, code, name and value,
 * and the insert and update hooks stamp the acting user, the time and a fresh UpdateKey_. Unlike
 * the other tables here, it has no company column, so an option belongs to a user code alone.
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

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Description("用户参数设置档")
@Entity
@EntityKey(fields = { "UserCode_", "Code_" }, cache = CacheLevelEnum.Redis, smallTable = true)
@Table(name = "useroptions", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UserCode_", columnList = "UserCode_,Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Component
public class UserOptionsEntity extends CustomEntity {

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

    @Column(name = "参数数值", length = 255, nullable = false)
    private String Value_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    // Regenerated with Utils.newGuid() on every insert and update that runs through the hooks
    // below, so its value changes with each such save; the column holds up to 38 characters.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Calls the parent hook first, then sets both the creator and the updater to the handle's
    // user, both dates to the current time, and a new update key, replacing anything the caller
    // set on these fields.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setUpdateKey_(Utils.newGuid());
    }

    // AppUser_ and AppDate_ keep their inserted values; only the updater, the update time and the
    // update key change.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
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

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }
}
