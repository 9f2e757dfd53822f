/*
 * Maps one MySQL table that holds customer commission settlement totals, one row per company, year
 * and customer code, with a generated numeric key. The class only declares mapped fields and plain
 * accessors, and computes nothing. Callers fill the fields through the setters before the
 * framework persists a row. Fields use boxed types, so any field never set reads back as null.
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
 * The composite index on CorpNo_, Year_ and CusCode_ is not unique, so the schema itself does not
 * block two rows for the same company, year and customer; only UID_ is enforced unique through the
 * index named PRIMARY.
 */
@Component
@Entity
@Table(name = "t_commission_cus_total", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_", columnList = "CorpNo_,Year_,CusCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户佣金结算汇总表")
public class T_commission_cus_total extends CustomEntity {

    // UID_ is marked @GeneratedValue, so new rows normally leave it unset and receive a key when
    // stored.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // Declared with length 4 and held as an Integer, so a year such as 2024 is stored as a number
    // rather than text.
    @Column(name = "年份", length = 4, nullable = false)
    private Integer Year_;

    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;

    // SaleAmount_ is the only amount column not declared nullable = false, so it may legitimately
    // stay null while the other three amounts must be set.
    @Column(name = "销售总额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SaleAmount_;

    // Amounts are declared with precision 18 and scale 4 but held as Double, so values such as 0.1
    // are binary approximations in memory until written to the column.
    @Column(name = "应付佣金", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;

    @Column(name = "扣补佣金", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double DiffAmount_;

    @Column(name = "合计佣金", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double TAmount_;

    // Final_ is a Boolean mapped to a one-character column and must be non-null when saved.
    @Column(name = "审核否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // LastDate_, UpdateDate_ and AppDate_ use the framework Datetime type over datetime columns,
    // and all three are declared non-null.
    @Column(name = "上次结算时间", columnDefinition = "datetime", nullable = false)
    private Datetime LastDate_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    // Accessors read and write the fields directly, with no validation or defaulting.
    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;
    }

    public Integer getYear_() {
        return Year_;
    }

    public void setYear_(Integer Year_) {
        this.Year_ = Year_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String CusCode_) {
        this.CusCode_ = CusCode_;
    }

    public Double getSaleAmount_() {
        return SaleAmount_;
    }

    public void setSaleAmount_(Double SaleAmount_) {
        this.SaleAmount_ = SaleAmount_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double Amount_) {
        this.Amount_ = Amount_;
    }

    public Double getDiffAmount_() {
        return DiffAmount_;
    }

    public void setDiffAmount_(Double DiffAmount_) {
        this.DiffAmount_ = DiffAmount_;
    }

    public Double getTAmount_() {
        return TAmount_;
    }

    public void setTAmount_(Double TAmount_) {
        this.TAmount_ = TAmount_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean Final_) {
        this.Final_ = Final_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String Remark_) {
        this.Remark_ = Remark_;
    }

    public Datetime getLastDate_() {
        return LastDate_;
    }

    public void setLastDate_(Datetime LastDate_) {
        this.LastDate_ = LastDate_;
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

}
