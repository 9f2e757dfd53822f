/*
 * Maps table s_role_often_menu, listing the menus shown as frequently used for a role, with It_ as
 * the display order. The key is (RoleCode_, MenuCode_) with no company field, so entries are not
 * scoped per company here. On insert, onInsertPost stamps the creating user and time from the
 * session handle.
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
 * Index1_ on (RoleCode_, MenuCode_) is not declared unique. Index2_ covers lookups by menu alone,
 * such as finding every role that lists one menu.
 */
@Component
@Entity
@EntityKey(fields = { "RoleCode_", "MenuCode_" })
@Table(name = MenuRoleOftenEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "RoleCode_,MenuCode_"), @Index(name = "Index2_", columnList = "MenuCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("角色常用菜单表")
public class MenuRoleOftenEntity extends CustomEntity {
    // Table name constant, reused by @Table.
    public static final String Table = "s_role_often_menu";
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "菜单代码", length = 30, nullable = false)
    private String MenuCode_;
    @Column(name = "角色代码", length = 10, nullable = false)
    private String RoleCode_;
    // Sort position of the menu within the role's list. It is required and not assigned by any
    // hook, so callers must supply it.
    @Column(name = "排序", length = 11, nullable = false)
    private Integer It_;
    // Nullable audit fields, filled by onInsertPost rather than by callers.
    @Column(name = "建档人员", length = 30, nullable = true)
    private String AppUser_;
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = true)
    private Datetime AppDate_;

    // Calls the base hook first, then records who created the row and when. Updates leave these
    // values untouched, since there is no update hook.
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

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

}
