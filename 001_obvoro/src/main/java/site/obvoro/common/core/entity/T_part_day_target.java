/*
 * Maps per-part daily target settings to the MySQL table t_part_day_target, keyed by company, part
 * code and group. Each row holds a target daily average, a seven-day daily average, a coefficient
 * and a multiple, plus audit users and times. It is a plain bean whose getters and setters read
 * and write the fields directly. Nothing in it computes one figure from another, so any relation
 * between the averages, the coefficient and the multiple lives in the code that fills them.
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
 * Index1_ keeps one row per company, part and group: a second row with CorpNo_ A, PartCode_ P and
 * CWGroup_ G is rejected. CWGroup_ is nullable, and a MySQL unique index treats NULLs as distinct,
 * so this index does not stop two rows with the same company and part and no group.
 */
@Component
@Entity
@Table(name = "t_part_day_target", indexes = {@Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "Index1_", unique = true, columnList = "CorpNo_,PartCode_,CWGroup_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("商品目标日常维护表")
public class T_part_day_target extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "寄卖组别", length = 20)
    private String CWGroup_;
    @Column(name = "商品编号", nullable = false, length = 20)
    private String PartCode_;
    // DayTarget_ and DayTarget7_ are required with no declared default, so both must be set before
    // an insert. Scale 4 keeps four decimals, so 3.5 is stored as 3.5000.
    @Column(name = "目标日均", nullable = false, precision = 18, scale = 4)
    private Double DayTarget_;
    @Column(name = "7天日均", nullable = false, precision = 18, scale = 4)
    private Double DayTarget7_;
    // Unlike the two averages, these columns may be null and carry a declared default of 0.0000,
    // so getDayCoefficient_ and getDayMultiple_ can return null.
    @Column(name = "日均系数", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double DayCoefficient_;
    @Column(name = "日均倍数", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double DayMultiple_;
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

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

    public String getCWGroup_() {
        return CWGroup_;
    }

    public void setCWGroup_(String CWGroup_) {
        this.CWGroup_ = CWGroup_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public Double getDayTarget_() {
        return DayTarget_;
    }

    public void setDayTarget_(Double dayTarget_) {
        DayTarget_ = dayTarget_;
    }

    public Double getDayTarget7_() {
        return DayTarget7_;
    }

    public void setDayTarget7_(Double dayTarget7_) {
        DayTarget7_ = dayTarget7_;
    }

    public Double getDayCoefficient_() {
        return DayCoefficient_;
    }

    public void setDayCoefficient_(Double dayCoefficient_) {
        DayCoefficient_ = dayCoefficient_;
    }

    public Double getDayMultiple_() {
        return DayMultiple_;
    }

    public void setDayMultiple_(Double dayMultiple_) {
        DayMultiple_ = dayMultiple_;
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
