/*
 * Holds one row of the workpiecehr table as a Spring component and persistence entity, with a
 * getter and setter per column and no other logic. The unique index on CorpNo_, TBNo_ and It_
 * allows each line of a document to appear once per corp. The CorpNo_ with HCode_ index serves
 * lookups by employee code. Defaults for Coefficient_ and Wage_ come from the Describe
 * annotations, not from the setters.
 */
package site.obvoro.common.core.entity;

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
 * Both unique indexes carry a uniqueness rule: a second row with the same UID_, or with the same
 * CorpNo_, TBNo_ and It_, conflicts with an existing one. The CorpNo_/HCode_ index is not unique,
 * so one employee may have many rows.
 */
@Component
@Entity
@Table(name = "workpiecehr", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_TBNo_It", columnList = "CorpNo_,TBNo_,It_", unique = true),
        @Index(name = "CorpNo_HCode", columnList = "CorpNo_,HCode_"), })
@SqlServer(type = SqlServerType.Mysql)
@Description("计件员工表")
public class Workpiecehr extends CustomEntity {

    // Generated on insert and held as a Long, so callers leave it null on new rows.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false, insertable = true, updatable = true)
    private Long UID_;

    @Column(name = "企业帐套", length = 10, nullable = false, insertable = true, updatable = true)
    private String CorpNo_;

    @Column(name = "单号", length = 20, nullable = false, insertable = true, updatable = true)
    private String TBNo_;

    @Column(name = "序", length = 11, nullable = false, insertable = true, updatable = true)
    private Integer It_;

    @Column(name = "员工代码", length = 10, nullable = false, insertable = true, updatable = true)
    private String HCode_;

    @Column(name = "工时", precision = 18, scale = 4, nullable = false, insertable = true, updatable = true)
    private Double WorkHour_;

    // The default of 1.0000 leaves hours unscaled when no coefficient is given.
    @Column(name = "系数", precision = 18, scale = 4, nullable = false, insertable = true, updatable = true)
    @Describe(def = "1.0000")
    private Double Coefficient_;

    // Stored as given; no setter derives it from WorkHour_ or Coefficient_, so a caller changing
    // either one sets this separately (for example 8 hours at 1.5 gives 12).
    @Column(name = "系数*工时", precision = 18, scale = 4, nullable = false, insertable = true, updatable = true)
    private Double CoeffHour_;

    // Defaults to 0.0000, so a row without a computed wage still satisfies the non-null column.
    @Column(name = "工资", precision = 18, scale = 4, nullable = false, insertable = true, updatable = true)
    @Describe(def = "0.0000")
    private Double Wage_;

    // Boxed Boolean: unboxing a null from getFinal_ in an if test throws NullPointerException.
    @Column(name = "确认否", length = 1, nullable = false, insertable = true, updatable = true)
    private Boolean Final_;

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

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getHCode_() {
        return HCode_;
    }

    public void setHCode_(String HCode_) {
        this.HCode_ = HCode_;
    }

    public Double getWorkHour_() {
        return WorkHour_;
    }

    public void setWorkHour_(Double workHour_) {
        WorkHour_ = workHour_;
    }

    public Double getCoefficient_() {
        return Coefficient_;
    }

    public void setCoefficient_(Double coefficient_) {
        Coefficient_ = coefficient_;
    }

    public Double getCoeffHour_() {
        return CoeffHour_;
    }

    public void setCoeffHour_(Double coeffHour_) {
        CoeffHour_ = coeffHour_;
    }

    public Double getWage_() {
        return Wage_;
    }

    public void setWage_(Double wage_) {
        Wage_ = wage_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

}
