/*
 * Maps each row of the MySQL table shoppingcart onto a Spring-managed CustomEntity, one row per
 * cart line. A line belongs to a user within a company and carries the part's code, name, spec and
 * unit, along with quantities, price fields, warehouse and stock values, packaging data and an
 * optional promotion package number. The class computes nothing: amounts, discounts and package
 * quantities are stored exactly as given. Whatever code fills a line must therefore keep them
 * consistent before saving.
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
 * Only the primary key is unique. The FK_shoppingcart_PartCode_ index on CorpNo_ and PartCode_ is
 * not, so the same part can appear on several lines, including lines that belong to different
 * users.
 */
@Component
@Entity
@Table(name = "shoppingcart", indexes = {
    @Index(name = "PRIMARY", columnList = "UID_", unique = true),
    @Index(name = "FK_shoppingcart_PartCode_", columnList = "CorpNo_,PartCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("购物车")
public class Shoppingcart extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "用户账号", length = 10, nullable = false)
    private String UserCode_;
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "品名", length = 100, nullable = false)
    private String Desc_;
    @Column(name = "规格", length = 200)
    private String Spec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    // Quantities, prices and amounts use precision 18 and scale 4, which leaves 14 digits before
    // the decimal point, so a value such as 12.34567 is kept to four decimals. Values travel
    // through Java Double, so a stored 0.1000 comes back as the nearest double, not an exact
    // decimal.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;
    @Column(name = "备品数量", precision = 18, scale = 4, nullable = false)
    private Double SpareNum_;
    @Column(name = "牌价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double GoodUP_;
    // Discount_ and Rate1_ use scale 6 and default to 1.000000 through Describe, so a line with no
    // explicit discount or pack size starts with a factor of one. GoodUP_ and Num1_ default to
    // zero instead.
    @Column(name = "折数", precision = 18, scale = 6, nullable = false)
    @Describe(def = "1.000000")
    private Double Discount_;
    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    private Double OriUP_;
    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    private Double OriAmount_;
    // UPControl_ is a required integer with no declared default, so it must be set before a line
    // is saved.
    @Column(name = "单价控制", length = 11, nullable = false)
    private Integer UPControl_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // CWCode_, CurStock_, Unit1_ and SPNo_ are nullable, so a line can exist without a warehouse,
    // a stock figure, a packaging unit or a promotion package.
    @Column(name = "仓别", length = 10)
    private String CWCode_;
    @Column(name = "仓存量", precision = 18, scale = 4)
    private Double CurStock_;
    @Column(name = "包装单位", length = 4)
    private String Unit1_;
    @Column(name = "单位包装量", precision = 18, scale = 6, nullable = false)
    @Describe(def = "1.000000")
    private Double Rate1_;
    @Column(name = "包装数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Num1_;
    @Column(name = "促销包", length = 20)
    private String SPNo_;
    @Column(name = "按单位包装量倍数销售", length = 1)
    @Describe(def = "0")
    private Boolean BoxSales_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String UserCode_) {
        this.UserCode_ = UserCode_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String PartCode_) {
        this.PartCode_ = PartCode_;
    }

    public String getDesc_() {
        return Desc_;
    }

    public void setDesc_(String Desc_) {
        this.Desc_ = Desc_;
    }

    public String getSpec_() {
        return Spec_;
    }

    public void setSpec_(String Spec_) {
        this.Spec_ = Spec_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String Unit_) {
        this.Unit_ = Unit_;
    }

    public Double getNum_() {
        return Num_;
    }

    // Stores the quantity unchanged. No check ties it to Num1_ and Rate1_, to SpareNum_, or to
    // OriAmount_, so callers must update those together.
    public void setNum_(Double Num_) {
        this.Num_ = Num_;
    }

    public Double getSpareNum_() {
        return SpareNum_;
    }

    public void setSpareNum_(Double SpareNum_) {
        this.SpareNum_ = SpareNum_;
    }

    public Double getGoodUP_() {
        return GoodUP_;
    }

    public void setGoodUP_(Double GoodUP_) {
        this.GoodUP_ = GoodUP_;
    }

    public Double getDiscount_() {
        return Discount_;
    }

    public void setDiscount_(Double Discount_) {
        this.Discount_ = Discount_;
    }

    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double OriUP_) {
        this.OriUP_ = OriUP_;
    }

    public Double getOriAmount_() {
        return OriAmount_;
    }

    public void setOriAmount_(Double OriAmount_) {
        this.OriAmount_ = OriAmount_;
    }

    public Integer getUPControl_() {
        return UPControl_;
    }

    public void setUPControl_(Integer UPControl_) {
        this.UPControl_ = UPControl_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String Remark_) {
        this.Remark_ = Remark_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String CWCode_) {
        this.CWCode_ = CWCode_;
    }

    public Double getCurStock_() {
        return CurStock_;
    }

    public void setCurStock_(Double CurStock_) {
        this.CurStock_ = CurStock_;
    }

    public String getUnit1_() {
        return Unit1_;
    }

    public void setUnit1_(String Unit1_) {
        this.Unit1_ = Unit1_;
    }

    public Double getRate1_() {
        return Rate1_;
    }

    public void setRate1_(Double Rate1_) {
        this.Rate1_ = Rate1_;
    }

    public Double getNum1_() {
        return Num1_;
    }

    public void setNum1_(Double Num1_) {
        this.Num1_ = Num1_;
    }

    public String getSPNo_() {
        return SPNo_;
    }

    public void setSPNo_(String SPNo_) {
        this.SPNo_ = SPNo_;
    }

    // Returns the Boolean object, which can be null because the column is nullable. Unboxing a
    // null into a boolean throws NullPointerException, so test for null first.
    public Boolean getBoxSales_() {
        return BoxSales_;
    }

    public void setBoxSales_(Boolean BoxSales_) {
        this.BoxSales_ = BoxSales_;
    }
}
