/*
 * Holds one inventory row in t_office_supply_inventory. Each row carries an item's class, name,
 * specification, unit, quantity and price, plus a group of AU-prefixed and a group of BU-prefixed
 * fields that only callers fill. Rows are addressed by CorpNo_ and the generated UID_. The insert
 * hook stamps the company, the creator and the updater from the handle, and the update hook
 * refreshes only the updater pair. Both Boolean flags can be reached through two accessor pairs
 * each.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.CacheLevelEnum;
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
 * The entity key is CorpNo_ plus UID_ with Redis caching, so the cache is keyed per row; UID_ is
 * the only unique index.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "UID_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = ChargeOfficeSupplyInventoryEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("物品类别表")
public class ChargeOfficeSupplyInventoryEntity extends CustomEntity {
    // Keeping the table name in a constant lets the @Table annotation and other code share one
    // spelling of it.
    public static final String Table = "t_office_supply_inventory";

    // UID_ is generated, and because it is half of the entity key, a row can only be found through
    // that key once its UID_ is known.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 19)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "物品类别", nullable = false, length = 20)
    private String ClassName_;
    @Column(name = "物品名称", nullable = false, length = 50)
    private String WareName_;
    @Column(name = "物品规格", nullable = false, length = 50)
    private String WareSpec_;
    @Column(name = "物品单位", nullable = false, length = 4)
    private String Unit_;
    // Num_ and Price_ are non-null with scale 4, but unlike the info entity they carry no
    // @Describe default, and neither hook fills them, so callers must set both before insert.
    @Column(name = "物品数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;
    @Column(name = "物品单价", precision = 18, scale = 4, nullable = false)
    private Double Price_;
    // This flag is stored in a one-character column and defaults to 1 through @Describe; it can be
    // null because the column is declared nullable.
    @Column(name = "是否序号管理/此物品需要管控归还", nullable = true, length = 1)
    @Describe(def = "1")
    private Boolean IsSerialNumber_;
    // The AU-prefixed fields are all optional, and nothing in this class sets them.
    @Column(name = "供应商代码(进库单使用)", length = 10)
    private String SupCode_;
    @Column(name = "供应商名称(进库单使用)", length = 30)
    private String SupName_;
    @Column(name = "进库人代码(进库单使用)", length = 10)
    private String AUHCode_;
    @Column(name = "进库日期(进库单使用)", columnDefinition = "datetime")
    private Datetime AUDate_;
    @Column(name = "入库单号", length = 20)
    private String AUNo_;
    // The BU-prefixed fields are likewise optional. BUNum_ uses the same 18,4 shape as Num_ but
    // may be null.
    @Column(name = "领用人代码(领用单使用)", length = 10)
    private String BUHCode_;
    @Column(name = "领用日期(领用单使用)", columnDefinition = "datetime")
    private Datetime BUDate_;
    @Column(name = "领用数量(领用单使用)", precision = 18, scale = 4)
    private Double BUNum_;
    @Column(name = "领用单号", length = 20)
    private String BUNo_;
    // Defaults to 0 through @Describe; like IsSerialNumber_, it can be null.
    @Column(name = "是否所有人可见", nullable = true, length = 1)
    @Describe(def = "0")
    private Boolean IsVisible_;
    @Column(name = "备注", nullable = true, length = 100)
    private String Remark_;
    @Column(name = "仓别", length = 10)
    private String CWCode_;
    // The four audit columns are non-null and are filled only by the hooks below, so a row saved
    // without going through them has none of these values set by this class.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Runs the base insert hook, then overwrites CorpNo_ and both audit pairs using the handle's
    // company and user code. Each date gets its own new Datetime instance, so AppDate_ and
    // UpdateDate_ are separate objects.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setAppUser_(handle.getUserCode());
    }

    // Refreshes only UpdateDate_ and UpdateUser_. AppDate_, AppUser_ and CorpNo_ keep the values
    // stamped at insert, or whatever the caller has set since.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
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

    public String getWareSpec_() {
        return WareSpec_;
    }

    public void setWareSpec_(String wareSpec_) {
        WareSpec_ = wareSpec_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Double getPrice_() {
        return Price_;
    }

    public void setPrice_(Double price_) {
        Price_ = price_;
    }

    // getSerialNumber_/setSerialNumber_ and getIsSerialNumber_/setIsSerialNumber_ read and write
    // the same IsSerialNumber_ field, so a write through either pair is seen by both.
    public Boolean getSerialNumber_() {
        return IsSerialNumber_;
    }

    public void setSerialNumber_(Boolean serialNumber_) {
        IsSerialNumber_ = serialNumber_;
    }

    public Boolean getIsSerialNumber_() {
        return IsSerialNumber_;
    }

    public void setIsSerialNumber_(Boolean serialNumber_) {
        IsSerialNumber_ = serialNumber_;
    }

    public String getSupCode_() {
        return SupCode_;
    }

    public void setSupCode_(String supCode_) {
        SupCode_ = supCode_;
    }

    public String getSupName_() {
        return SupName_;
    }

    public void setSupName_(String supName_) {
        SupName_ = supName_;
    }

    public String getAUHCode_() {
        return AUHCode_;
    }

    public void setAUHCode_(String AUHCode_) {
        this.AUHCode_ = AUHCode_;
    }

    public Datetime getAUDate_() {
        return AUDate_;
    }

    public void setAUDate_(Datetime AUDate_) {
        this.AUDate_ = AUDate_;
    }

    public String getAUNo_() {
        return AUNo_;
    }

    public void setAUNo_(String aUNo_) {
        AUNo_ = aUNo_;
    }

    public String getBUHCode_() {
        return BUHCode_;
    }

    public void setBUHCode_(String BUHCode_) {
        this.BUHCode_ = BUHCode_;
    }

    public Datetime getBUDate_() {
        return BUDate_;
    }

    public void setBUDate_(Datetime BUDate_) {
        this.BUDate_ = BUDate_;
    }

    public Double getBUNum_() {
        return BUNum_;
    }

    public void setBUNum_(Double BUNum_) {
        this.BUNum_ = BUNum_;
    }

    public String getBUNo_() {
        return BUNo_;
    }

    public void setBUNo_(String bUNo_) {
        BUNo_ = bUNo_;
    }

    // As with the serial-number flag, the Visible_ and IsVisible_ accessor pairs share the single
    // IsVisible_ field.
    public Boolean getVisible_() {
        return IsVisible_;
    }

    public void setVisible_(Boolean visible_) {
        IsVisible_ = visible_;
    }

    public Boolean getIsVisible_() {
        return IsVisible_;
    }

    public void setIsVisible_(Boolean visible_) {
        IsVisible_ = visible_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String CWCode_) {
        this.CWCode_ = CWCode_;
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
