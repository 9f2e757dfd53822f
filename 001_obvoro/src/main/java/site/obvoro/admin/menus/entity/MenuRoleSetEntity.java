/*
 * Maps table s_menu_role_set, which links menus to the roles allowed on them, one row per
 * (MenuCode_, RoleCode_) pair. The class key leads with the menu, and the nested IX_RoleCode
 * subclass flips the order to lead with the role. This gives a lookup from either side, matching
 * Index1_ and Index2_. On insert, onInsertPost records the creating user and time from the session
 * handle.
 */
package site.obvoro.admin.menus.entity;

import cn.cerc.db.core.Datetime;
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
 * There is no company column, so the links apply regardless of the current company.
 */
@Component
@Entity
@EntityKey(fields = { "MenuCode_", "RoleCode_" })
@Table(name = MenuRoleSetEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "MenuCode_,RoleCode_"),
        @Index(name = "Index2_", columnList = "RoleCode_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("菜单角色设置表")
public class MenuRoleSetEntity extends CustomEntity {
    // Table name constant, reused by @Table.
    public static final String Table = "s_menu_role_set";
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "菜单代码", length = 30, nullable = false)
    private String MenuCode_;
    // Role code, capped at 10 characters, shorter than the 30 allowed for menu codes.
    @Column(name = "角色代码", length = 10, nullable = false)
    private String RoleCode_;
    @Column(name = "建档人员", length = 30, nullable = true)
    private String AppUser_;
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = true)
    private Datetime AppDate_;

    // Same table with the key order reversed, for queries that start from a role and list its
    // menus, supported by Index2_ on RoleCode_.
    @EntityKey(fields = { "RoleCode_", "MenuCode_" })
    public static class IX_RoleCode extends MenuRoleSetEntity {
    }

    // Runs the base hook, then stamps creator and creation time. Nothing updates them later.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getMenuCode_() {
        return MenuCode_;
    }

    public void setMenuCode_(String menuCode_) {
        MenuCode_ = menuCode_;
    }

    public String getRoleCode_() {
        return RoleCode_;
    }

    public void setRoleCode_(String roleCode_) {
        RoleCode_ = roleCode_;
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

}
