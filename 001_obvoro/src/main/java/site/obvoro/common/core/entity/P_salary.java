/*
 * Maps one row of the MySQL table p_salary to a Spring-managed CustomEntity: an employee's pay
 * figures for one pay month within one company. The fields carry only column metadata, and the
 * accessors copy values in and out with no checks and no derived amounts. Nothing in this class
 * fills any column, including the audit columns, so whatever code builds a record must supply
 * every non-null value before it is written.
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
 * The only declared index is the unique one on UID_. Company, employee and pay month are not
 * declared unique together here.
 */
@Component
@Entity
@Table(name = "p_salary", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true), })
@SqlServer(type = SqlServerType.Mysql)
@Description("员工薪资")
public class P_salary extends CustomEntity {

    // The key is generated by the database, so a new record leaves UID_ unset and receives its
    // value from the framework on insert.
    @Id 
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "员工代码", length = 10, nullable = false)
    private String HCode_;

    // The pay month is held as a six-digit integer rather than a date. Range checks and month
    // arithmetic are therefore left to the caller.
    @Column(name = "发薪年月", length = 6, nullable = false)
    private Integer ProvideMonth_;

    // Each amount column has precision 18 and scale 4, which allows up to 14 digits before the
    // point and 4 after; 1234.5 is stored as 1234.5000. Values pass through a Double, so binary
    // rounding can appear before MySQL rounds to four places. The declared default is 0.0000.
    @Column(name = "基本工资", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Basic_;

    @Column(name = "应发工资", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Predict_;

    @Column(name = "绩效工资", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Performance_;

    // No code here derives this amount from Basic_, Performance_, Predict_ or Other_. Keeping the
    // amounts consistent with each other is up to the caller.
    @Column(name = "实发工资", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Reality_;

    @Column(name = "其他加扣", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Other_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // These four audit columns are non-null, and this class has no insert or update hook to fill
    // them. The other entities in this package do stamp such columns themselves, so here the
    // caller must set them.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // The accessors are plain pass-throughs. A null return means the field was never set or
    // loaded; it is not converted to zero.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getHCode_() {
        return HCode_;
    }

    public void setHCode_(String hCode_) {
        HCode_ = hCode_;
    }

    public Integer getProvideMonth_() {
        return ProvideMonth_;
    }

    public void setProvideMonth_(Integer provideMonth_) {
        ProvideMonth_ = provideMonth_;
    }

    public Double getBasic_() {
        return Basic_;
    }

    public void setBasic_(Double basic_) {
        Basic_ = basic_;
    }

    public Double getPredict_() {
        return Predict_;
    }

    public void setPredict_(Double predict_) {
        Predict_ = predict_;
    }

    public Double getPerformance_() {
        return Performance_;
    }

    public void setPerformance_(Double performance_) {
        Performance_ = performance_;
    }

    public Double getReality_() {
        return Reality_;
    }

    public void setReality_(Double reality_) {
        Reality_ = reality_;
    }

    public Double getOther_() {
        return Other_;
    }

    public void setOther_(Double other_) {
        Other_ = other_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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
