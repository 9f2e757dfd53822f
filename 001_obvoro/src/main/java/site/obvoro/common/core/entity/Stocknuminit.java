/*
 * Maps the MySQL table stocknuminit, which holds opening-stock entries. Each entry stores one
 * InitStock_ quantity per company, year-month, product and warehouse, plus who created and last
 * updated it and a Final_ flag whose caption reads as enabled. The class holds data through
 * get/set pairs only. A unique index, oddly named CorpNo_, spans the four key fields and forbids
 * two entries for the same combination. Unlike Stocknum, it declares no @EntityKey.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
@Table(name = "stocknuminit", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,YM_,PartCode_,CWCode_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("期初库存开账表")
public class Stocknuminit extends CustomEntity {
    // UID_ is generated. The business key is the four-column unique index, not this id.
    @Id
    @GeneratedValue
    @Column(name = "自增UID", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "期初年月", nullable = false, length = 11)
    private Integer YM_;
    @Column(name = "商品编号", nullable = false, length = 18)
    private String PartCode_;
    @Column(name = "仓别", nullable = false, length = 10)
    private String CWCode_;
    // InitStock_ has a described default of 0.0000 at scale 4. The class keeps whatever Double it
    // is given without rounding.
    @Column(name = "期初库存", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InitStock_;
    // AppUser_, AppDate_, UpdateUser_ and UpdateDate_ are all non-null with no described default,
    // so a new row needs all four set before it is saved.
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // Final_ has a column default of 0 but is a Boolean object, so on a fresh instance getFinal_
    // returns null until a value is set or loaded.
    @Column(name = "是否启用", nullable = false, length = 1)
    @Describe(def = "0")
    private Boolean Final_;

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

    public Integer getYM_() {
        return YM_;
    }

    public void setYM_(Integer YM_) {
        this.YM_ = YM_;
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

    public Double getInitStock_() {
        return InitStock_;
    }

    public void setInitStock_(Double initStock_) {
        InitStock_ = initStock_;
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

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }
}
