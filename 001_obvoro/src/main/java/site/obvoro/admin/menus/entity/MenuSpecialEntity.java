/*
 * Maps table s_menus_special, marking a menu as customised for one account set (CorpNo_). It
 * allows at most one row per (CorpNo_, MenuCode_) under uk_menu_corpNo. Insert and update hooks
 * keep the audit fields current. Creation fields are set only on insert, while the update fields
 * are rewritten on every update.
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
 * The table name is written inline here; this class has no name constant.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "MenuCode_" })
@Table(name = "s_menus_special", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_menu_corpNo", columnList = "CorpNo_,MenuCode_", unique = true),
        @Index(name = "ik_menu_code", columnList = "MenuCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("帐套定制化菜单表")
public class MenuSpecialEntity extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "帐套代码", length = 30, nullable = false)
    private String CorpNo_;
    @Column(name = "菜单代码", length = 30, nullable = false)
    private String MenuCode_;
    // All four audit fields are non-null, and the hooks supply them, so callers do not set them.
    @Column(name = "更新人员", length = 30, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 30, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    // Sets both the update and creation pairs, so a new row reports the same user in both. The two
    // new Datetime() calls are separate, so the times can differ by the gap between them.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setAppUser_(handle.getUserCode());
    }

    // Only the update pair is refreshed. AppUser_ and AppDate_ keep their values from insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getMenuCode_() {
        return MenuCode_;
    }

    public void setMenuCode_(String menuCode_) {
        MenuCode_ = menuCode_;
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

}
