/*
 * Maps one row of the MySQL table part_level_scale_total, labelled as a commission-ratio settings
 * table, onto an object with one field per column, built on CustomEntity. Each row ties a company
 * and part code to three level ratios, a latest date, and create/update audit fields. The getters
 * and setters only copy values in and out, so this class fills and checks no field itself.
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

/**
 * Both secondary indexes are non-unique, so several rows may share a company and part code. They
 * serve lookups by company plus NewDate_ or by company plus PartCode_. Only the generated UID_ is
 * unique.
 */
@Component
@Entity
@Table(name = "part_level_scale_total", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,NewDate_"),
        @Index(name = "Index2_", columnList = "CorpNo_,PartCode_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("提成比例设置总表")
public class Part_level_scale_total extends CustomEntity {
    // Generated primary key held as a Long, matching the declared length of 19 digits. It is null
    // on a new object because nothing in this class sets it.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "最新日期", columnDefinition = "datetime", nullable = false)
    private Datetime NewDate_;

    @Column(name = "商品编号", nullable = false, length = 18)
    private String PartCode_;

    // The three ratio columns have the same shape: non-null decimals with precision 18 and four
    // decimal places, each defaulting to 0.0000 through @Describe. For example, a ratio of 0.05
    // has the column form 0.0500.
    @Column(name = "等级1比例", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LevelScale1_;

    @Column(name = "等级2比例", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LevelScale2_;

    @Column(name = "等级3比例", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LevelScale3_;

    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public Datetime getNewDate_() {
        return NewDate_;
    }

    public void setNewDate_(Datetime newDate_) {
        NewDate_ = newDate_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    // Returns the boxed Double as it is, so the result is null on an object that was never loaded
    // or set. Unboxing it straight into a double would then throw a NullPointerException.
    public Double getLevelScale1_() {
        return LevelScale1_;
    }

    public void setLevelScale1_(Double levelScale1_) {
        LevelScale1_ = levelScale1_;
    }

    public Double getLevelScale2_() {
        return LevelScale2_;
    }

    public void setLevelScale2_(Double levelScale2_) {
        LevelScale2_ = levelScale2_;
    }

    public Double getLevelScale3_() {
        return LevelScale3_;
    }

    public void setLevelScale3_(Double levelScale3_) {
        LevelScale3_ = levelScale3_;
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
