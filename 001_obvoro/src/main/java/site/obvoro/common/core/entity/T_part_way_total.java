/*
 * Maps the MySQL table t_part_way_total onto a cerc CustomEntity subclass. The unique index
 * Index1_ allows one row per company, part code and warehouse group. Each row holds stock figures,
 * daily targets and days-of-sale counts. It also holds fifteen repeating in-transit slots
 * (transfer date, quantity, arrival date, warning value) and three repeating suggestion slots
 * (ship date and quantity, arrival date, warning days, purchase date and quantity). The class has
 * no logic: each private field is read and written only through a plain getter/setter pair, so any
 * calculation that fills these values lives in the callers. Numeric fields use boxed types, so a
 * value that was never set or loaded is null, not zero.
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
 * 商品备货表
 */
@Component
@Entity
@Table(name = "t_part_way_total",
        indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "Index1_", columnList = "CorpNo_,PartCode_,CWGroup_", unique = true),
                @Index(name = "Index2_", columnList = "CorpNo_,CWGroup_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("商品备货表")
public class T_part_way_total extends CustomEntity {

    // Surrogate key, and the only column covered by the index named PRIMARY. @GeneratedValue
    // leaves the value to be produced on insert. The field has no initializer, so a freshly
    // constructed object carries a null UID_ until one is set or loaded.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // Company code, up to 10 characters and declared not null. It is the first column of both
    // composite indexes, so by the leftmost-prefix rule a lookup by company alone can use either
    // index.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // Part code, up to 20 characters. Together with CorpNo_ and CWGroup_ it forms the unique key
    // Index1_. A second row with the same three non-null values is rejected by the database.
    @Column(name = "料号", length = 20, nullable = false)
    private String PartCode_;

    // From here down to ConsignStock_, quantities are Double in Java but declared with precision
    // 18 and scale 4: up to 14 digits before the point and 4 after. A value such as 12.34567
    // cannot be held exactly by the column. The @Describe default of 0.0000 is column metadata
    // only; the Java field itself starts as null.
    @Column(name = "总库存", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Stock_;

    // Overseas-warehouse stock, stored independently of Stock_. No relation between the two totals
    // is enforced in this class.
    @Column(name = "海外仓库存", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OverseaStock_;

    // Quantity still awaiting purchase receipt. Like the other quantities, it is null rather than
    // 0 until set or loaded.
    @Column(name = "待进货量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double PurNum_;

    // Quantity per box. A caller that divides a quantity by this value must handle both null and
    // the 0.0000 default, because neither is excluded here.
    @Column(name = "单箱数量(包装量)", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxNum_;

    // Target daily average. It is a per-day rate stored next to DayTarget7_, and nothing here
    // decides which of the two a calculation uses.
    @Column(name = "目标日均", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double DayTarget_;

    // Seven-day daily average, with the same scale and default as DayTarget_.
    @Column(name = "7天日均", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double DayTarget7_;

    // Warehouse group, up to 20 characters and nullable. It is the last column of Index1_ and the
    // second column of Index2_. MySQL unique indexes treat NULLs as distinct, so Index1_ does not
    // keep rows with a null group unique per company and part.
    @Column(name = "仓别分组", length = 20)
    private String CWGroup_;

    // Available stock in the consignment warehouse. It is kept apart from the book figure
    // ConsignStock_, and no rule here ties the two together.
    @Column(name = "寄卖仓可用库存(t_part_way_stock数据)", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ConsignAvaiStock_;

    // Book stock in the consignment warehouse; no relation to ConsignAvaiStock_ is checked in this
    // class.
    @Column(name = "寄卖仓账面库存", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ConsignStock_;

    // Whole days of sale at FBA. It is an Integer with a column default of 0, but the Java field
    // is null until set or loaded.
    @Column(name = "FBA可售天数", length = 11)
    @Describe(def = "0")
    private Integer FBASaleDays_;

    // Whole days of sale over all stock, with the same default and null behaviour as FBASaleDays_.
    @Column(name = "总可售天数", length = 11)
    @Describe(def = "0")
    private Integer TSaleDays_;

    // Declared not null with no @Describe default, unlike the numeric columns. A row being
    // inserted therefore needs this date set explicitly.
    @Column(name = "更新日期(当天)", nullable = false, columnDefinition="datetime")
    private Datetime UpdateDate_;

    // Also declared not null with no default, so any new row needs a stock-out date even when no
    // shortage is expected.
    @Column(name = "FBA断货日期", nullable = false, columnDefinition="datetime")
    private Datetime StockLackDate_;

    // In-transit slot 1 of 15. Each slot repeats the same four columns: transfer date, in-transit
    // quantity, arrival date and warning value. Nothing here orders the slots or requires them to
    // be filled in sequence; that is up to the code writing them.
    @Column(name = "调拨日期1", columnDefinition="datetime")
    private Datetime AHDate1_;

    // In-transit quantity for slot 1, using the same precision, scale and default as the stock
    // columns.
    @Column(name = "在途库存1", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock1_;

    // Arrival date for slot 1. It is nullable, as are all slot dates, so an empty slot keeps null
    // dates rather than a sentinel date.
    @Column(name = "到货日期1(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate1_;

    // Warning value for slot 1, an Integer with column default 0.
    @Column(name = "在途库存到货预警1", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn1_;

    // Slot 2 repeats slot 1's four columns; the arrival and warning columns that follow share the
    // same rules.
    @Column(name = "调拨日期2", columnDefinition="datetime")
    private Datetime AHDate2_;

    @Column(name = "在途库存2", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock2_;

    @Column(name = "到货日期2(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate2_;

    @Column(name = "在途库存到货预警2", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn2_;

    // Slot 3, the same four-column layout.
    @Column(name = "调拨日期3", columnDefinition="datetime")
    private Datetime AHDate3_;

    @Column(name = "在途库存3", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock3_;

    @Column(name = "到货日期3(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate3_;

    @Column(name = "在途库存到货预警3", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn3_;

    // Slot 4, the same four-column layout.
    @Column(name = "调拨日期4", columnDefinition="datetime")
    private Datetime AHDate4_;

    @Column(name = "在途库存4", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock4_;

    @Column(name = "到货日期4(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate4_;

    @Column(name = "在途库存到货预警4", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn4_;

    // Slot 5, the same layout. Slots 1 to 15 differ only in their numeric suffix.
    @Column(name = "调拨日期5", columnDefinition="datetime")
    private Datetime AHDate5_;

    @Column(name = "在途库存5", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock5_;

    @Column(name = "到货日期5(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate5_;

    @Column(name = "在途库存到货预警5", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn5_;

    // Slot 6, the same four-column layout.
    @Column(name = "调拨日期6", columnDefinition="datetime")
    private Datetime AHDate6_;

    @Column(name = "在途库存6", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock6_;

    @Column(name = "到货日期6(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate6_;

    @Column(name = "在途库存到货预警6", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn6_;

    // Slot 7, the same four-column layout.
    @Column(name = "调拨日期7", columnDefinition="datetime")
    private Datetime AHDate7_;

    @Column(name = "在途库存7", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock7_;

    @Column(name = "到货日期7(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate7_;

    @Column(name = "在途库存到货预警7", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn7_;

    // Slot 8, the same four-column layout.
    @Column(name = "调拨日期8", columnDefinition="datetime")
    private Datetime AHDate8_;

    @Column(name = "在途库存8", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock8_;

    @Column(name = "到货日期8(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate8_;

    @Column(name = "在途库存到货预警8", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn8_;

    // Slot 9, the same four-column layout.
    @Column(name = "调拨日期9", columnDefinition="datetime")
    private Datetime AHDate9_;

    @Column(name = "在途库存9", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock9_;

    @Column(name = "到货日期9(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate9_;

    @Column(name = "在途库存到货预警9", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn9_;

    // Slot 10, the same four-column layout.
    @Column(name = "调拨日期10", columnDefinition="datetime")
    private Datetime AHDate10_;

    @Column(name = "在途库存10", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock10_;

    @Column(name = "到货日期10(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate10_;

    @Column(name = "在途库存到货预警10", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn10_;

    // Slot 11, the same four-column layout.
    @Column(name = "调拨日期11", columnDefinition="datetime")
    private Datetime AHDate11_;

    @Column(name = "在途库存11", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock11_;

    @Column(name = "到货日期11(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate11_;

    @Column(name = "在途库存到货预警11", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn11_;

    // Slot 12, the same four-column layout.
    @Column(name = "调拨日期12", columnDefinition="datetime")
    private Datetime AHDate12_;

    @Column(name = "在途库存12", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock12_;

    @Column(name = "到货日期12(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate12_;

    @Column(name = "在途库存到货预警12", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn12_;

    // Slot 13, the same four-column layout.
    @Column(name = "调拨日期13", columnDefinition="datetime")
    private Datetime AHDate13_;

    @Column(name = "在途库存13", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock13_;

    @Column(name = "到货日期13(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate13_;

    @Column(name = "在途库存到货预警13", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn13_;

    // Slot 14, the same four-column layout.
    @Column(name = "调拨日期14", columnDefinition="datetime")
    private Datetime AHDate14_;

    @Column(name = "在途库存14", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock14_;

    @Column(name = "到货日期14(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate14_;

    @Column(name = "在途库存到货预警14", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn14_;

    // Slot 15, the last in-transit slot. A sixteenth transfer for the same row has no column, so a
    // writer must drop it or merge it into an existing slot.
    @Column(name = "调拨日期15", columnDefinition="datetime")
    private Datetime AHDate15_;

    @Column(name = "在途库存15", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WayStock15_;

    @Column(name = "到货日期15(调拨单日期加在途天数)", columnDefinition="datetime")
    private Datetime ArrivalDate15_;

    @Column(name = "在途库存到货预警15", length = 11)
    @Describe(def = "0")
    private Integer WayStockWarn15_;

    // Suggestion group 1 of 3. Each group holds six columns: ship date, ship quantity, arrival
    // date, warning days, purchase date and purchase quantity. All six are nullable or defaulted,
    // so a partly filled group is allowed by the schema.
    @Column(name = "建议发货日期1", columnDefinition="datetime")
    private Datetime SuggestShipDate1_;

    // Suggested ship quantity for group 1, with the same precision and default as the stock
    // columns.
    @Column(name = "建议发货数量1", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SuggestShipNum1_;

    // Suggested arrival date, stored separately from the ship date. No gap between the two is
    // enforced here.
    @Column(name = "建议到货日期1", columnDefinition="datetime")
    private Datetime SuggestDate1_;

    // Warning days for group 1. It is an Integer with default 0, null in Java until set.
    @Column(name = "预警天数1", length = 11)
    @Describe(def = "0")
    private Integer WarnDays1_;

    // Suggested purchase date for group 1, independent of the ship date above.
    @Column(name = "建议采购日期1", columnDefinition="datetime")
    private Datetime SuggestPurDate1_;

    // Suggested purchase quantity for group 1, held to four decimals in the column.
    @Column(name = "建议采购数量1", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SuggestPurNum1_;

    // Suggestion group 2, repeating group 1's six columns in the same order.
    @Column(name = "建议发货日期2", columnDefinition="datetime")
    private Datetime SuggestShipDate2_;

    @Column(name = "建议发货数量2", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SuggestShipNum2_;

    @Column(name = "建议到货日期2", columnDefinition="datetime")
    private Datetime SuggestDate2_;

    @Column(name = "预警天数2", length = 11)
    @Describe(def = "0")
    private Integer WarnDays2_;

    @Column(name = "建议采购日期2", columnDefinition="datetime")
    private Datetime SuggestPurDate2_;

    @Column(name = "建议采购数量2", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SuggestPurNum2_;

    // Suggestion group 3, the last group. A fourth suggestion has no column.
    @Column(name = "建议发货日期3", columnDefinition="datetime")
    private Datetime SuggestShipDate3_;

    @Column(name = "建议发货数量3", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SuggestShipNum3_;

    @Column(name = "建议到货日期3", columnDefinition="datetime")
    private Datetime SuggestDate3_;

    @Column(name = "预警天数3", length = 11)
    @Describe(def = "0")
    private Integer WarnDays3_;

    @Column(name = "建议采购日期3", columnDefinition="datetime")
    private Datetime SuggestPurDate3_;

    @Column(name = "建议采购数量3", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SuggestPurNum3_;


    // Returns the stored key, which is null until the key is set or loaded.
    public Integer getUID_() {
        return UID_;
    }

    // Stores the given key as is; nothing here stops a caller from replacing the value produced
    // for @GeneratedValue.
    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    // Returns the company code; it can be null in memory even though the column is declared not
    // null.
    public String getCorpNo_() {
        return CorpNo_;
    }

    // Performs no length or null check. The 10-character and not-null limits appear only in the
    // column annotation.
    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    // Stores the part code unchecked; Index1_ uniqueness is tested only when a row reaches the
    // database.
    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    // Returns a boxed Double. Assigning it to a primitive, as in double s = getStock_(), throws
    // NullPointerException when the value was never set.
    public Double getStock_() {
        return Stock_;
    }

    // Stores the value as given; negative totals are not rejected here.
    public void setStock_(Double stock_) {
        Stock_ = stock_;
    }

    public Double getOverseaStock_() {
        return OverseaStock_;
    }

    public void setOverseaStock_(Double overseaStock_) {
        OverseaStock_ = overseaStock_;
    }

    public Double getPurNum_() {
        return PurNum_;
    }

    public void setPurNum_(Double purNum_) {
        PurNum_ = purNum_;
    }

    // Returns the per-box quantity, which may be null or 0; a divisor taken from it needs a guard.
    public Double getBoxNum_() {
        return BoxNum_;
    }

    // Accepts any value, including 0 and null.
    public void setBoxNum_(Double boxNum_) {
        BoxNum_ = boxNum_;
    }

    public Double getDayTarget_() {
        return DayTarget_;
    }

    public void setDayTarget_(Double dayTarget_) {
        DayTarget_ = dayTarget_;
    }

    // Returns the seven-day average; it is null until set, not the 0.0000 column default.
    public Double getDayTarget7_() {
        return DayTarget7_;
    }

    public void setDayTarget7_(Double dayTarget7_) {
        DayTarget7_ = dayTarget7_;
    }

    public String getCWGroup_() {
        return CWGroup_;
    }

    // Stores the group as given. A null group keeps Index1_ from enforcing uniqueness for that row
    // in MySQL.
    public void setCWGroup_(String CWGroup_) {
        this.CWGroup_ = CWGroup_;
    }

    public Double getConsignAvaiStock_() {
        return ConsignAvaiStock_;
    }

    public void setConsignAvaiStock_(Double consignAvaiStock_) {
        ConsignAvaiStock_ = consignAvaiStock_;
    }

    public Double getConsignStock_() {
        return ConsignStock_;
    }

    public void setConsignStock_(Double consignStock_) {
        ConsignStock_ = consignStock_;
    }

    // Returns an Integer day count; unboxing it to int throws NullPointerException when it is
    // null.
    public Integer getFBASaleDays_() {
        return FBASaleDays_;
    }

    public void setFBASaleDays_(Integer FBASaleDays_) {
        this.FBASaleDays_ = FBASaleDays_;
    }

    public Integer getTSaleDays_() {
        return TSaleDays_;
    }

    // Stores the total day count without range checks.
    public void setTSaleDays_(Integer TSaleDays_) {
        this.TSaleDays_ = TSaleDays_;
    }

    // Returns the update date; it is null until set or loaded, even though the column is not null.
    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    // A caller creating a row needs to call this, since the column has no default.
    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public Datetime getStockLackDate_() {
        return StockLackDate_;
    }

    // Like setUpdateDate_, this must be called before inserting a new row because the column is
    // not null.
    public void setStockLackDate_(Datetime stockLackDate_) {
        StockLackDate_ = stockLackDate_;
    }

    // The in-transit accessors from here to setWayStockWarn15_ follow one pattern per slot. Adding
    // a slot takes four fields, four column annotations and eight accessors.
    public Datetime getAHDate1_() {
        return AHDate1_;
    }

    public void setAHDate1_(Datetime AHDate1_) {
        this.AHDate1_ = AHDate1_;
    }

    public Double getWayStock1_() {
        return WayStock1_;
    }

    // Stores the slot 1 quantity; nothing here requires AHDate1_ or ArrivalDate1_ to be set
    // alongside it.
    public void setWayStock1_(Double wayStock1_) {
        WayStock1_ = wayStock1_;
    }

    public Datetime getArrivalDate1_() {
        return ArrivalDate1_;
    }

    public void setArrivalDate1_(Datetime arrivalDate1_) {
        ArrivalDate1_ = arrivalDate1_;
    }

    // Returns the slot 1 warning value, null until set.
    public Integer getWayStockWarn1_() {
        return WayStockWarn1_;
    }

    public void setWayStockWarn1_(Integer wayStockWarn1_) {
        WayStockWarn1_ = wayStockWarn1_;
    }

    // Slot 2 accessors, identical in shape to slot 1.
    public Datetime getAHDate2_() {
        return AHDate2_;
    }

    public void setAHDate2_(Datetime AHDate2_) {
        this.AHDate2_ = AHDate2_;
    }

    public Double getWayStock2_() {
        return WayStock2_;
    }

    public void setWayStock2_(Double wayStock2_) {
        WayStock2_ = wayStock2_;
    }

    public Datetime getArrivalDate2_() {
        return ArrivalDate2_;
    }

    public void setArrivalDate2_(Datetime arrivalDate2_) {
        ArrivalDate2_ = arrivalDate2_;
    }

    public Integer getWayStockWarn2_() {
        return WayStockWarn2_;
    }

    public void setWayStockWarn2_(Integer wayStockWarn2_) {
        WayStockWarn2_ = wayStockWarn2_;
    }

    public Datetime getAHDate3_() {
        return AHDate3_;
    }

    public void setAHDate3_(Datetime AHDate3_) {
        this.AHDate3_ = AHDate3_;
    }

    public Double getWayStock3_() {
        return WayStock3_;
    }

    public void setWayStock3_(Double wayStock3_) {
        WayStock3_ = wayStock3_;
    }

    public Datetime getArrivalDate3_() {
        return ArrivalDate3_;
    }

    public void setArrivalDate3_(Datetime arrivalDate3_) {
        ArrivalDate3_ = arrivalDate3_;
    }

    public Integer getWayStockWarn3_() {
        return WayStockWarn3_;
    }

    public void setWayStockWarn3_(Integer wayStockWarn3_) {
        WayStockWarn3_ = wayStockWarn3_;
    }

    public Datetime getAHDate4_() {
        return AHDate4_;
    }

    public void setAHDate4_(Datetime AHDate4_) {
        this.AHDate4_ = AHDate4_;
    }

    public Double getWayStock4_() {
        return WayStock4_;
    }

    public void setWayStock4_(Double wayStock4_) {
        WayStock4_ = wayStock4_;
    }

    public Datetime getArrivalDate4_() {
        return ArrivalDate4_;
    }

    public void setArrivalDate4_(Datetime arrivalDate4_) {
        ArrivalDate4_ = arrivalDate4_;
    }

    public Integer getWayStockWarn4_() {
        return WayStockWarn4_;
    }

    public void setWayStockWarn4_(Integer wayStockWarn4_) {
        WayStockWarn4_ = wayStockWarn4_;
    }

    // Slot 5 accessors; there is no indexed getter, so code looping over slots must name each
    // method.
    public Datetime getAHDate5_() {
        return AHDate5_;
    }

    public void setAHDate5_(Datetime AHDate5_) {
        this.AHDate5_ = AHDate5_;
    }

    public Double getWayStock5_() {
        return WayStock5_;
    }

    public void setWayStock5_(Double wayStock5_) {
        WayStock5_ = wayStock5_;
    }

    public Datetime getArrivalDate5_() {
        return ArrivalDate5_;
    }

    public void setArrivalDate5_(Datetime arrivalDate5_) {
        ArrivalDate5_ = arrivalDate5_;
    }

    public Integer getWayStockWarn5_() {
        return WayStockWarn5_;
    }

    public void setWayStockWarn5_(Integer wayStockWarn5_) {
        WayStockWarn5_ = wayStockWarn5_;
    }

    public Datetime getAHDate6_() {
        return AHDate6_;
    }

    public void setAHDate6_(Datetime AHDate6_) {
        this.AHDate6_ = AHDate6_;
    }

    public Double getWayStock6_() {
        return WayStock6_;
    }

    public void setWayStock6_(Double wayStock6_) {
        WayStock6_ = wayStock6_;
    }

    public Datetime getArrivalDate6_() {
        return ArrivalDate6_;
    }

    public void setArrivalDate6_(Datetime arrivalDate6_) {
        ArrivalDate6_ = arrivalDate6_;
    }

    public Integer getWayStockWarn6_() {
        return WayStockWarn6_;
    }

    public void setWayStockWarn6_(Integer wayStockWarn6_) {
        WayStockWarn6_ = wayStockWarn6_;
    }

    public Datetime getAHDate7_() {
        return AHDate7_;
    }

    public void setAHDate7_(Datetime AHDate7_) {
        this.AHDate7_ = AHDate7_;
    }

    public Double getWayStock7_() {
        return WayStock7_;
    }

    public void setWayStock7_(Double wayStock7_) {
        WayStock7_ = wayStock7_;
    }

    public Datetime getArrivalDate7_() {
        return ArrivalDate7_;
    }

    public void setArrivalDate7_(Datetime arrivalDate7_) {
        ArrivalDate7_ = arrivalDate7_;
    }

    public Integer getWayStockWarn7_() {
        return WayStockWarn7_;
    }

    public void setWayStockWarn7_(Integer wayStockWarn7_) {
        WayStockWarn7_ = wayStockWarn7_;
    }

    public Datetime getAHDate8_() {
        return AHDate8_;
    }

    public void setAHDate8_(Datetime AHDate8_) {
        this.AHDate8_ = AHDate8_;
    }

    public Double getWayStock8_() {
        return WayStock8_;
    }

    public void setWayStock8_(Double wayStock8_) {
        WayStock8_ = wayStock8_;
    }

    public Datetime getArrivalDate8_() {
        return ArrivalDate8_;
    }

    public void setArrivalDate8_(Datetime arrivalDate8_) {
        ArrivalDate8_ = arrivalDate8_;
    }

    public Integer getWayStockWarn8_() {
        return WayStockWarn8_;
    }

    public void setWayStockWarn8_(Integer wayStockWarn8_) {
        WayStockWarn8_ = wayStockWarn8_;
    }

    public Datetime getAHDate9_() {
        return AHDate9_;
    }

    public void setAHDate9_(Datetime AHDate9_) {
        this.AHDate9_ = AHDate9_;
    }

    public Double getWayStock9_() {
        return WayStock9_;
    }

    public void setWayStock9_(Double wayStock9_) {
        WayStock9_ = wayStock9_;
    }

    public Datetime getArrivalDate9_() {
        return ArrivalDate9_;
    }

    public void setArrivalDate9_(Datetime arrivalDate9_) {
        ArrivalDate9_ = arrivalDate9_;
    }

    public Integer getWayStockWarn9_() {
        return WayStockWarn9_;
    }

    public void setWayStockWarn9_(Integer wayStockWarn9_) {
        WayStockWarn9_ = wayStockWarn9_;
    }

    // Slot 10 accessors, the same shape as the others.
    public Datetime getAHDate10_() {
        return AHDate10_;
    }

    public void setAHDate10_(Datetime AHDate10_) {
        this.AHDate10_ = AHDate10_;
    }

    public Double getWayStock10_() {
        return WayStock10_;
    }

    public void setWayStock10_(Double wayStock10_) {
        WayStock10_ = wayStock10_;
    }

    public Datetime getArrivalDate10_() {
        return ArrivalDate10_;
    }

    public void setArrivalDate10_(Datetime arrivalDate10_) {
        ArrivalDate10_ = arrivalDate10_;
    }

    public Integer getWayStockWarn10_() {
        return WayStockWarn10_;
    }

    public void setWayStockWarn10_(Integer wayStockWarn10_) {
        WayStockWarn10_ = wayStockWarn10_;
    }

    public Datetime getAHDate11_() {
        return AHDate11_;
    }

    public void setAHDate11_(Datetime AHDate11_) {
        this.AHDate11_ = AHDate11_;
    }

    public Double getWayStock11_() {
        return WayStock11_;
    }

    public void setWayStock11_(Double wayStock11_) {
        WayStock11_ = wayStock11_;
    }

    public Datetime getArrivalDate11_() {
        return ArrivalDate11_;
    }

    public void setArrivalDate11_(Datetime arrivalDate11_) {
        ArrivalDate11_ = arrivalDate11_;
    }

    public Integer getWayStockWarn11_() {
        return WayStockWarn11_;
    }

    public void setWayStockWarn11_(Integer wayStockWarn11_) {
        WayStockWarn11_ = wayStockWarn11_;
    }

    public Datetime getAHDate12_() {
        return AHDate12_;
    }

    public void setAHDate12_(Datetime AHDate12_) {
        this.AHDate12_ = AHDate12_;
    }

    public Double getWayStock12_() {
        return WayStock12_;
    }

    public void setWayStock12_(Double wayStock12_) {
        WayStock12_ = wayStock12_;
    }

    public Datetime getArrivalDate12_() {
        return ArrivalDate12_;
    }

    public void setArrivalDate12_(Datetime arrivalDate12_) {
        ArrivalDate12_ = arrivalDate12_;
    }

    public Integer getWayStockWarn12_() {
        return WayStockWarn12_;
    }

    public void setWayStockWarn12_(Integer wayStockWarn12_) {
        WayStockWarn12_ = wayStockWarn12_;
    }

    public Datetime getAHDate13_() {
        return AHDate13_;
    }

    public void setAHDate13_(Datetime AHDate13_) {
        this.AHDate13_ = AHDate13_;
    }

    public Double getWayStock13_() {
        return WayStock13_;
    }

    public void setWayStock13_(Double wayStock13_) {
        WayStock13_ = wayStock13_;
    }

    public Datetime getArrivalDate13_() {
        return ArrivalDate13_;
    }

    public void setArrivalDate13_(Datetime arrivalDate13_) {
        ArrivalDate13_ = arrivalDate13_;
    }

    public Integer getWayStockWarn13_() {
        return WayStockWarn13_;
    }

    public void setWayStockWarn13_(Integer wayStockWarn13_) {
        WayStockWarn13_ = wayStockWarn13_;
    }

    public Datetime getAHDate14_() {
        return AHDate14_;
    }

    public void setAHDate14_(Datetime AHDate14_) {
        this.AHDate14_ = AHDate14_;
    }

    public Double getWayStock14_() {
        return WayStock14_;
    }

    public void setWayStock14_(Double wayStock14_) {
        WayStock14_ = wayStock14_;
    }

    public Datetime getArrivalDate14_() {
        return ArrivalDate14_;
    }

    public void setArrivalDate14_(Datetime arrivalDate14_) {
        ArrivalDate14_ = arrivalDate14_;
    }

    public Integer getWayStockWarn14_() {
        return WayStockWarn14_;
    }

    public void setWayStockWarn14_(Integer wayStockWarn14_) {
        WayStockWarn14_ = wayStockWarn14_;
    }

    // Slot 15 accessors, the last in-transit slot.
    public Datetime getAHDate15_() {
        return AHDate15_;
    }

    public void setAHDate15_(Datetime AHDate15_) {
        this.AHDate15_ = AHDate15_;
    }

    public Double getWayStock15_() {
        return WayStock15_;
    }

    public void setWayStock15_(Double wayStock15_) {
        WayStock15_ = wayStock15_;
    }

    public Datetime getArrivalDate15_() {
        return ArrivalDate15_;
    }

    public void setArrivalDate15_(Datetime arrivalDate15_) {
        ArrivalDate15_ = arrivalDate15_;
    }

    public Integer getWayStockWarn15_() {
        return WayStockWarn15_;
    }

    // Final in-transit setter; it stores the value unchecked.
    public void setWayStockWarn15_(Integer wayStockWarn15_) {
        WayStockWarn15_ = wayStockWarn15_;
    }

    // The suggestion accessors from here to the end follow a six-per-group pattern for groups 1 to
    // 3.
    public Datetime getSuggestShipDate1_() {
        return SuggestShipDate1_;
    }

    public void setSuggestShipDate1_(Datetime suggestShipDate1_) {
        SuggestShipDate1_ = suggestShipDate1_;
    }

    public Double getSuggestShipNum1_() {
        return SuggestShipNum1_;
    }

    // Stores the suggested ship quantity for group 1 without rounding to the column's four
    // decimals.
    public void setSuggestShipNum1_(Double suggestShipNum1_) {
        SuggestShipNum1_ = suggestShipNum1_;
    }

    public Datetime getSuggestDate1_() {
        return SuggestDate1_;
    }

    public void setSuggestDate1_(Datetime suggestDate1_) {
        SuggestDate1_ = suggestDate1_;
    }

    // Returns group 1 warning days; unboxing it to int fails when it is null.
    public Integer getWarnDays1_() {
        return WarnDays1_;
    }

    public void setWarnDays1_(Integer warnDays1_) {
        WarnDays1_ = warnDays1_;
    }

    public Datetime getSuggestPurDate1_() {
        return SuggestPurDate1_;
    }

    public void setSuggestPurDate1_(Datetime suggestPurDate1_) {
        SuggestPurDate1_ = suggestPurDate1_;
    }

    public Double getSuggestPurNum1_() {
        return SuggestPurNum1_;
    }

    // Stores the group 1 purchase quantity as given; negative or null values are accepted.
    public void setSuggestPurNum1_(Double suggestPurNum1_) {
        SuggestPurNum1_ = suggestPurNum1_;
    }

    // Group 2 suggestion accessors, the same shape as group 1.
    public Datetime getSuggestShipDate2_() {
        return SuggestShipDate2_;
    }

    public void setSuggestShipDate2_(Datetime suggestShipDate2_) {
        SuggestShipDate2_ = suggestShipDate2_;
    }

    public Double getSuggestShipNum2_() {
        return SuggestShipNum2_;
    }

    public void setSuggestShipNum2_(Double suggestShipNum2_) {
        SuggestShipNum2_ = suggestShipNum2_;
    }

    public Datetime getSuggestDate2_() {
        return SuggestDate2_;
    }

    public void setSuggestDate2_(Datetime suggestDate2_) {
        SuggestDate2_ = suggestDate2_;
    }

    public Integer getWarnDays2_() {
        return WarnDays2_;
    }

    public void setWarnDays2_(Integer warnDays2_) {
        WarnDays2_ = warnDays2_;
    }

    public Datetime getSuggestPurDate2_() {
        return SuggestPurDate2_;
    }

    public void setSuggestPurDate2_(Datetime suggestPurDate2_) {
        SuggestPurDate2_ = suggestPurDate2_;
    }

    public Double getSuggestPurNum2_() {
        return SuggestPurNum2_;
    }

    public void setSuggestPurNum2_(Double suggestPurNum2_) {
        SuggestPurNum2_ = suggestPurNum2_;
    }

    // Group 3 suggestion accessors, the last group.
    public Datetime getSuggestShipDate3_() {
        return SuggestShipDate3_;
    }

    public void setSuggestShipDate3_(Datetime suggestShipDate3_) {
        SuggestShipDate3_ = suggestShipDate3_;
    }

    public Double getSuggestShipNum3_() {
        return SuggestShipNum3_;
    }

    public void setSuggestShipNum3_(Double suggestShipNum3_) {
        SuggestShipNum3_ = suggestShipNum3_;
    }

    public Datetime getSuggestDate3_() {
        return SuggestDate3_;
    }

    public void setSuggestDate3_(Datetime suggestDate3_) {
        SuggestDate3_ = suggestDate3_;
    }

    public Integer getWarnDays3_() {
        return WarnDays3_;
    }

    public void setWarnDays3_(Integer warnDays3_) {
        WarnDays3_ = warnDays3_;
    }

    public Datetime getSuggestPurDate3_() {
        return SuggestPurDate3_;
    }

    public void setSuggestPurDate3_(Datetime suggestPurDate3_) {
        SuggestPurDate3_ = suggestPurDate3_;
    }

    // Returns the final suggested purchase quantity, null until set or loaded.
    public Double getSuggestPurNum3_() {
        return SuggestPurNum3_;
    }

    // Last setter in the class; it stores the value unchecked, like every other setter.
    public void setSuggestPurNum3_(Double suggestPurNum3_) {
        SuggestPurNum3_ = suggestPurNum3_;
    }
}
