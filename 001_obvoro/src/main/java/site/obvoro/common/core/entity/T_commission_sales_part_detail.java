/*
 * Maps one row of t_commission_sales_part_detail, a per-item line of the sales bonus settlement,
 * into an object with one field per column that extends CustomEntity. Each row points to a
 * settlement summary through SalesUID_. It also repeats CorpNo_, Year_, SalesCode_ and CusCode_,
 * so the three secondary indexes let rows be found by those keys without a join. Quantity, price,
 * amount, bonus ratio and bonus sit side by side, and the class computes none of them: it holds
 * what the caller sets and returns it unchanged.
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
@Table(name = "t_commission_sales_part_detail", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index_1", columnList = "CorpNo_,Year_"),
        @Index(name = "Index_2", columnList = "CorpNo_,SalesCode_,CusCode_"),
        @Index(name = "Index_3", columnList = "CorpNo_,SalesUID_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("业务奖金结算商品明细表")
public class T_commission_sales_part_detail extends CustomEntity {

    // Generated primary key; a length of 19 fits the widest long value, 9223372036854775807, which
    // has 19 digits.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "年份", nullable = false, length = 4)
    private Integer Year_;
    // Per its label, holds the UID_ of the settlement summary row this line belongs to; Index_3 on
    // CorpNo_ and SalesUID_ lets every line of one summary be read together.
    @Column(name = "业务汇总表UID", nullable = false, length = 19)
    private Long SalesUID_;
    @Column(name = "业务代码", nullable = false, length = 10)
    private String SalesCode_;
    @Column(name = "客户代码", nullable = false, length = 10)
    private String CusCode_;
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    @Column(name = "单号", nullable = false, length = 20)
    private String TBNo_;
    // Line sequence within document TBNo_, with a declared default of 0; TBNo_ and It_ together
    // identify the source document line this bonus line comes from.
    @Column(name = "单序", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer It_;
    @Column(name = "料号", nullable = false, length = 18)
    private String PartCode_;
    @Column(name = "品名", nullable = false, length = 100)
    private String Desc_;
    @Column(name = "规格", length = 200)
    private String Spec_;
    @Column(name = "单位", nullable = false, length = 4)
    private String Unit_;
    // All quantity and money columns use precision 18 and scale 4, giving up to 14 digits before
    // the point and 4 after, so 12.5 is held as 12.5000, matching the 0.0000 defaults.
    @Column(name = "数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Num_;
    @Column(name = "赠品数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SpareNum_;
    @Column(name = "单价", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OriUP_;
    @Column(name = "金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OriAmount_;
    // The bonus ratio is stored next to OriAmount_ and Amount_, but this class applies no formula
    // between them, so any relation among the three depends on whoever fills the row.
    @Column(name = "业务奖金比例", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SalesScale_;
    @Column(name = "奖金", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Amount_;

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

    public Integer getYear_() {
        return Year_;
    }

    public void setYear_(Integer year_) {
        Year_ = year_;
    }

    public Long getSalesUID_() {
        return SalesUID_;
    }

    public void setSalesUID_(Long salesUID_) {
        SalesUID_ = salesUID_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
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

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getDesc_() {
        return Desc_;
    }

    public void setDesc_(String desc_) {
        Desc_ = desc_;
    }

    public String getSpec_() {
        return Spec_;
    }

    public void setSpec_(String spec_) {
        Spec_ = spec_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

    // Returns the boxed Double as stored, so it is null on a new object until set or loaded, and
    // unboxing it into a double then throws NullPointerException.
    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Double getSpareNum_() {
        return SpareNum_;
    }

    public void setSpareNum_(Double spareNum_) {
        SpareNum_ = spareNum_;
    }

    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
    }

    public Double getOriAmount_() {
        return OriAmount_;
    }

    public void setOriAmount_(Double oriAmount_) {
        OriAmount_ = oriAmount_;
    }

    public Double getSalesScale_() {
        return SalesScale_;
    }

    public void setSalesScale_(Double salesScale_) {
        SalesScale_ = salesScale_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

}
