/*
 * Maps each row of the MySQL table scmsupbrand onto a Spring-managed CustomEntity; the table is
 * described as the brand owner's sub-brand list. Each row ties a brand name inside one company to
 * the company number of the brand owner. It also holds a display order, a management type, a
 * sharing mode, stock-sharing and disable flags, a logo, a quick-lookup code and audit columns.
 * The class holds no logic: the fields carry the column metadata, and the paired getters and
 * setters are the only way other code reads or fills them.
 */
package site.obvoro.common.core.entity;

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
 * The key rules sit in these annotations. EntityKey names CorpNo_ plus Brand_, and the CorpNo_
 * index makes that same pair unique, so one company can hold a given brand only once. The
 * ShareMode_ index covers lookups by company and sharing mode.
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "Brand_"}, corpNo = true)
@Table(name = "scmsupbrand", indexes = {
    @Index(name = "PRIMARY", columnList = "UID_", unique = true),
    @Index(name = "CorpNo_", columnList = "CorpNo_,Brand_", unique = true),
    @Index(name = "ShareMode_", columnList = "CorpNo_,ShareMode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("品牌商子品牌维护")
public class Scmsupbrand extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "品牌", length = 30, nullable = false)
    private String Brand_;
    @Column(name = "品牌商企业编号", length = 10, nullable = false)
    private String BrandCorpNo_;
    // It_, Public_, ShareMode_, StockShare_ and Disable_ each declare a default of 0 through
    // Describe, which for the two Boolean columns reads as false. It_ and StockShare_ may still be
    // null, while the other three are declared not null.
    @Column(name = "显示次序", length = 11)
    @Describe(def = "0")
    private Integer It_;
    @Column(name = "管理性质", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Public_;
    @Column(name = "共享模式", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ShareMode_;
    @Column(name = "库存分享", length = 1)
    @Describe(def = "0")
    private Boolean StockShare_;
    @Column(name = "停用", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Disable_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "品牌Logo", length = 255)
    private String BrandLogo_;
    @Column(name = "拼音速查码", length = 30)
    private String PYCode_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // UpdateKey_ is a required 38-character string. Nothing in this class fills it, so the code
    // that saves a row must set it together with the other required audit fields: UpdateUser_,
    // UpdateDate_, AppUser_ and AppDate_.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    // Like every setter here, it stores the given value without checks. A null for a nullable =
    // false column, or a string longer than its declared length, passes through this class
    // untouched.
    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;
    }

    public String getBrand_() {
        return Brand_;
    }

    public void setBrand_(String Brand_) {
        this.Brand_ = Brand_;
    }

    public String getBrandCorpNo_() {
        return BrandCorpNo_;
    }

    public void setBrandCorpNo_(String BrandCorpNo_) {
        this.BrandCorpNo_ = BrandCorpNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer It_) {
        this.It_ = It_;
    }

    public Integer getPublic_() {
        return Public_;
    }

    public void setPublic_(Integer Public_) {
        this.Public_ = Public_;
    }

    public Integer getShareMode_() {
        return ShareMode_;
    }

    public void setShareMode_(Integer ShareMode_) {
        this.ShareMode_ = ShareMode_;
    }

    public Boolean getStockShare_() {
        return StockShare_;
    }

    public void setStockShare_(Boolean StockShare_) {
        this.StockShare_ = StockShare_;
    }

    // Returns the Boolean object itself. Unboxing a null into a boolean throws
    // NullPointerException, so callers should check for null before testing the flag.
    public Boolean getDisable_() {
        return Disable_;
    }

    public void setDisable_(Boolean Disable_) {
        this.Disable_ = Disable_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String Remark_) {
        this.Remark_ = Remark_;
    }

    public String getBrandLogo_() {
        return BrandLogo_;
    }

    public void setBrandLogo_(String BrandLogo_) {
        this.BrandLogo_ = BrandLogo_;
    }

    public String getPYCode_() {
        return PYCode_;
    }

    public void setPYCode_(String PYCode_) {
        this.PYCode_ = PYCode_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String UpdateUser_) {
        this.UpdateUser_ = UpdateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime UpdateDate_) {
        this.UpdateDate_ = UpdateDate_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String UpdateKey_) {
        this.UpdateKey_ = UpdateKey_;
    }
}
