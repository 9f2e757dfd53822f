/*
 * Maps one monthly settlement row of the checkoutrecord table. For a company and a checkout
 * year-month it holds the opening amount, the amounts paid in and spent, and the current balance,
 * plus the fee standard details that applied. The unique index IX_CheckOutRecord_0 allows one
 * record per CorpNo_ and CheckOutYM_. Unlike Charges, the class declares no @EntityKey, so at
 * entity level a row is identified only by the generated UID_. Getters and setters pass values
 * through unchanged.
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

@Component
@Entity
@Table(name = "checkoutrecord", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true), @Index(name = "IX_CheckOutRecord_0", columnList = "CorpNo_,CheckOutYM_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("欠费汇总表")
public class Checkoutrecord extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "结账记录编号", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "结账年月", length = 10, nullable = false)
    private Integer CheckOutYM_;
    // The four amount columns are non-null decimal(18,4) held as Double. This class computes none
    // of them, so any relation between EndAmount_ and the other three is kept by whatever code
    // fills the row.
    @Column(name = "期初金额", precision = 18, scale = 4, nullable = false)
    private Double InitAmount_;
    @Column(name = "缴费金额", precision = 18, scale = 4, nullable = false)
    private Double InAmount_;
    @Column(name = "消费金额", precision = 18, scale = 4, nullable = false)
    private Double OutAmount_;
    @Column(name = "当前余额", precision = 18, scale = 4, nullable = false)
    private Double EndAmount_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // CharsgeYM_, Tcoin_ and PaymentDate_ are nullable, unlike the amounts, so a record can exist
    // with no fee standard attached.
    @Column(name = "收费标准年月", length = 10)
    private Integer CharsgeYM_;
    @Column(name = "收费标准", precision = 18, scale = 4)
    private Double Tcoin_;
    // Stored as an Integer, not a Datetime, so date arithmetic needs a conversion first.
    @Column(name = "下次缴费日期", length = 10)
    private Integer PaymentDate_;
    // Defaults to "0", meaning false, through @Describe. It is nullable, so a record read back may
    // still carry null.
    @Column(name = "免费（针对收费标准）", length = 1)
    @Describe(def = "0")
    private Boolean Free_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uid) {
        this.UID_ = uid;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo) {
        this.CorpNo_ = corpNo;
    }

    public Integer getCheckOutYM_() {
        return CheckOutYM_;
    }

    public void setCheckOutYM_(Integer checkOutYM) {
        CheckOutYM_ = checkOutYM;
    }

    public Double getInitAmount_() {
        return InitAmount_;
    }

    public void setInitAmount_(Double initAmount) {
        InitAmount_ = initAmount;
    }

    public Double getInAmount_() {
        return InAmount_;
    }

    public void setInAmount_(Double inAmount) {
        InAmount_ = inAmount;
    }

    public Double getOutAmount_() {
        return OutAmount_;
    }

    public void setOutAmount_(Double outAmount) {
        OutAmount_ = outAmount;
    }

    public Double getEndAmount_() {
        return EndAmount_;
    }

    public void setEndAmount_(Double endAmount) {
        EndAmount_ = endAmount;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark) {
        Remark_ = remark;
    }

    public Integer getCharsgeYM_() {
        return CharsgeYM_;
    }

    public void setCharsgeYM_(Integer charsgeYM) {
        CharsgeYM_ = charsgeYM;
    }

    public Double getTcoin_() {
        return Tcoin_;
    }

    public void setTcoin_(Double tcoin) {
        Tcoin_ = tcoin;
    }

    public Integer getPaymentDate_() {
        return PaymentDate_;
    }

    public void setPaymentDate_(Integer paymentDate) {
        PaymentDate_ = paymentDate;
    }

    public Boolean getFree_() {
        return Free_;
    }

    public void setFree_(Boolean free) {
        Free_ = free;
    }
}
