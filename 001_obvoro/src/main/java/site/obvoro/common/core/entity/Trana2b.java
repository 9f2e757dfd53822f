/*
 * Maps one detail line of a purchase receipt or purchase-return document to the MySQL table
 * TranA2B, as a Spring component and JPA-annotated entity built on CustomEntity. Each row has a
 * generated UID_ and a business key (CorpNo_, TBNo_, It_), declared through EntityKey with corpNo
 * set. The indexes support lookups by document line, part code, supplier shipment line and
 * purchase line, and each one starts with CorpNo_. The class holds state only: every member past
 * the annotated fields is a plain getter or setter, with no validation, conversion or derived
 * value.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * 进货、进货退回-单身
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "TBNo_", "It_"}, corpNo = true)
@Table(name = "TranA2B", indexes = {
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "IX_TranA2B_0", columnList = "CorpNo_,TBNo_,It_"),
        @Index(name = "FK_TranA2B_PartCode_", columnList = "CorpNo_,PartCode_"),
        @Index(name = "IX_TranA2B_1", columnList = "CorpNo_,SupBCNo_,SupBCIt_"),
        @Index(name = "IX_TranA2B_2", columnList = "CorpNo_,PurNo_,PurIt_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("进货、进货退回-单身")
public class Trana2b extends CustomEntity {
    // Repeats the name given in @Table, so any code that names the table through this constant
    // keeps working only if both are changed together.
    public static final String TABLE = "TranA2B";

    // Surrogate row id filled in by the generator, and the only column with a unique index
    // (PRIMARY); the entity's business identity is the EntityKey triple instead.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    // Company code, marked as the tenant column by corpNo = true in @EntityKey. It leads every
    // secondary index, so queries that filter on it first can use any of them.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    // Document number; the lines of one document share this value and are told apart by It_.
    // Together with CorpNo_ and It_ it forms the EntityKey and the IX_TranA2B_0 index.
    @Column(name = "异动单号", length = 20, nullable = false)
    private String TBNo_;

    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;

    // Indexed with CorpNo_ in FK_TranA2B_PartCode_ so that all lines for one item within a company
    // can be found without scanning the table.
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;

    @Column(name = "供应商料号", length = 18)
    private String SupPart_;

    @Column(name = "品名", length = 100, nullable = false)
    private String Desc_;

    @Column(name = "规格", length = 200)
    private String Spec_;

    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;

    // Quantities are stored at scale 4. Num_ and SpareNum_ are declared non-null but have no
    // @Describe default, so a caller must set both before the row is written.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;

    @Column(name = "备品数量", precision = 18, scale = 4, nullable = false)
    private Double SpareNum_;

    // Unlike the two quantities above, this one is nullable and carries a 0.0000 default.
    @Column(name = "验退数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double QCRetNum_;

    // Reference prices and the discount use scale 6, which is finer than the scale 4 used for
    // OriUP_ and OriAmount_, so a value copied into those fields can lose its last two decimals.
    @Column(name = "上次交易价", precision = 18, scale = 6, nullable = false)
    @Describe(def = "0.000000")
    private Double LastUP_;

    @Column(name = "牌价", precision = 18, scale = 6, nullable = false)
    @Describe(def = "0.000000")
    private Double GoodUP_;

    // The default of 1.000000 is the neutral value for a factor.
    @Column(name = "折数", precision = 18, scale = 6, nullable = false)
    @Describe(def = "1.000000")
    private Double Discount_;

    @Column(name = "原币单价", precision = 18, scale = 4, nullable = false)
    private Double OriUP_;

    @Column(name = "原币金额", precision = 18, scale = 4, nullable = false)
    private Double OriAmount_;

    @Column(name = "单价控制", length = 11, nullable = false)
    private Integer UPControl_;

    @Column(name = "备注", length = 200)
    private String Remark_;

    @Column(name = "仓别", length = 10, nullable = false)
    private String CWCode_;

    // Together with SupBCIt_, this field forms the IX_TranA2B_1 index for finding the line that
    // refers to a given supplier shipment line.
    @Column(name = "供应商出货单号", length = 20)
    private String SupBCNo_;

    @Column(name = "供应商出货单序", length = 11)
    private Integer SupBCIt_;

    @Column(name = "品质状况", length = 20)
    private String Quality_;

    // Together with PurIt_, this field forms the IX_TranA2B_2 index for finding the line that
    // refers to a given purchase line.
    @Column(name = "采购单号", length = 20)
    private String PurNo_;

    @Column(name = "采序", length = 11)
    private Integer PurIt_;

    @Column(name = "副单位", length = 4)
    private String Unit1_;

    // Rate1_ and Num1_ are both non-null with a default of 1, whereas the secondary unit Unit1_
    // itself is nullable.
    @Column(name = "包装量", precision = 18, scale = 6, nullable = false)
    @Describe(def = "1.000000")
    private Double Rate1_;

    @Column(name = "件数", precision = 18, scale = 4, nullable = false)
    @Describe(def = "1.0000")
    private Double Num1_;

    // Declared as a one-character, non-null Boolean column with no default, so it has to be set
    // explicitly before saving.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    // Non-null string of length 38 with no default; callers must supply a value.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    @Column(name = "客户销售单号", length = 20)
    private String CusBCNo_;

    @Column(name = "客户销售单序", length = 11)
    private Integer CusBCIt_;

    @Column(name = "副单位单价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxOriUP_;

    @Column(name = "副单位金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxOriAmount_;

    // Held as the framework's Datetime type rather than a java.time type, and mapped through an
    // explicit columnDefinition of datetime.
    @Column(name = "生产日期", columnDefinition = "datetime")
    private Datetime ProductionDate_;

    // The default b'0' is MySQL bit-literal syntax, which matches the @SqlServer type of Mysql on
    // this class.
    @Column(name = "对账否", length = 1)
    @Describe(def = "b'0'")
    private Boolean IsBill_;

    @Column(name = "批号", length = 30)
    private String LotNo_;

    @Column(name = "进货调整单号", length = 20)
    private String AdjustNo_;

    @Column(name = "储位", length = 30)
    private String DefaultCW_;

    // Every accessor from here on reads or writes its field directly. Because the fields use
    // wrapper types, a getter returns null for a column that was never set, so unboxing its result
    // into a primitive throws a NullPointerException.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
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

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getSupPart_() {
        return SupPart_;
    }

    public void setSupPart_(String supPart_) {
        SupPart_ = supPart_;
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

    public Double getQCRetNum_() {
        return QCRetNum_;
    }

    public void setQCRetNum_(Double QCRetNum_) {
        this.QCRetNum_ = QCRetNum_;
    }

    public Double getLastUP_() {
        return LastUP_;
    }

    public void setLastUP_(Double lastUP_) {
        LastUP_ = lastUP_;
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

    public Integer getUPControl_() {
        return UPControl_;
    }

    public void setUPControl_(Integer UPControl_) {
        this.UPControl_ = UPControl_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String CWCode_) {
        this.CWCode_ = CWCode_;
    }

    public String getSupBCNo_() {
        return SupBCNo_;
    }

    public void setSupBCNo_(String supBCNo_) {
        SupBCNo_ = supBCNo_;
    }

    public Integer getSupBCIt_() {
        return SupBCIt_;
    }

    public void setSupBCIt_(Integer supBCIt_) {
        SupBCIt_ = supBCIt_;
    }

    public String getQuality_() {
        return Quality_;
    }

    public void setQuality_(String quality_) {
        Quality_ = quality_;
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

    public String getUnit1_() {
        return Unit1_;
    }

    public void setUnit1_(String unit1_) {
        Unit1_ = unit1_;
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

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public String getCusBCNo_() {
        return CusBCNo_;
    }

    public void setCusBCNo_(String cusBCNo_) {
        CusBCNo_ = cusBCNo_;
    }

    public Integer getCusBCIt_() {
        return CusBCIt_;
    }

    public void setCusBCIt_(Integer cusBCIt_) {
        CusBCIt_ = cusBCIt_;
    }

    public Double getBoxOriUP_() {
        return BoxOriUP_;
    }

    public void setBoxOriUP_(Double boxOriUP_) {
        BoxOriUP_ = boxOriUP_;
    }

    public Double getBoxOriAmount_() {
        return BoxOriAmount_;
    }

    public void setBoxOriAmount_(Double boxOriAmount_) {
        BoxOriAmount_ = boxOriAmount_;
    }

    public Datetime getProductionDate_() {
        return ProductionDate_;
    }

    public void setProductionDate_(Datetime productionDate_) {
        ProductionDate_ = productionDate_;
    }

    // This accessor pair is named getBill_/setBill_ while the field is IsBill_, so a lookup that
    // derives property names from the field name will not match it.
    public Boolean getBill_() {
        return IsBill_;
    }

    public void setBill_(Boolean bill_) {
        IsBill_ = bill_;
    }

    public String getLotNo_() {
        return LotNo_;
    }

    public void setLotNo_(String lotNo_) {
        LotNo_ = lotNo_;
    }

    public String getAdjustNo_() {
        return AdjustNo_;
    }

    public void setAdjustNo_(String adjustNo_) {
        AdjustNo_ = adjustNo_;
    }

    public String getDefaultCW_() {
        return DefaultCW_;
    }

    public void setDefaultCW_(String defaultCW_) {
        DefaultCW_ = defaultCW_;
    }
}
