/*
 * Maps one sales order line (labelled 销售订单-单身) to the MySQL table OrdB as a Spring component that
 * extends CustomEntity. Each row is found by its entity key of corporation, order number and line
 * sequence, while UID_ is a generated surrogate with its own unique index. The fields hold the
 * line's quantities, prices, packaging, closing state and production planning state. Every
 * accessor is a plain get or set with no checks and no derived values, so callers must keep
 * related fields consistent themselves.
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

/***
 * 单身
 * 
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = "OrdB", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_OrdB_2", columnList = "CorpNo_,TBNo_,It_"), //
        @Index(name = "IX_OrdB_3", columnList = "CorpNo_,PartCode_,CusPurNo_"), //
        @Index(name = "IX_Finish_", columnList = "CorpNo_,Finish_"), //
        @Index(name = "IX_MKFinish_", columnList = "CorpNo_,MKFinish_"), //
        @Index(name = "IX_CusPurNo_", columnList = "CorpNo_,CusPurNo_,CusPurIt_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("销售订单-单身")
public class Ordb extends CustomEntity {
    // Holds the table name as a constant so other code can refer to OrdB without a literal; it has
    // to match the name in @Table.
    public static final String TABLE = "OrdB";

    // Generated surrogate key backed by the unique PRIMARY index; it is not part of @EntityKey, so
    // business lookups go through CorpNo_, TBNo_ and It_ instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    // First part of the entity key; with corpNo = true this column scopes key lookups to one
    // corporation, and every secondary index also starts with it.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "订单单号", length = 20, nullable = false)
    private String TBNo_;
    // Line sequence within the order; together with CorpNo_ and TBNo_ it forms both the entity key
    // and the column list of IX_OrdB_2.
    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;
    // Required part code, which also follows the corporation in IX_OrdB_3 so lines can be searched
    // by part and customer purchase number.
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "客户料号", length = 18)
    private String CusPart_;
    // Declared as a text column rather than a sized string, so the length limits on the other
    // string fields do not apply to this material detail.
    @Column(name = "订单商品材料明细", columnDefinition = "text")
    private String Detail_;
    @Column(name = "品名", length = 100, nullable = false)
    private String Desc_;
    @Column(name = "规格", length = 200)
    private String Spec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    @Column(name = "仓别", length = 10)
    private String CWCode_;
    // Ordered quantity with precision 18 and scale 4, which leaves 14 digits before the decimal
    // point, so a value such as 12.34567 cannot be held exactly. It is a boxed Double, so it stays
    // null on a new object until it is set, even though the column is NOT NULL.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;
    @Column(name = "备品数量", precision = 18, scale = 4, nullable = false)
    private Double SpareNum_;
    // The delivery date uses the library's Datetime type mapped to a plain datetime column.
    @Column(name = "订单交期", columnDefinition = "datetime", nullable = false)
    private Datetime OutDate_;
    // Shipped, spare shipped and returned quantities are separate counters; nothing in this class
    // ties them to Num_ or SpareNum_, so updating one never adjusts the others.
    @Column(name = "出货数量", precision = 18, scale = 4, nullable = false)
    private Double OutNum_;
    @Column(name = "已出备品", precision = 18, scale = 4, nullable = false)
    private Double SpareOut_;
    @Column(name = "退货数量", precision = 18, scale = 4, nullable = false)
    private Double RetNum_;
    // @Describe declares 0.0000 as this field's default. List price, discount and unit price are
    // stored independently, so changing one here does not recompute OriUP_ or OriAmount_.
    @Column(name = "牌价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double GoodUP_;
    // Uses scale 6 instead of 4, with a declared default of 1.000000, meaning full price when no
    // discount is given; a rate of 0.875 is held as 0.875000.
    @Column(name = "折数", precision = 18, scale = 6, nullable = false)
    @Describe(def = "1.000000")
    private Double Discount_;
    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    private Double OriUP_;
    @Column(name = "上次交易价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double LastUP_;
    @Column(name = "原币金额", precision = 18, scale = 4, nullable = false)
    private Double OriAmount_;
    @Column(name = "单价控制", length = 11, nullable = false)
    private Integer UPControl_;
    // Stock on hand and cost price are nullable, unlike most quantity and price columns here, so
    // their getters can legitimately return null.
    @Column(name = "仓存量", precision = 18, scale = 4)
    private Double CurStock_;
    @Column(name = "成本单价", precision = 18, scale = 4)
    private Double CostUP_;
    @Column(name = "制令数量", precision = 18, scale = 4, nullable = false)
    private Double MakeNum_;
    @Column(name = "完工数量", precision = 18, scale = 4, nullable = false)
    private Double InNum_;
    @Column(name = "备注", length = 200)
    private String Remark_;
    @Column(name = "ERP库别", length = 10)
    private String WHCode_;
    // The confirmation state is a Boolean in a length-1 column, whereas Finish_ below is an
    // Integer, so the closing state can take more than two values.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    // Indexed per corporation by IX_Finish_, which serves queries that filter open or closed
    // lines.
    @Column(name = "结案否", length = 11, nullable = false)
    private Integer Finish_;
    // Customer purchase number and line are indexed together by IX_CusPurNo_, and the number alone
    // follows PartCode_ in IX_OrdB_3.
    @Column(name = "客户订单号", length = 20)
    private String CusPurNo_;
    @Column(name = "客户订单序", length = 11)
    private Integer CusPurIt_;
    @Column(name = "包装单位", length = 4)
    private String Unit1_;
    // Defaults to 1.000000 with scale 6, so with no packaging unit one package equals one base
    // unit. Num1_ is stored separately and is not derived here: Num_ 24 with Rate1_ 12 does not
    // set Num1_ to 2 on its own.
    @Column(name = "单位包装量", precision = 18, scale = 6, nullable = false)
    @Describe(def = "1.000000")
    private Double Rate1_;
    @Column(name = "包装数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Num1_;
    @Column(name = "促销包", length = 20)
    private String SPNo_;
    // Required update key of up to 38 characters; nothing in this class generates it.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    // Declared default is 0 even though the field is a Boolean.
    @Column(name = "状态", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Status_;
    // Unlike Finish_, production closing is nullable; it is indexed per corporation by
    // IX_MKFinish_.
    @Column(name = "生产结案", length = 11)
    private Integer MKFinish_;
    @Column(name = "结案备注", length = 100)
    private String FinishRemark_;
    @Column(name = "结案时间", columnDefinition = "datetime")
    private Datetime FinishDate_;
    @Column(name = "派工数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double PlanNum_;
    @Column(name = "退料数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BackNum_;
    // Dispatch and scheduling states are required Integer codes defaulting to 0, whereas PlanNum_
    // and BackNum_ above are nullable despite their 0.0000 defaults.
    @Column(name = "派工状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer PlanStatus_;
    @Column(name = "排产状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ToMK_;
    @Column(name = "备货数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double PrepareNum_;
    // Holds production order numbers in one string of up to 150 characters, with ODToMKNum_ as the
    // matching quantity; this class does not fix how several numbers are joined.
    @Column(name = "订单转MK单号", length = 150)
    private String MKNos_;
    @Column(name = "订单转MK数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ODToMKNum_;
    @Column(name = "打印次数", length = 11)
    @Describe(def = "0")
    private Integer PrintTimes_;

    // Per its label, true leaves this line out of the MRP pending-shipment quantity and false
    // counts it, so the declared default 0 means the line is counted.
    @Column(name = "是否列入MRP计算待出货量(true不列入，false列入)", length = 1)
    @Describe(def = "0")
    private Boolean MRPDisable_;
    // According to the label, several coupon codes are joined by commas, and all of them must fit
    // in 255 characters.
    @Column(name = "优惠券(多个逗号隔开)", length = 255)
    private String CouponCode_;

    // Secondary-unit price and amount are kept alongside OriUP_ and OriAmount_ with no conversion
    // between them in this class.
    @Column(name = "副单位单价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxOriUP_;

    @Column(name = "副单位金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxOriAmount_;

    // The accessors below only read or assign fields. Because the return types are boxed, an unset
    // field yields null, and unboxing it into an int or double at a call site throws
    // NullPointerException.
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

    public String getCusPart_() {
        return CusPart_;
    }

    public void setCusPart_(String cusPart_) {
        CusPart_ = cusPart_;
    }

    public String getDetail_() {
        return Detail_;
    }

    public void setDetail_(String detail_) {
        Detail_ = detail_;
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

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String cWCode_) {
        CWCode_ = cWCode_;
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

    public Datetime getOutDate_() {
        return OutDate_;
    }

    public void setOutDate_(Datetime outDate_) {
        OutDate_ = outDate_;
    }

    public Double getOutNum_() {
        return OutNum_;
    }

    public void setOutNum_(Double outNum_) {
        OutNum_ = outNum_;
    }

    public Double getSpareOut_() {
        return SpareOut_;
    }

    public void setSpareOut_(Double spareOut_) {
        SpareOut_ = spareOut_;
    }

    public Double getRetNum_() {
        return RetNum_;
    }

    public void setRetNum_(Double retNum_) {
        RetNum_ = retNum_;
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

    public Double getLastUP_() {
        return LastUP_;
    }

    public void setLastUP_(Double lastUP_) {
        LastUP_ = lastUP_;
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

    public void setUPControl_(Integer uPControl_) {
        UPControl_ = uPControl_;
    }

    public Double getCurStock_() {
        return CurStock_;
    }

    public void setCurStock_(Double curStock_) {
        CurStock_ = curStock_;
    }

    public Double getCostUP_() {
        return CostUP_;
    }

    public void setCostUP_(Double costUP_) {
        CostUP_ = costUP_;
    }

    public Double getMakeNum_() {
        return MakeNum_;
    }

    public void setMakeNum_(Double makeNum_) {
        MakeNum_ = makeNum_;
    }

    public Double getInNum_() {
        return InNum_;
    }

    public void setInNum_(Double inNum_) {
        InNum_ = inNum_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getWHCode_() {
        return WHCode_;
    }

    public void setWHCode_(String wHCode_) {
        WHCode_ = wHCode_;
    }

    // Returns the boxed Boolean, so a test such as if (getFinal_()) throws NullPointerException
    // when the field was never set.
    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Integer getFinish_() {
        return Finish_;
    }

    public void setFinish_(Integer finish_) {
        Finish_ = finish_;
    }

    public String getCusPurNo_() {
        return CusPurNo_;
    }

    public void setCusPurNo_(String cusPurNo_) {
        CusPurNo_ = cusPurNo_;
    }

    public Integer getCusPurIt_() {
        return CusPurIt_;
    }

    public void setCusPurIt_(Integer cusPurIt_) {
        CusPurIt_ = cusPurIt_;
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

    public String getSPNo_() {
        return SPNo_;
    }

    public void setSPNo_(String sPNo_) {
        SPNo_ = sPNo_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public Boolean getStatus_() {
        return Status_;
    }

    public void setStatus_(Boolean status_) {
        Status_ = status_;
    }

    public Integer getMKFinish_() {
        return MKFinish_;
    }

    public void setMKFinish_(Integer mKFinish_) {
        MKFinish_ = mKFinish_;
    }

    public String getFinishRemark_() {
        return FinishRemark_;
    }

    public void setFinishRemark_(String finishRemark_) {
        FinishRemark_ = finishRemark_;
    }

    public Datetime getFinishDate_() {
        return FinishDate_;
    }

    public void setFinishDate_(Datetime finishDate_) {
        FinishDate_ = finishDate_;
    }

    public Double getPlanNum_() {
        return PlanNum_;
    }

    public void setPlanNum_(Double planNum_) {
        PlanNum_ = planNum_;
    }

    public Double getBackNum_() {
        return BackNum_;
    }

    public void setBackNum_(Double backNum_) {
        BackNum_ = backNum_;
    }

    public Integer getPlanStatus_() {
        return PlanStatus_;
    }

    public void setPlanStatus_(Integer planStatus_) {
        PlanStatus_ = planStatus_;
    }

    public Integer getToMK_() {
        return ToMK_;
    }

    public void setToMK_(Integer toMK_) {
        ToMK_ = toMK_;
    }

    public Double getPrepareNum_() {
        return PrepareNum_;
    }

    public void setPrepareNum_(Double prepareNum_) {
        PrepareNum_ = prepareNum_;
    }

    public String getMKNos_() {
        return MKNos_;
    }

    public void setMKNos_(String mKNos_) {
        MKNos_ = mKNos_;
    }

    public Double getODToMKNum_() {
        return ODToMKNum_;
    }

    public void setODToMKNum_(Double oDToMKNum_) {
        ODToMKNum_ = oDToMKNum_;
    }

    public Integer getPrintTimes_() {
        return PrintTimes_;
    }

    public void setPrintTimes_(Integer printTimes_) {
        PrintTimes_ = printTimes_;
    }

    // Null here means the flag was never set on this object, not false, even though the column
    // default 0 reads as false.
    public Boolean getMRPDisable_() {
        return MRPDisable_;
    }

    public void setMRPDisable_(Boolean mRPDisable_) {
        MRPDisable_ = mRPDisable_;
    }

    public String getCouponCode_() {
        return CouponCode_;
    }

    public void setCouponCode_(String couponCode_) {
        CouponCode_ = couponCode_;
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

}
