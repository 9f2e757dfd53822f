/*
 * Maps one row of t_commission_sales_total, the per-salesperson, per-year summary of the sales
 * bonus settlement, with audit fields for who created and last changed it. Index_1 on CorpNo_,
 * Year_ and SalesCode_ covers looking up one salesperson's summary for a year. Detail rows in
 * t_commission_sales_part_detail point back here through their SalesUID_. The bonus figures are
 * plain fields: nothing here derives TAmount_ from Amount_ or DiffAmount_, so the caller sets each
 * one.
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
@Table(name = "t_commission_sales_total", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index_1", columnList = "CorpNo_,Year_,SalesCode_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("业务奖金结算汇总表")
public class T_commission_sales_total extends CustomEntity {

    // Generated Long key with length 19; detail rows store this same value in their SalesUID_
    // field.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "年份", nullable = false, length = 4)
    private Integer Year_;
    @Column(name = "业务代码", nullable = false, length = 10)
    private String SalesCode_;
    // Unlike the other amounts, SaleAmount_ is nullable, so a row may hold null here even though a
    // 0.0000 default is declared.
    @Column(name = "销售总额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SaleAmount_;
    @Column(name = "应付奖金", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Amount_;
    // Per its label, the amount added to or deducted from the payable bonus; precision 18 and
    // scale 4 hold signed values such as -150.0000 as well as positive ones.
    @Column(name = "扣补奖金", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double DiffAmount_;
    @Column(name = "合计奖金", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TAmount_;
    // Approval flag stored in a length-1 column with a declared default of 0.
    @Column(name = "审核否", nullable = false, length = 1)
    @Describe(def = "0")
    private Boolean Final_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // Time of the previous settlement for this row, per its label; it is non-null, so the caller
    // must set it even when the row is first inserted.
    @Column(name = "上次结算时间", nullable = false, columnDefinition = "datetime")
    private Datetime LastDate_;
    // UpdateUser_ and UpdateDate_ describe the last change, and AppUser_ and AppDate_ describe
    // creation; all four are non-null, so an insert must fill both pairs.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", nullable = false, length = 10)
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
        CorpNo_ = corpNo_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    public Double getSaleAmount_() {
        return SaleAmount_;
    }

    public void setSaleAmount_(Double saleAmount_) {
        SaleAmount_ = saleAmount_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public Double getDiffAmount_() {
        return DiffAmount_;
    }

    public void setDiffAmount_(Double diffAmount_) {
        DiffAmount_ = diffAmount_;
    }

    public Double getTAmount_() {
        return TAmount_;
    }

    public void setTAmount_(Double TAmount_) {
        this.TAmount_ = TAmount_;
    }

    // Boxed Boolean, so it returns null on a new object until set or loaded, and testing it
    // directly in an if statement would then throw NullPointerException.
    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Datetime getLastDate_() {
        return LastDate_;
    }

    public void setLastDate_(Datetime lastDate_) {
        LastDate_ = lastDate_;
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

    public Integer getYear_() {
        return Year_;
    }

    public void setYear_(Integer year_) {
        Year_ = year_;
    }

}
