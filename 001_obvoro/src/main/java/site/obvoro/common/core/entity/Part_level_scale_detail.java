/*
 * Stores commission ratios for one part, in three levels, from a given effective date, in the
 * MySQL table part_level_scale_detail. The class is registered both as a Spring component and as a
 * JPA entity on top of CustomEntity. Index1_ allows one row per part and effective date within an
 * account set, so a part's settings over time are a series of dated rows found through Index2_.
 * Each getter returns its field and each setter assigns it. The class does not pick which row
 * applies on a given day.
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
 * Index1_ is unique, so two rows for the same part may coexist only if their EffectDate_ values
 * differ. Index2_ is not unique and lists every dated row of a part in one account set.
 */
@Component
@Entity
@Table(name = "part_level_scale_detail", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,EffectDate_,PartCode_", unique = true),
        @Index(name = "Index2_", columnList = "CorpNo_,PartCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("提成比例设置明细表")
public class Part_level_scale_detail extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // EffectDate_ is a datetime, not a date. Index1_ compares the full value, so two rows for one
    // part on the same day with different times both pass the unique check.
    @Column(name = "生效日期", nullable = false, columnDefinition = "datetime")
    private Datetime EffectDate_;
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;
    // Precision 18 with scale 4 leaves room for 14 digits before the decimal point and 4 after.
    // The Java field is a Double, and @Describe gives the column a default of 0.0000. This class
    // does not define which level each of the three fields applies to.
    @Column(name = "等级1比例", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double LevelScale1_;
    @Column(name = "等级2比例", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double LevelScale2_;
    @Column(name = "等级3比例", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double LevelScale3_;
    // Final_ is the approval flag, stored in one character with a default of "0". Setters here
    // change the other fields whatever its value, so any lock on approved rows has to be enforced
    // by callers.
    @Column(name = "审核否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;
    // The audit columns are required and the class gives them no defaults, so each must be set
    // before a row is written.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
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
        this.CorpNo_ = corpNo_;
    }

    public Datetime getEffectDate_() {
        return EffectDate_;
    }

    public void setEffectDate_(Datetime effectDate_) {
        this.EffectDate_ = effectDate_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        this.PartCode_ = partCode_;
    }

    public Double getLevelScale1_() {
        return LevelScale1_;
    }

    public void setLevelScale1_(Double levelScale1_) {
        this.LevelScale1_ = levelScale1_;
    }

    public Double getLevelScale2_() {
        return LevelScale2_;
    }

    public void setLevelScale2_(Double levelScale2_) {
        this.LevelScale2_ = levelScale2_;
    }

    public Double getLevelScale3_() {
        return LevelScale3_;
    }

    public void setLevelScale3_(Double levelScale3_) {
        this.LevelScale3_ = levelScale3_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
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

    // This stores the creation time as given, like the setters above, with no check against
    // UpdateDate_.
    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
