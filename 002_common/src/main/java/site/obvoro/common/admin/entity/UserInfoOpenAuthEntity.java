/*
 * Maps one row of s_userinfo_open_auth, keyed by company and user, holding four boolean flags for
 * customer, driver, vehicle and fleet-captain assigned authorization, plus a remark and audit
 * columns. Plain getters and setters expose each field. The two overridden hooks fill the audit
 * columns from the IHandle, so callers only set the user code and the flags. Each hook calls the
 * superclass first and then writes its own values, so these are the values left on the entity. The
 * version_ column carries @Version, the JPA marker for an optimistic-lock counter.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key is company plus user with corpNo = true, while the only index declared here is
 * the unique PRIMARY index on UID_.
 */
@Component
@Entity
@Table(name = UserInfoOpenAuthEntity.Table, indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true)})
@EntityKey(fields = {"corp_no_", "user_code_"}, corpNo = true, smallTable = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("用户开启权限")
@LastModified(name = "张三", date = "2023-10-19")
public class UserInfoOpenAuthEntity extends CustomEntity {
    // The @Table annotation above reads its name from this constant, so renaming the table means
    // changing only this value.
    public static final String Table = "s_userinfo_open_auth";
    // 用户开启权限-主键ID
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    // 用户开启权限-公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // 用户开启权限-用户代码
    @Column(name = "用户代码", length = 10, nullable = false)
    private String user_code_;

    // 用户开启权限-客户指定授权
    @Column(name = "客户指定授权", length = 1, nullable = false)
    private boolean cus_assign_auth_;

    // 用户开启权限-司机指定授权
    @Column(name = "司机指定授权", length = 1, nullable = false)
    private boolean driver_assign_auth_;

    // 用户开启权限-车辆指定授权
    @Column(name = "车辆指定授权", length = 1, nullable = false)
    private boolean car_assign_auth_;

    // 用户开启权限-车队长指定授权
    @Column(name = "车队长指定授权", length = 1, nullable = false)
    private boolean captain_assign_auth_;

    // 用户开启权限-备注
    @Column(name = "备注", length = 100, nullable = true)
    private String remark_;

    // 用户开启权限-更新人
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;

    // 用户开启权限-更新时间
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    // 用户开启权限-创建人
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;

    // 用户开启权限-创建时间
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    // 用户开启权限-版本号
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    public Integer getUid_() {
        return UID_;
    }

    public void setUid_(Integer uid_) {
        this.UID_ = uid_;
    }

    public String getCorpNo_() {
        return corp_no_;
    }

    public void setCorpNo_(String corpNo_) {
        this.corp_no_ = corpNo_;
    }

    public String getUserCode_() {
        return user_code_;
    }

    public void setUserCode_(String userCode_) {
        this.user_code_ = userCode_;
    }

    // The four flags are primitive booleans, so a freshly constructed entity has all of them false
    // until a setter is called, and the getters can never return null.
    public boolean getCusAssignAuth_() {
        return cus_assign_auth_;
    }

    public void setCusAssignAuth_(boolean cusAssignAuth_) {
        this.cus_assign_auth_ = cusAssignAuth_;
    }

    public boolean getDriverAssignAuth_() {
        return driver_assign_auth_;
    }

    public void setDriverAssignAuth_(boolean driverAssignAuth_) {
        this.driver_assign_auth_ = driverAssignAuth_;
    }

    public boolean getCarAssignAuth_() {
        return car_assign_auth_;
    }

    public void setCarAssignAuth_(boolean carAssignAuth_) {
        this.car_assign_auth_ = carAssignAuth_;
    }

    public boolean getCaptainAssignAuth_() {
        return captain_assign_auth_;
    }

    public void setCaptainAssignAuth_(boolean captainAssignAuth_) {
        this.captain_assign_auth_ = captainAssignAuth_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark) {
        this.remark_ = remark;
    }

    public String getCreateUser_() {
        return create_user_;
    }

    public void setCreateUser_(String createUser_) {
        this.create_user_ = createUser_;
    }

    public Datetime getCreateTime_() {
        return create_time_;
    }

    public void setCreateTime_(Datetime createTime_) {
        this.create_time_ = createTime_;
    }

    public String getUpdateUser_() {
        return update_user_;
    }

    public void setUpdateUser_(String updateUser_) {
        this.update_user_ = updateUser_;
    }

    public Datetime getUpdateTime_() {
        return update_time_;
    }

    public void setUpdateTime_(Datetime updateTime_) {
        this.update_time_ = updateTime_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The superclass hook runs first. The setters below then overwrite both timestamps,
        // corp_no_ and both user columns, so any value a caller put in these fields before the
        // insert is replaced.
        super.onInsertPost(handle);
        setCreateTime_(new Datetime());
        setUpdateTime_(new Datetime());
        // On insert the company always comes from the session handle, even if the caller already
        // set corp_no_. UserMenuHobbyEntity in contrast fills the company only when it is empty.
        setCorpNo_(handle.getCorpNo());
        setCreateUser_(handle.getUserCode());
        setUpdateUser_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // An update rewrites only the update pair and corp_no_. create_time_ and create_user_ keep
        // whatever values the entity already holds.
        super.onUpdatePost(handle);
        setUpdateTime_(new Datetime());
        // The company is rewritten from the handle on every update. For example, a row of company
        // A saved under a company B handle is written back with corp_no_ B.
        setCorpNo_(handle.getCorpNo());
        setUpdateUser_(handle.getUserCode());
    }
}
