/*
 * Maps the usermenu table, which stores a user's common menus with a sort position and display
 * flags. The EntityKey is UserCode_ plus MenuCode_, backed by the unique index of the same
 * columns, so a user can hold each menu once. Unlike the hit tables, no company code is in the key
 * and no cache level is declared. The class has no insert or update overrides, so every column
 * comes from the caller or from the @Describe defaults.
 */
package site.obvoro.admin.menus.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@LastModified(name ="张三", date = "2023-12-26")
@Component
@Entity
@EntityKey(fields = {
        "UserCode_", "MenuCode_"
})
@Table(name = UserMenuEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UserCode_MenuCode_", columnList = "UserCode_,MenuCode_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("用户常用菜单")
public class UserMenuEntity extends CustomEntity {
    // Table name constant read by @Table.
    public static final String TABLE = "usermenu";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    // Sort position, defaulting to 0 through @Describe, so rows inserted without an explicit value
    // all share position 0 and their relative order is not set by this column.
    @Column(name = "序", length = 11, nullable = true)
    @Describe(def = "0")
    private Integer It_;

    @Column(name = "用户帐号", length = 10, nullable = false)
    private String UserCode_;

    @Column(name = "菜单代码", length = 30, nullable = false)
    private String MenuCode_;

    // Defaults to bit 0, so a row counts as not a module unless the caller sets it to true.
    @Column(name = "是否为模组", length = 1, nullable = true)
    @Describe(def = "b'0'")
    private Boolean IsMC_;

    // Defaults to bit 0, meaning the menu is not hidden from the phone home page unless this is
    // set to true.
    @Column(name = "禁止在手机端主页展示", length = 1, nullable = true)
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

    // Both accessor pairs below read and write the same IsMC_ field.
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
