/*
 * Maps an item class record to the MySQL table t_office_supply_class, one row per company and
 * class code. Each row carries the item name, unit, stock and usage quantities, several flags and
 * a default warehouse. onInsertPost and onUpdatePost keep the company and audit columns in step
 * with the session handle, so callers set only the business fields. Insert stamps both creator and
 * updater, while update refreshes only the updater. Two flag fields each expose two getter and
 * setter pairs that read and write the same field.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * ClassCode_ is unique only within a company. IX_Name_ indexes class and item names but is not
 * unique, so duplicate names are allowed.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "ClassCode_" }, corpNo = true)
@Table(name = "t_office_supply_class", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_ClassCode_", columnList = "CorpNo_,ClassCode_", unique = true), //
        @Index(name = "IX_Name_", columnList = "CorpNo_,ClassName_,WareName_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("物品类别表")
public class ChargeOfficeSupplyClassEntity extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 19)
    private Long UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "类别代码", nullable = false, length = 10)
    private String ClassCode_;

    // Display order; it is not part of the key or any unique index, so values may repeat.
    @Column(name = "显示次序", nullable = false, length = 11)
    private Integer It_;

    @Column(name = "类别名称", nullable = false, length = 20)
    private String ClassName_;

    @Column(name = "器具名称", nullable = false, length = 50)
    private String WareName_;

    @Column(name = "单位", nullable = false, length = 4)
    private String Unit_;

    // Stock_ and UseNum_ are not nullable and have no declared default; this class never changes
    // them itself.
    @Column(name = "库存数量", nullable = false, precision = 18, scale = 4)
    private Double Stock_;

    @Column(name = "使用数量", nullable = false, precision = 18, scale = 4)
    private Double UseNum_;

    // The declared default b'1' is a MySQL bit literal for true, so by default a class tracks
    // serial numbers, which per the label means the item must be returned.
    @Describe(def = "b'1'")
    @Column(name = "是否序号管理/此物品需要管控归还", nullable = true, length = 1)
    private Boolean IsSerialNumber_;

    // Per its label, false means active and true means voided; the declared default b'0' makes a
    // new class active.
    @Describe(def = "b'0'")
    @Column(name = "状态(0未作废1已作废)", nullable = false, length = 1)
    private Boolean Disable_;

    @Column(name = "备注", nullable = true, length = 100)
    private String Remark_;

    // Declared default b'0', so a class is not visible to everyone unless this is set.
    @Describe(def = "b'0'")
    @Column(name = "是否所有人可见", nullable = true, length = 1)
    private Boolean IsVisible_;

    @Column(name = "默认仓别", nullable = true, length = 10)
    private String CWCode_;

    // The four audit columns are not nullable and are filled by the hooks below rather than by
    // callers.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Calls the base hook, then unconditionally sets the company and stamps the session user as
    // both creator and updater. The two new Datetime() calls are separate, so AppDate_ and
    // UpdateDate_ can differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setAppUser_(handle.getUserCode());
    }

    // Refreshes only the updater and update time; CorpNo_, AppUser_ and AppDate_ keep their
    // insert-time values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
    }

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getClassCode_() {
        return ClassCode_;
    }

    public void setClassCode_(String classCode_) {
        ClassCode_ = classCode_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getClassName_() {
        return ClassName_;
    }

    public void setClassName_(String className_) {
        ClassName_ = className_;
    }

    public String getWareName_() {
        return WareName_;
    }

    public void setWareName_(String wareName_) {
        WareName_ = wareName_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

    public Double getStock_() {
        return Stock_;
    }

    public void setStock_(Double stock_) {
        Stock_ = stock_;
    }

    public Double getUseNum_() {
        return UseNum_;
    }

    public void setUseNum_(Double useNum_) {
        UseNum_ = useNum_;
    }

    // getSerialNumber_ and getIsSerialNumber_, and the matching setters, all touch
    // IsSerialNumber_, so either naming reads or writes the same value.
    public Boolean getSerialNumber_() {
        return IsSerialNumber_;
    }

    public Boolean getIsSerialNumber_() {
        return IsSerialNumber_;
    }

    public void setSerialNumber_(Boolean isSerialNumber_) {
        IsSerialNumber_ = isSerialNumber_;
    }

    public void setIsSerialNumber_(Boolean isSerialNumber_) {
        IsSerialNumber_ = isSerialNumber_;
    }

    public Boolean getDisable_() {
        return Disable_;
    }

    public void setDisable_(Boolean disable_) {
        Disable_ = disable_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    // As with the serial flag, getVisible_/setVisible_ and getIsVisible_/setIsVisible_ share the
    // single field IsVisible_.
    public Boolean getVisible_() {
        return IsVisible_;
    }

    public void setVisible_(Boolean isVisible_) {
        IsVisible_ = isVisible_;
    }

    public Boolean getIsVisible_() {
        return IsVisible_;
    }

    public void setIsVisible_(Boolean isVisible_) {
        IsVisible_ = isVisible_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String cWCode_) {
        CWCode_ = cWCode_;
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
