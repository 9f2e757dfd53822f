/*
 * Maps rows of s_menu_industry_top, each pairing an industry code with a menu code. The pair
 * IndustryCode_ plus MenuCode_ is the entity key, while UID_ is a generated surrogate id. The
 * insert hook fills in who created the row and when.
 */
package site.obvoro.admin.menus.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@LastModified(name = "张三", date = "2023-09-05")
@Component
@Entity
@EntityKey(fields = { "IndustryCode_", "MenuCode_" })
@Table(name = "s_menu_industry_top",
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "Index1_", columnList = "IndustryCode_,MenuCode_"),
                @Index(name = "Index2_", columnList = "MenuCode_")
        })
@SqlServer(type = SqlServerType.Mysql)
@Description("行业置顶菜单表")
public class MenuIndustryTopEntity extends CustomEntity {

    // Same literal as the name in @Table, so the two must be changed together.
    public static final String Table = "s_menu_industry_top";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "菜单代码", length = 50, nullable = false)
    private String MenuCode_;

    // First column of the entity key and of Index1_, so lookups by industry alone, or by industry
    // and menu, can both use that index. Index2_ serves lookups by menu alone.
    @Column(name = "行业代码", length = 10, nullable = false)
    private String IndustryCode_;

    @Column(name = "建档人员", length = 10)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime")
    private Datetime AppDate_;

    // Calls the base hook first, then overwrites AppUser_ with the handle's user code and AppDate_
    // with the current time, so any values a caller set on these two fields before insert are
    // replaced. This class has no update hook, so later saves leave both fields as they are.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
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

    public void setMenuCode_(String menuCode_) {
        MenuCode_ = menuCode_;
    }

    public String getIndustryCode_() {
        return IndustryCode_;
    }

    public void setIndustryCode_(String industryCode_) {
        IndustryCode_ = industryCode_;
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
