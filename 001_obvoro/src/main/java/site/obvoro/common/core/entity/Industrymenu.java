/*
 * Maps one row of the MySQL table industrymenu, which holds a default menu entry for an industry
 * together with the display group it sits in. Each field is bound to a column through
 * javax.persistence annotations; the name attribute carries a Chinese description, and length
 * gives the column width. UID_ is the generated primary key, and the only other index spans
 * MenuCode_ and MenuName_. That index is not unique, so it does not stop the same pair from being
 * stored more than once. The class defines no insert or update hooks of its own, so callers fill
 * the audit fields.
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

//行业默认菜单表
@Component
@Entity
@Table(name = "industrymenu", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_MenuCode_", columnList = "MenuCode_,MenuName_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("行业默认菜单及分组")
public class Industrymenu extends CustomEntity {

    // Generated primary key and the only field covered by a unique index; the declared width of 19
    // fits a Long.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 19)
    private Long UID_;
    // Sequence number of the entry; it is separate from GroupIt_, which orders the groups
    // themselves.
    @Column(name = "序", nullable = false, length = 11)
    private Integer It_;
    // Industry code; the column description links it to industryInfo.Code_, which is where an
    // entry is tied to an industry.
    @Column(name = "行业代码(industryInfo.Code_)", nullable = false, length = 10)
    private String IndustryCode_;
    @Column(name = "菜单代码", nullable = false, length = 30)
    private String MenuCode_;
    @Column(name = "菜单名称", nullable = false, length = 30)
    private String MenuName_;
    // Parent menu code, up to 30 characters like MenuCode_; it is declared not null.
    @Column(name = "父级菜单", nullable = false, length = 30)
    private String Parent_;
    // Name of the display group the menu belongs to; it is paired with GroupIt_, which gives the
    // order of the groups.
    @Column(name = "定义分组名称", nullable = false, length = 30)
    private String GroupName_;
    @Column(name = "组排序", nullable = false, length = 11)
    private Integer GroupIt_;
    // Column span: 0 means automatic and 1 to 4 give the number of columns spanned, per the column
    // description; no range check is done here.
    @Column(name = "跨列(0:自动,1:跨1列,2:跨2列,3:跨3列,4:跨4列)", nullable = false, length = 11)
    private Integer Colspan_;
    // Code of the last editor; the column description refers to Account.Code_, limited to 10
    // characters.
    @Column(name = "修改人员(Account.Code_)", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // Creator code and the creation time below; like the update pair, nothing in this class sets
    // them.
    @Column(name = "创建人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "创建日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getIndustryCode_() {
        return IndustryCode_;
    }

    public void setIndustryCode_(String industryCode_) {
        IndustryCode_ = industryCode_;
    }

    public String getMenuCode_() {
        return MenuCode_;
    }

    public void setMenuCode_(String menuCode_) {
        MenuCode_ = menuCode_;
    }

    public String getMenuName_() {
        return MenuName_;
    }

    public void setMenuName_(String menuName_) {
        MenuName_ = menuName_;
    }

    public String getParent_() {
        return Parent_;
    }

    public void setParent_(String parent_) {
        Parent_ = parent_;
    }

    public String getGroupName_() {
        return GroupName_;
    }

    public void setGroupName_(String groupName_) {
        GroupName_ = groupName_;
    }

    public Integer getGroupIt_() {
        return GroupIt_;
    }

    public void setGroupIt_(Integer groupIt_) {
        GroupIt_ = groupIt_;
    }

    public Integer getColspan_() {
        return Colspan_;
    }

    public void setColspan_(Integer colspan_) {
        Colspan_ = colspan_;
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
