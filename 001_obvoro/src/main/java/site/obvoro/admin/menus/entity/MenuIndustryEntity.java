/*
 * Maps the MySQL table s_menu_industry, which links a menu code to an industry code, one row per
 * pair. The main key is MenuCode_ then IndustryCode_. The nested Industry_MenuCode class declares
 * the same pair in reverse order. Only insert is hooked, stamping the creating user and time.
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

@Component
@Entity
@EntityKey(fields = { "MenuCode_", "IndustryCode_" })
@Table(name = MenuIndustryEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_menu_industry", columnList = "MenuCode_,IndustryCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("菜单行业表")
public class MenuIndustryEntity extends CustomEntity {
    public static final String Table = "s_menu_industry";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "菜单代码", length = 30, nullable = false)
    private String MenuCode_;
    @Column(name = "行业代码", length = 10, nullable = false)
    private String IndustryCode_;
    // Both audit columns are nullable and are set only by onInsertPost; no update hook in this
    // class changes them.
    @Column(name = "建档人员", length = 30)
    private String AppUser_;
    @Column(name = "建档时间", columnDefinition = "datetime")
    private Datetime AppDate_;

    // Subclass that adds no members and is keyed by IndustryCode_ then MenuCode_, giving an
    // industry-first key over the same columns.
    @EntityKey(fields={"IndustryCode_","MenuCode_"})
    public static class Industry_MenuCode extends MenuIndustryEntity {

    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Overwrites any creator or time the caller set, using the handle's user code and the
        // current moment.
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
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

    public void setMenuCode_(String MenuCode_) {
        this.MenuCode_ = MenuCode_;
    }

    public String getIndustryCode_() {
        return IndustryCode_;
    }

    public void setIndustryCode_(String IndustryCode_) {
        this.IndustryCode_ = IndustryCode_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String AppUser_) {
        this.AppUser_ = AppUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime AppDate_) {
        this.AppDate_ = AppDate_;
    }

}
