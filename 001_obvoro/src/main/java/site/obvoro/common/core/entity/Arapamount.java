/*
 * Holds one monthly receivable/payable summary row of the table arapamount, keyed by company,
 * statistics month, object code, document type and currency. The amount fields carry opening,
 * added, returned, actually settled, adjusted, tax, billed, invoiced and closing figures, plus
 * separate increase and decrease totals. Each amount label names both a receivable and a payable
 * meaning, and the class itself has no flag that chooses between them. The class only stores
 * values, so any arithmetic link between the amounts is kept by the code that fills them.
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

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "YM_", "ObjCode_", "TB_", "Currency_" }, corpNo = true)
@Table(name = "arapamount", indexes = {
        // 主键
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        // 按照公司别、统计年月、对象代码、单别、币别
        @Index(name = "IX_ARAPAmount_0", columnList = "CorpNo_,YM_,ObjCode_,TB_,Currency_", unique = true),
        @Index(name = "IX_ARAPAmount_1", columnList = "CorpNo_,YM_,ObjCode_"),
        @Index(name = "IX_ARAPAmount_2", columnList = "CorpNo_,TB_,YM_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("应收应付月结汇总表")
@LastModified(main = "李明", name = "李明", date = "2024-04-10")
public class Arapamount extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // The label calls this the statistics year-month. It is held as an Integer rather than a date,
    // so comparisons and sorting on it are numeric.
    @Column(name = "统计年月", length = 10)
    private Integer YM_;
    @Column(name = "对象代码", length = 10, nullable = false)
    private String ObjCode_;
    @Column(name = "单别", length = 4)
    private String TB_;
    @Column(name = "币别", length = 4)
    private String Currency_;
    // Non-null amounts default to 0.0000. Precision 18 with scale 4 allows 14 digits before the
    // point and 4 after, so the largest value is 99,999,999,999,999.9999.
    @Column(name = "应收期初、应付期初", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InitAmount_;
    @Column(name = "应收销售、应付进货", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AddAmount_;
    @Column(name = "应收退货、应付退货", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BackAmount_;
    @Column(name = "实际收款、实际支付", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ActualAmount_;
    @Column(name = "调整金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjAmount_;
    // TaxAmount_ and BillAmount_ may be null in the table but still default to 0.0000 when no
    // value is written.
    @Column(name = "进项税、销项税", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TaxAmount_;
    @Column(name = "本期应收、应付", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BillAmount_;
    // IVAmount_ is nullable and has no default, so getIVAmount_ can return null. Unboxing that
    // null into a primitive double throws NullPointerException.
    @Column(name = "发票金额", precision = 18, scale = 4)
    private Double IVAmount_;
    @Column(name = "期末应收、期末应付", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double EndAmount_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // AddCrCpAmount_ and BackCrCpAmount_ are non-null increase and decrease totals kept apart from
    // AddAmount_ and BackAmount_.
    @Column(name = "应收增加、应付增加", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AddCrCpAmount_;
    @Column(name = "应收减少、应付减少", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BackCrCpAmount_;

    // Every accessor returns or assigns the boxed value as given, with no range or null checks.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        this.UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        this.CorpNo_ = corpNo_;
    }

    public Integer getYM_() {
        return YM_;
    }

    public void setYM_(Integer yM_) {
        this.YM_ = yM_;
    }

    public String getObjCode_() {
        return ObjCode_;
    }

    public void setObjCode_(String objCode_) {
        this.ObjCode_ = objCode_;
    }

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String tB_) {
        this.TB_ = tB_;
    }

    public String getCurrency_() {
        return Currency_;
    }

    public void setCurrency_(String currency_) {
        this.Currency_ = currency_;
    }

    public Double getInitAmount_() {
        return InitAmount_;
    }

    public void setInitAmount_(Double initAmount_) {
        this.InitAmount_ = initAmount_;
    }

    public Double getAddAmount_() {
        return AddAmount_;
    }

    public void setAddAmount_(Double addAmount_) {
        this.AddAmount_ = addAmount_;
    }

    public Double getBackAmount_() {
        return BackAmount_;
    }

    public void setBackAmount_(Double backAmount_) {
        this.BackAmount_ = backAmount_;
    }

    public Double getActualAmount_() {
        return ActualAmount_;
    }

    public void setActualAmount_(Double actualAmount_) {
        this.ActualAmount_ = actualAmount_;
    }

    public Double getAdjAmount_() {
        return AdjAmount_;
    }

    public void setAdjAmount_(Double adjAmount_) {
        this.AdjAmount_ = adjAmount_;
    }

    public Double getTaxAmount_() {
        return TaxAmount_;
    }

    public void setTaxAmount_(Double taxAmount_) {
        this.TaxAmount_ = taxAmount_;
    }

    public Double getBillAmount_() {
        return BillAmount_;
    }

    public void setBillAmount_(Double billAmount_) {
        this.BillAmount_ = billAmount_;
    }

    public Double getIVAmount_() {
        return IVAmount_;
    }

    public void setIVAmount_(Double iVAmount_) {
        this.IVAmount_ = iVAmount_;
    }

    public Double getEndAmount_() {
        return EndAmount_;
    }

    public void setEndAmount_(Double endAmount_) {
        this.EndAmount_ = endAmount_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        this.Remark_ = remark_;
    }

    public Double getAddCrCpAmount_() {
        return AddCrCpAmount_;
    }

    public void setAddCrCpAmount_(Double addCrCpAmount_) {
        this.AddCrCpAmount_ = addCrCpAmount_;
    }

    public Double getBackCrCpAmount_() {
        return BackCrCpAmount_;
    }

    public void setBackCrCpAmount_(Double backCrCpAmount_) {
        this.BackCrCpAmount_ = backCrCpAmount_;
    }

}
