/*
 * Maps one row per company and user of the s_userinfo_open_auth MySQL table. Each row holds four
 * independent boolean authorization flags, a remark, audit columns and a version number. The
 * entity is looked up by the pair corp_no_ and user_code_, while UID_ is a generated surrogate
 * with its own unique index. Callers set the flags and the remark through the accessors, and the
 * two overridden hooks then stamp the company, the acting user and the current time from the
 * IHandle, so those audit fields need not be filled in by hand.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Description("用户开启权限")
@Entity
@EntityKey(fields = {"corp_no_", "user_code_"}, corpNo = true, smallTable = true)
@Table(name = UserInfoOpenAuthEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Component
@LastModified(name = "王小明", date = "2023-10-19")
public class UserInfoOpenAuthEntity extends CustomEntity {
    // Table name, referenced by the @Table annotation above and public so other code can use the
    // same spelling.
    public static final String Table = "s_userinfo_open_auth";
    // 字段定义
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "用户代码", length = 10, nullable = false)
    private String user_code_;
    // The four flags are primitive booleans, so a row created without calling their setters stores
    // false, which satisfies the non-null column.
    @Column(name = "客户指定授权", length = 1, nullable = false)
    private boolean cus_assign_auth_;
    @Column(name = "司机指定授权", length = 1, nullable = false)
    private boolean driver_assign_auth_;
    @Column(name = "车辆指定授权", length = 1, nullable = false)
    private boolean car_assign_auth_;
    @Column(name = "车队长指定授权", length = 1, nullable = false)
    private boolean captain_assign_auth_;

    @Column(name = "备注", length = 100)
    private String remark_;

    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;
    // JPA @Version marks this as the optimistic-lock counter kept by the persistence layer, which
    // uses it to detect a concurrent change to the same row.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    /**
     * @return 主键ID
     */
    public Integer getUid_() {
        return UID_;
    }

    /**
     * @param uID_ 主键ID
     */
    public void setUid_(Integer uID_) {
        UID_ = uID_;
    }

    /**
     * @return 公司别
     */
    public String getCorpNo_() {
        return corp_no_;
    }

    /**
     * @param corpNo_ 公司别
     */
    public void setCorpNo_(String corpNo_) {
        corp_no_ = corpNo_;
    }

    /**
     * @return 用户代码
     */
    public String getUserCode_() {
        return user_code_;
    }

    /**
     * @param userCode_ 用户代码
     */
    public void setUserCode_(String userCode_) {
        user_code_ = userCode_;
    }

    /**
     * @return 客户指定授权
     */
    public boolean getCusAssignAuth_() {
        return cus_assign_auth_;
    }

    /**
     * @param cusAssignAuth_ 客户指定授权
     */
    public void setCusAssignAuth_(boolean cusAssignAuth_) {
        cus_assign_auth_ = cusAssignAuth_;
    }

    /**
     * @return 司机指定授权
     */
    public boolean getDriverAssignAuth_() {
        return driver_assign_auth_;
    }

    /**
     * @param driverAssignAuth_ 司机指定授权
     */
    public void setDriverAssignAuth_(boolean driverAssignAuth_) {
        driver_assign_auth_ = driverAssignAuth_;
    }

    /**
     * @return 车辆指定授权
     */
    public boolean getCarAssignAuth_() {
        return car_assign_auth_;
    }

    /**
     * @param carAssignAuth_ 车辆指定授权
     */
    public void setCarAssignAuth_(boolean carAssignAuth_) {
        car_assign_auth_ = carAssignAuth_;
    }

    /**
     * @return 车队长指定授权
     */
    public boolean getCaptainAssignAuth_() {
        return captain_assign_auth_;
    }

    /**
     * @param captainAssignAuth_ 车队长指定授权
     */
    public void setCaptainAssignAuth_(boolean captainAssignAuth_) {
        captain_assign_auth_ = captainAssignAuth_;
    }

    /**
     * @return 备注
     */
    public String getRemark_() {
        return remark_;
    }

    /**
     * @param remark_ 备注
     */
    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    /**
     * @return 创建人
     */
    public String getCreateUser_() {
        return create_user_;
    }

    /**
     * @param createUser_ 创建人
     */
    public void setCreateUser_(String createUser_) {
        create_user_ = createUser_;
    }

    /**
     * @return 创建时间
     */
    public Datetime getCreateTime_() {
        return create_time_;
    }

    /**
     * @param createTime_ 创建时间
     */
    public void setCreateTime_(Datetime createTime_) {
        create_time_ = createTime_;
    }

    /**
     * @return 更新人
     */
    public String getUpdateUser_() {
        return update_user_;
    }

    /**
     * @param updateUser_ 更新人
     */
    public void setUpdateUser_(String updateUser_) {
        update_user_ = updateUser_;
    }

    /**
     * @return 更新时间
     */
    public Datetime getUpdateTime_() {
        return update_time_;
    }

    /**
     * @param updateTime_ 更新时间
     */
    public void setUpdateTime_(Datetime updateTime_) {
        update_time_ = updateTime_;
    }

    /**
     * @return 版本号
     */
    public Integer getVersion_() {
        return version_;
    }

    /**
     * @param version_ 版本号
     */
    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // Runs the parent hook first, then fills every audit field and the company code. Any value a
    // caller put into create_time_, update_time_, corp_no_ or either user field before the insert
    // is replaced. The two timestamps come from separate new Datetime() calls, so they can differ
    // by the time between those calls.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCreateTime_(new Datetime());
        setUpdateTime_(new Datetime());
        setCorpNo_(handle.getCorpNo());
        setCreateUser_(handle.getUserCode());
        setUpdateUser_(handle.getUserCode());
    }

    // Only the update-side audit fields are refreshed, and create_user_ and create_time_ keep
    // their inserted values. corp_no_ is reassigned from the handle here too, so after a save the
    // row carries the company of the handle that saved it, even if a caller changed the field.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateTime_(new Datetime());
        setCorpNo_(handle.getCorpNo());
        setUpdateUser_(handle.getUserCode());
    }

}
