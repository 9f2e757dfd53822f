/*
 * Maps one line of a shipment request in the MySQL table transab, held under the downstream
 * company (CorpNo_) and document number TBNo_ with sequence It_. Each line copies product data
 * (code, name, spec, unit), carries price and quantity figures, and ties back to a purchase order
 * line through PurNo_ and PurIt_. Two flags record confirmation and whether the downstream side
 * has received the line. The class has only getters and setters; no figure is computed or checked
 * here.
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
@Table(name = "transab", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,It_"),
        @Index(name = "IX_PartCode_", columnList = "CorpNo_,PartCode_"),
        @Index(name = "IX_PurNo_", columnList = "CorpNo_,PurNo_,PurIt_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("出货申请单-单身")
public class Transab extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "下游公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "品名", length = 100, nullable = false)
    private String Desc_;
    @Column(name = "规格", length = 200, nullable = false)
    private String Spec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    // Money and quantity fields default to 0.0000 with scale 4. Discount_ instead defaults to 1.00
    // with scale 2, so an unset discount reads 1.00, not 0.
    @Column(name = "标准价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double GoodUP_;
    @Column(name = "折数", precision = 18, scale = 2, nullable = false)
    @Describe(def = "1.00")
    private Double Discount_;
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Num_;
    // SpareNum_ holds the giveaway quantity separately from Num_. Nothing here ties it to
    // OriAmount_.
    @Column(name = "赠品数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double SpareNum_;
    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriUP_;
    // OriAmount_ is stored as its own column, and the class never derives it from OriUP_ and Num_.
    // Changing either of those leaves it untouched.
    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriAmount_;
    @Column(name = "备注", length = 200)
    private String Remark_;
    // Final_ has no declared default, unlike Final_ in Tranp1h. Its column is non-null, so it has
    // to be set before saving.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    // IsReturn_ is read and written through getReturn_ and setReturn_, not getIsReturn_. When
    // tracing its use, search for those accessor names rather than the field name.
    @Column(name = "下游接收否", length = 1, nullable = false)
    private Boolean IsReturn_;
    // PurNo_ has length 18, while TBNo_ here has length 20. PurNo_ and PurIt_ are both non-null,
    // so every line must name a purchase order line.
    @Column(name = "采购单号", length = 18, nullable = false)
    private String PurNo_;
    @Column(name = "采购单序", length = 11, nullable = false)
    private Integer PurIt_;
    // Rate1_ is the package quantity and Num1_ the package count. Both default to 0.0000 and are
    // stored independently of Num_.
    @Column(name = "包装量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Rate1_;
    @Column(name = "件数", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Num1_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uID_) {
        UID_ = uID_;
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

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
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

    public Double getGoodUP_() {
        return GoodUP_;
    }

    public void setGoodUP_(Double goodUP_) {
        GoodUP_ = goodUP_;
    }

    public Double getDiscount_() {
        return Discount_;
    }

    public void setDiscount_(Double discount_) {
        Discount_ = discount_;
    }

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

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Boolean getReturn_() {
        return IsReturn_;
    }

    public void setReturn_(Boolean return_) {
        IsReturn_ = return_;
    }

    public String getPurNo_() {
        return PurNo_;
    }

    public void setPurNo_(String purNo_) {
        PurNo_ = purNo_;
    }

    public Integer getPurIt_() {
        return PurIt_;
    }

    public void setPurIt_(Integer purIt_) {
        PurIt_ = purIt_;
    }

    public Double getRate1_() {
        return Rate1_;
    }

    public void setRate1_(Double rate1_) {
        Rate1_ = rate1_;
    }

    public Double getNum1_() {
        return Num1_;
    }

    public void setNum1_(Double num1_) {
        Num1_ = num1_;
    }
}
