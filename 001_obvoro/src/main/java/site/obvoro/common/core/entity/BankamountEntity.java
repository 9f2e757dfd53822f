/*
 * Maps one row of the MySQL bankamount table, a monthly closing record of one bank's balance for
 * one company, onto a Spring-managed entity built on CustomEntity. Each row is identified both by
 * a generated UID_ and by the business key of company, year-month and bank. The EntityKey
 * annotation and a unique index both name that key, so a company can hold only one row per bank
 * per month. The setters return the same instance, so callers can chain them while filling a
 * record before it is saved.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 银行余额月结表
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "YM_", "BankCode_"}, corpNo = true)
@Table(name = "bankamount", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_YM_BankCode", columnList = "CorpNo_,YM_,BankCode_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("银行余额月结表")
@LastModified(main = "张三", name = "张三", date = "2024-03-29")
public class BankamountEntity extends CustomEntity {

    // Surrogate key filled by generation, so callers creating a new row normally leave it unset;
    // the unique PRIMARY index covers this column alone.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // First of the three business-key columns; corpNo = true on EntityKey marks it as the company
    // column of that key.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "统计年月", length = 10, nullable = false)
    private Integer YM_;
    @Column(name = "银行名称", length = 30, nullable = false)
    private String BankCode_;
    // The opening, income, outflow and closing amounts are all required, hold eighteen digits with
    // four after the point, and default to zero, so an amount such as 1.23456 cannot be kept past
    // its fourth decimal.
    @Column(name = "期初金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double InitAmount_;
    @Column(name = "本期收入", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double InAmount_;
    @Column(name = "期末余额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OutAmount_;
    @Column(name = "期末余额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double EndAmount_;
    // The exchange-rate and local-currency columns from here on lack nullable = false, so unlike
    // the amounts above they may be left empty, though each still declares a zero default.
    @Column(name = "上月期末汇率", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InitExRate_;
    @Column(name = "本币期初金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LocalInitAmount_;
    @Column(name = "本月期末汇率", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double EndExRate_;
    @Column(name = "本币期末金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LocalEndAmount_;

    public Integer getUID_() {
        return UID_;
    }

    // Returns this rather than void so setters can be chained, for example new
    // BankamountEntity().setCorpNo_(c).setYM_(m).setBankCode_(b) fills the whole business key in
    // one expression.
    public BankamountEntity setUID_(Integer UID_) {
        this.UID_ = UID_;
        return this;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public BankamountEntity setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
        return this;
    }

    public Integer getYM_() {
        return YM_;
    }

    public BankamountEntity setYM_(Integer YM_) {
        this.YM_ = YM_;
        return this;
    }

    public String getBankCode_() {
        return BankCode_;
    }

    public BankamountEntity setBankCode_(String bankCode_) {
        BankCode_ = bankCode_;
        return this;
    }

    public Double getInitAmount_() {
        return InitAmount_;
    }

    public BankamountEntity setInitAmount_(Double initAmount_) {
        InitAmount_ = initAmount_;
        return this;
    }

    public Double getInAmount_() {
        return InAmount_;
    }

    public BankamountEntity setInAmount_(Double inAmount_) {
        InAmount_ = inAmount_;
        return this;
    }

    public Double getOutAmount_() {
        return OutAmount_;
    }

    public BankamountEntity setOutAmount_(Double outAmount_) {
        OutAmount_ = outAmount_;
        return this;
    }

    public Double getEndAmount_() {
        return EndAmount_;
    }

    public BankamountEntity setEndAmount_(Double endAmount_) {
        EndAmount_ = endAmount_;
        return this;
    }

    public Double getInitExRate_() {
        return InitExRate_;
    }

    public BankamountEntity setInitExRate_(Double initExRate_) {
        InitExRate_ = initExRate_;
        return this;
    }

    public Double getLocalInitAmount_() {
        return LocalInitAmount_;
    }

    public BankamountEntity setLocalInitAmount_(Double localInitAmount_) {
        LocalInitAmount_ = localInitAmount_;
        return this;
    }

    public Double getEndExRate_() {
        return EndExRate_;
    }

    public BankamountEntity setEndExRate_(Double endExRate_) {
        EndExRate_ = endExRate_;
        return this;
    }

    public Double getLocalEndAmount_() {
        return LocalEndAmount_;
    }

    public BankamountEntity setLocalEndAmount_(Double localEndAmount_) {
        LocalEndAmount_ = localEndAmount_;
        return this;
    }
}
