/*
 * Maps a row of the authorized table, recording through the Boolean Value_ whether a user code is
 * granted a given TCode_. The unique UserCode_ index on UserCode_ plus TCode_ allows only one row
 * per pair, and a separate index on TCode_ alone serves lookups from the code side. No hooks are
 * overridden, so the update and creation users, the times and UpdateKey_ are filled only by the
 * code that builds the entity.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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

@Component
@Entity
@Table(name = "authorized", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UserCode_", columnList = "UserCode_,TCode_", unique = true),
        @Index(name = "FK_AuthorizeD_TCode_", columnList = "TCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("用户授权设置记录表")
public class Authorized extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "项目名称", length = 10, nullable = false)
    private String UserCode_;
    @Column(name = "项目代码", length = 30, nullable = false)
    private String TCode_;
    // The column is NOT NULL, yet the wrapper type can hold null in memory. True or false is the
    // grant recorded for this user and code pair.
    @Column(name = "授权", length = 1, nullable = false)
    private Boolean Value_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // By their column labels, AppUser_ and AppDate_ hold the user and time the row was created,
    // while UpdateUser_ and UpdateDate_ hold the last change.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Required string of up to 38 characters, set only through its setter.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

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

    public String getTCode_() {
        return TCode_;
    }

    public void setTCode_(String TCode_) {
        this.TCode_ = TCode_;
    }

    public Boolean getValue_() {
        return Value_;
    }

    public void setValue_(Boolean value_) {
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
