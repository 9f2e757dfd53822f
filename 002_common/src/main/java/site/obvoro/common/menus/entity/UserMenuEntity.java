/*
 * Maps a user's frequently used menu entries in usermenu, with one row per pair of user code and
 * menu code. Each row holds a sort order and two flags. It has no audit columns and no insert or
 * update hooks. Column defaults come from @Describe.
 */
package site.obvoro.common.menus.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key and the UserCode_MenuCode_ unique index list the same pair, so adding the same
 * menu twice for one user collides.
 */
@LastModified(name = "张三", date = "2023-12-26")
@Component
@Entity
@EntityKey(fields = { "UserCode_", "MenuCode_" })
@Table(name = UserMenuEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UserCode_MenuCode_", columnList = "UserCode_,MenuCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("用户常用菜单")
public class UserMenuEntity extends CustomEntity {
    public static final String TABLE = "usermenu";

    // Generated row id. It backs the PRIMARY index and is not the business key.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    // Sort position, nullable, with a declared default of 0.
    @Column(name = "序", length = 11)
    @Describe(def = "0")
    private Integer It_;
    @Column(name = "用户帐号", length = 10, nullable = false)
    private String UserCode_;
    @Column(name = "菜单代码", length = 30, nullable = false)
    private String MenuCode_;
    // Nullable bit with default b'0'. The Boolean can read null until the row has been stored or
    // loaded with a value.
    @Column(name = "是否为模组", length = 1)
    @Describe(def = "b'0'")
    private Boolean IsMC_;
    // Same nullable bit column with default b'0' as IsMC_.
    @Column(name = "禁止在手机端主页展示", length = 1)
    @Describe(def = "b'0'")
    private Boolean DisablePhone_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getMenuCode_() {
        return MenuCode_;
    }

    public void setMenuCode_(String menuCode_) {
        MenuCode_ = menuCode_;
    }

    // getMC_/setMC_ and getIsMC_/setIsMC_ both read and write IsMC_. A value set through one pair
    // is the value returned by the other.
    public Boolean getMC_() {
        return IsMC_;
    }

    public void setMC_(Boolean MC_) {
        IsMC_ = MC_;
    }

    public Boolean getIsMC_() {
        return IsMC_;
    }

    public void setIsMC_(Boolean MC_) {
        IsMC_ = MC_;
    }

    public Boolean getDisablePhone_() {
        return DisablePhone_;
    }

    public void setDisablePhone_(Boolean disablePhone_) {
        DisablePhone_ = disablePhone_;
    }

}
