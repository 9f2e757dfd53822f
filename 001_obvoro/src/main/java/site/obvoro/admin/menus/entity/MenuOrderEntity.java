/*
 * Maps the MenuOrder table, where each row records one company's order of one menu. A row holds
 * the menu's code, name and unit price, when it was ordered and possibly withdrawn, whether the
 * record is still valid, and what kind of item was ordered. The entity is keyed by the generated
 * UID_ alone and cached at the Redis level. Unlike the menu and industry-top entities, it has no
 * insert or update hook, so every audit column must be set by the caller.
 */
package site.obvoro.admin.menus.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * The key sets corpNo to false, and CorpNo_ is an ordinary column. IX_CorpNo_MenuCode serves
 * lookups of one company's orders for a menu, and IX_MenuCode_OrderDate serves lookups of a menu's
 * orders by date.
 */
@Component
@Entity
@EntityKey(fields = "UID_", corpNo = false, cache = CacheLevelEnum.Redis)
@Table(name = "MenuOrder", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)
        , @Index(name = "IX_MenuCode_OrderDate", columnList = "MenuCode_,OrderDate_")
        , @Index(name = "IX_CorpNo_MenuCode", columnList = "CorpNo_,MenuCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("菜单订购记录表")
public class MenuOrderEntity extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "菜单代码", length = 30, nullable = false)
    private String MenuCode_;
    @Column(name = "菜单名称", length = 60, nullable = false)
    private String MenuName_;
    @Column(name = "菜单单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double MenuPrice_;
    // Required. RetreatDate_ below is nullable, so an order that has not been withdrawn simply
    // leaves it null.
    @Column(name = "订购日期", nullable = false, columnDefinition = "datetime")
    private Datetime OrderDate_;
    @Column(name = "退订日期", columnDefinition = "datetime")
    private Datetime RetreatDate_;
    // Declared default 1, which the column name reads as valid; false marks the record as no
    // longer valid.
    @Column(name = "记录状态（有效/失效）", length = 1, nullable = false)
    @Describe(def = "1")
    private Boolean Status_;
    // Per the column name, 0 is a menu and 1 a smart report, with a declared default of 0. Nothing
    // in this class restricts it to those two values.
    @Column(name = "订购类型（0.菜单；1.智能报表）", length = 11)
    @Describe(def = "0")
    private Integer Type_;
    // These four audit columns are declared not null, and this class has no hook to fill them.
    // They must be filled before insert, and UpdateUser_ and UpdateDate_ again on each update.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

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

    public String getMenuName_() {
        return MenuName_;
    }

    public void setMenuName_(String menuName_) {
        MenuName_ = menuName_;
    }

    public Double getMenuPrice_() {
        return MenuPrice_;
    }

    public void setMenuPrice_(Double menuPrice_) {
        MenuPrice_ = menuPrice_;
    }

    public Datetime getOrderDate_() {
        return OrderDate_;
    }

    public void setOrderDate_(Datetime orderDate_) {
        OrderDate_ = orderDate_;
    }

    public Datetime getRetreatDate_() {
        return RetreatDate_;
    }

    public void setRetreatDate_(Datetime retreatDate_) {
        RetreatDate_ = retreatDate_;
    }

    public Boolean getStatus_() {
        return Status_;
    }

    public void setStatus_(Boolean status_) {
        Status_ = status_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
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
}
