/*
 * Maps one row of the MySQL t_safestock_compute table: a part's average daily sales, with lower
 * and upper safe-stock levels and cycles, for one company and warehouse. The two hook overrides
 * fill the company, creator and updater fields from the handle on insert, and refresh only the
 * updater fields on update. Callers therefore set just the part, the warehouse and the computed
 * figures. Every numeric column is declared with precision 18, scale 4 and a default of 0.0000.
 */
package site.obvoro.common.pdm.entity;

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
 * The entity key and the unique index named Index both cover CorpNo_, PartCode_ and CWCode_, so
 * the table holds at most one row per company, part and warehouse, and a second insert for the
 * same triple breaks that index.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "PartCode_", "CWCode_" }, corpNo = true)
@Table(name = SafestockComputeEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index", columnList = "CorpNo_,PartCode_,CWCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("安全库存自动计算")
public class SafestockComputeEntity extends CustomEntity {

    // The Table annotation above reads this constant, so the table name is written once, and code
    // building queries on this table can use it instead of repeating the literal.
    public static final String Table = "t_safestock_compute";

    // 主键UID
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;

    // 公司编号
    @Column(name = "公司编号", nullable = false, length = 10)
    private String CorpNo_;

    // 商品编号
    @Column(name = "商品编号", nullable = false, length = 18)
    private String PartCode_;

    // 仓别
    @Column(name = "仓别", nullable = false, length = 10)
    private String CWCode_;

    // 日均销量
    @Column(name = "日均销量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double DayAvgSaleNum_;

    // 安全库存下限
    @Column(name = "安全下限", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SafeStock_;

    // 安全库存上限
    @Column(name = "安全上限", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double UpSafeStock_;

    // 下限周期
    @Column(name = "下限周期", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SafeCycle_;

    // 上限周期
    @Column(name = "上限周期", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double UpSafeCycle_;

    // 建档人员
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    // 建档日期
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // 更新人员
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    // 更新日期
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // Insert hook: runs the base hook first, then overwrites the company code with the handle's
    // and stamps both creator and updater with the handle's user code and the current time. Any
    // values set for these five fields before the insert are replaced.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setAppUser_(handle.getUserCode());
        // Each timestamp is its own new Datetime, so AppDate_ and UpdateDate_ come from two clock
        // reads rather than one shared instance.
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Update hook: leaves the company code, creator and creation date untouched and restamps only
    // the updater and update time.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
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

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String CWCode_) {
        this.CWCode_ = CWCode_;
    }

    // Returns null until the field is set or loaded; the 0.0000 default in the Describe annotation
    // is column metadata, and this getter applies no default of its own.
    public Double getDayAvgSaleNum_() {
        return DayAvgSaleNum_;
    }

    public void setDayAvgSaleNum_(Double dayAvgSaleNum_) {
        DayAvgSaleNum_ = dayAvgSaleNum_;
    }

    public Double getSafeStock_() {
        return SafeStock_;
    }

    public void setSafeStock_(Double safeStock_) {
        SafeStock_ = safeStock_;
    }

    public Double getUpSafeStock_() {
        return UpSafeStock_;
    }

    public void setUpSafeStock_(Double upSafeStock_) {
        UpSafeStock_ = upSafeStock_;
    }

    public Double getSafeCycle_() {
        return SafeCycle_;
    }

    public void setSafeCycle_(Double safeCycle_) {
        SafeCycle_ = safeCycle_;
    }

    public Double getUpSafeCycle_() {
        return UpSafeCycle_;
    }

    public void setUpSafeCycle_(Double upSafeCycle_) {
        UpSafeCycle_ = upSafeCycle_;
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
