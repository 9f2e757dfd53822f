/*
 * Describes one sales-forecast row in a MySQL table: a record with a generated integer key, scoped
 * by company, year, sales code and part code. Each row carries twelve monthly groups of forecast,
 * shipped, ordered, adjusted, remaining and available quantities, plus current-year totals,
 * remaining totals and last-year monthly sales. The class holds data only: every getter returns
 * its field as-is, and every setter stores its argument with no check or calculation. Any
 * agreement between monthly figures and totals therefore depends on the code that fills the
 * object. It is annotated as a Spring component and as a JPA entity, and it extends CustomEntity.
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
@Table(name = "saleforecast", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_Part", columnList = "CorpNo_,PartCode_"),
        @Index(name = "IX_CorpNo_Year", columnList = "CorpNo_,Year_,Status_,CurrentTotalNum_"),
        @Index(name = "IX_CorpNo_Sales", columnList = "CorpNo_,SalesCode_,Status_,CurrentTotalNum_"),
        @Index(name = "IX_CorpNo_Finish", columnList = "CorpNo_,Year_,Finish_"),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,Year_,PartCode_,SalesCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("销售预测表")
public class Saleforecast extends CustomEntity {

    // Primary key, marked @GeneratedValue, so callers normally leave it null on a new object. As a
    // boxed Integer it stays null until a value is assigned. The unique PRIMARY index above is
    // declared on this column alone.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    // Company number, required and up to 10 characters. It leads every secondary index, so queries
    // that omit it cannot use them.
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    // Four-digit year, required. It is the second column of IX_CorpNo_Year, IX_CorpNo_Finish and
    // IX_CorpNo_, which makes company plus year the cheapest common filter.
    @Column(name = "年份", nullable = false, length = 4)
    private Integer Year_;
    // Sales code, required and up to 10 characters. It is the second column of IX_CorpNo_Sales but
    // the last column of IX_CorpNo_.
    @Column(name = "业务代码", nullable = false, length = 10)
    private String SalesCode_;
    // Part code, required and up to 18 characters. IX_CorpNo_Part indexes it directly after the
    // company, with no year, so a part can be looked up across all years.
    @Column(name = "商品料号", nullable = false, length = 18)
    private String PartCode_;
    // Wholesale unit price in a column of precision 18 and scale 4, which leaves 18 - 4 = 14
    // digits before the decimal point. The value is held in memory as a Double, so a figure such
    // as 1.23456 has more decimals than the column's four. @Describe gives 0.0000 as its default.
    @Column(name = "批发价", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutUP2_;
    // Review status with a @Describe default of -1, unlike Status_, whose default is 0.
    // IX_CorpNo_Finish pairs it with company and year for filtering by this state. Reading it into
    // an int while it is null throws a NullPointerException on unboxing.
    @Column(name = "审核状态", nullable = false, length = 11)
    @Describe(def = "-1")
    private Integer Finish_;
    // Product status with a @Describe default of 0. It sits just before CurrentTotalNum_ in both
    // IX_CorpNo_Year and IX_CorpNo_Sales, so filters on status can still use those indexes.
    @Column(name = "商品状态", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer Status_;
    // Cost-center code of up to 10 characters. Unlike the key fields it has no nullable=false and
    // no @Describe default, so null is a normal value here.
    @Column(name = "所属成本中心", length = 10)
    private String CostType_;
    // Its label lists 0 for salesperson rows and 1 for department-summary rows. It is nullable and
    // has no default, so code reading it has to handle null as well as those two values.
    @Column(name = "组别(0.业务员1.部门汇总)", length = 11)
    private Integer Group_;

    // Each month from 1 to 12 repeats the same six fields with the month number as suffix:
    // forecast quantity, shipped quantity, order quantity, transferred forecast, remaining presale
    // and available quantity. In each group the forecast, shipped and transferred columns are
    // nullable=false, while order, remaining and available are nullable. All six declare a 0.0000
    // default with scale 4.
    @Column(name = "今年1月预测数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentMonth1_;
    // Shipped quantity for January, required. Nothing in this class subtracts it from the forecast
    // or from any other field.
    @Column(name = "今年1月出货量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum1_;
    // January order quantity. It has no nullable=false, so null can reach the table even though a
    // 0.0000 default is declared.
    @Column(name = "今年1月订单量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OrdNum1_;
    // January transferred-forecast quantity, required. It is stored independently, and no
    // arithmetic in this class adds it to CurrentMonth1_.
    @Column(name = "今年1月借调预测量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjustNum1_;
    // January remaining presale quantity, nullable. It is not derived here from forecast, shipped
    // or ordered figures, so it holds whatever a caller last set.
    @Column(name = "当年1月剩余预售量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainNum1_;
    // January available quantity, nullable and not computed in this class. It closes the six-field
    // group for month 1.
    @Column(name = "当年1月可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum1_;

    // February group, with the same six fields and the same nullable pattern as January.
    @Column(name = "今年2月预测数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentMonth2_;
    @Column(name = "今年2月出货量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum2_;
    @Column(name = "今年2月订单量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OrdNum2_;
    @Column(name = "今年2月借调预测量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjustNum2_;
    @Column(name = "当年2月剩余预售量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainNum2_;
    @Column(name = "当年2月可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum2_;

    // March group, laid out exactly like January's.
    @Column(name = "今年3月预测数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentMonth3_;
    @Column(name = "今年3月出货量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum3_;
    @Column(name = "今年3月订单量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OrdNum3_;
    @Column(name = "今年3月借调预测量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjustNum3_;
    @Column(name = "当年3月剩余预售量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainNum3_;
    @Column(name = "当年3月可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum3_;

    // April group, with the same column rules as the other months.
    @Column(name = "今年4月预测数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentMonth4_;
    @Column(name = "今年4月出货量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum4_;
    @Column(name = "今年4月订单量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OrdNum4_;
    @Column(name = "今年4月借调预测量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjustNum4_;
    @Column(name = "当年4月剩余预售量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainNum4_;
    @Column(name = "当年4月可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum4_;

    // May group. Its forecast, shipped and transferred fields are required and the other three are
    // nullable, as in every month.
    @Column(name = "今年5月预测数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentMonth5_;
    @Column(name = "今年5月出货量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum5_;
    @Column(name = "今年5月订单量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OrdNum5_;
    @Column(name = "今年5月借调预测量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjustNum5_;
    @Column(name = "当年5月剩余预售量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainNum5_;
    @Column(name = "当年5月可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum5_;

    // June group, following the shared monthly layout.
    @Column(name = "今年6月预测数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentMonth6_;
    @Column(name = "今年6月出货量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum6_;
    @Column(name = "今年6月订单量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OrdNum6_;
    @Column(name = "今年6月借调预测量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjustNum6_;
    @Column(name = "当年6月剩余预售量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainNum6_;
    @Column(name = "当年6月可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum6_;

    // July group, following the shared monthly layout.
    @Column(name = "今年7月预测数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentMonth7_;
    @Column(name = "今年7月出货量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum7_;
    @Column(name = "今年7月订单量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OrdNum7_;
    @Column(name = "今年7月借调预测量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjustNum7_;
    @Column(name = "当年7月剩余预售量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainNum7_;
    @Column(name = "当年7月可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum7_;

    // August group, following the shared monthly layout.
    @Column(name = "今年8月预测数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentMonth8_;
    @Column(name = "今年8月出货量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum8_;
    @Column(name = "今年8月订单量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OrdNum8_;
    @Column(name = "今年8月借调预测量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjustNum8_;
    @Column(name = "当年8月剩余预售量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainNum8_;
    @Column(name = "当年8月可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum8_;

    // September group, following the shared monthly layout.
    @Column(name = "今年9月预测数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentMonth9_;
    @Column(name = "今年9月出货量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum9_;
    @Column(name = "今年9月订单量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OrdNum9_;
    @Column(name = "今年9月借调预测量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjustNum9_;
    @Column(name = "当年9月剩余预售量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainNum9_;
    @Column(name = "当年9月可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum9_;

    // October group. The month number moves to two digits in the field names, for example
    // CurrentMonth10_.
    @Column(name = "今年10月预测数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentMonth10_;
    @Column(name = "今年10月出货量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum10_;
    @Column(name = "今年10月订单量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OrdNum10_;
    @Column(name = "今年10月借调预测量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjustNum10_;
    @Column(name = "当年10月剩余预售量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainNum10_;
    @Column(name = "当年10月可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum10_;

    // November group, following the shared monthly layout.
    @Column(name = "今年11月预测数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentMonth11_;
    @Column(name = "今年11月出货量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum11_;
    @Column(name = "今年11月订单量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OrdNum11_;
    @Column(name = "今年11月借调预测量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjustNum11_;
    @Column(name = "当年11月剩余预售量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainNum11_;
    @Column(name = "当年11月可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum11_;

    // December group, the last of the twelve. Code that loops over months by building field names
    // runs from suffix 1 to 12.
    @Column(name = "今年12月预测数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentMonth12_;
    @Column(name = "今年12月出货量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum12_;
    @Column(name = "今年12月订单量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OrdNum12_;
    @Column(name = "今年12月借调预测量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjustNum12_;
    @Column(name = "当年12月剩余预售量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainNum12_;
    @Column(name = "当年12月可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum12_;

    // Current-year total quantity, required. It is stored, not summed. If a caller changes a
    // monthly forecast, this total stays as it was unless it is also set. For example, raising
    // CurrentMonth3_ from 10 to 15 leaves a total of 120 still at 120. It is the last column of
    // IX_CorpNo_Year and IX_CorpNo_Sales.
    @Column(name = "今年销售总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentTotalNum_;
    // Current-year total amount, required, with the same 14-digit integer part and four decimals
    // as the other decimal columns. No multiplication by OutUP2_ happens in this class.
    @Column(name = "今年销售总金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurrentTotalAmount_;
    // Remaining total quantity for the year, nullable, unlike CurrentTotalNum_. It is not
    // recomputed from the RemainNum fields.
    @Column(name = "今年剩余总数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainTotalNum_;
    // Remaining total amount, nullable and set only through its setter.
    @Column(name = "今年剩余总金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double RemainTotalAmount_;

    // Last year's monthly sales quantities, January through December. All twelve are required and
    // default to 0.0000, and they sit beside the current-year months so both years travel in one
    // row.
    @Column(name = "去年1月销售数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearMonth1_;
    // February of last year, with the same rules as LastYearMonth1_.
    @Column(name = "去年2月销售数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearMonth2_;
    @Column(name = "去年3月销售数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearMonth3_;
    @Column(name = "去年4月销售数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearMonth4_;
    @Column(name = "去年5月销售数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearMonth5_;
    @Column(name = "去年6月销售数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearMonth6_;
    // July of last year. The numbering continues in the same pattern up to LastYearMonth12_.
    @Column(name = "去年7月销售数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearMonth7_;
    @Column(name = "去年8月销售数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearMonth8_;
    @Column(name = "去年9月销售数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearMonth9_;
    @Column(name = "去年10月销售数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearMonth10_;
    @Column(name = "去年11月销售数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearMonth11_;
    // December of last year, the final monthly figure before the yearly totals.
    @Column(name = "去年12月销售数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearMonth12_;
    // Last year's total quantity, required. Like the current-year total, it is independent of the
    // twelve LastYearMonth fields it sits beside.
    @Column(name = "去年销售总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearTotalNum_;
    // Last year's total amount, required, and the last mapped column of the row.
    @Column(name = "去年销售总金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LastYearTotalAmount_;

    // Returns the key as stored. It is null for an object that has not been assigned a key.
    public Integer getUID_() {
        return UID_;
    }

    // Stores any Integer, including null. This is the only setter that writes through this.,
    // because its parameter has the same name as the field.
    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    // Returns the company number without trimming or validation.
    public String getCorpNo_() {
        return CorpNo_;
    }

    // Accepts null even though the column is nullable=false. Any rejection of null happens outside
    // this class.
    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    // Returns a boxed Integer, so unboxing it to int while it is null throws a
    // NullPointerException.
    public Integer getYear_() {
        return Year_;
    }

    // Stores the year without range checking. A five-digit value is accepted here despite the
    // declared length of 4.
    public void setYear_(Integer year_) {
        Year_ = year_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    // Returns the part code used by IX_CorpNo_Part and IX_CorpNo_.
    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    // Returns the price as a Double, keeping any binary rounding of values such as 0.1.
    public Double getOutUP2_() {
        return OutUP2_;
    }

    public void setOutUP2_(Double outUP2_) {
        OutUP2_ = outUP2_;
    }

    // Returns the review state, which is null until set or loaded.
    public Integer getFinish_() {
        return Finish_;
    }

    public void setFinish_(Integer finish_) {
        Finish_ = finish_;
    }

    // Returns the product status as a boxed Integer, or null until set or loaded.
    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public String getCostType_() {
        return CostType_;
    }

    public void setCostType_(String costType_) {
        CostType_ = costType_;
    }

    // May return null, 0, 1 or any other Integer, because the setter does not limit it to the two
    // values in the label.
    public Integer getGroup_() {
        return Group_;
    }

    // Stores the group code as given, with no check that it is 0 or 1.
    public void setGroup_(Integer group_) {
        Group_ = group_;
    }

    // Returns January's forecast quantity. This getter and the setter below are the pattern
    // repeated for all six fields of each month.
    public Double getCurrentMonth1_() {
        return CurrentMonth1_;
    }

    // Stores January's forecast only. It does not touch CurrentTotalNum_ or any other month.
    public void setCurrentMonth1_(Double currentMonth1_) {
        CurrentMonth1_ = currentMonth1_;
    }

    public Double getOutNum1_() {
        return OutNum1_;
    }

    public void setOutNum1_(Double outNum1_) {
        OutNum1_ = outNum1_;
    }

    public Double getOrdNum1_() {
        return OrdNum1_;
    }

    public void setOrdNum1_(Double ordNum1_) {
        OrdNum1_ = ordNum1_;
    }

    public Double getAdjustNum1_() {
        return AdjustNum1_;
    }

    public void setAdjustNum1_(Double adjustNum1_) {
        AdjustNum1_ = adjustNum1_;
    }

    public Double getRemainNum1_() {
        return RemainNum1_;
    }

    public void setRemainNum1_(Double remainNum1_) {
        RemainNum1_ = remainNum1_;
    }

    public Double getAvaiNum1_() {
        return AvaiNum1_;
    }

    public void setAvaiNum1_(Double avaiNum1_) {
        AvaiNum1_ = avaiNum1_;
    }

    public Double getCurrentMonth2_() {
        return CurrentMonth2_;
    }

    public void setCurrentMonth2_(Double currentMonth2_) {
        CurrentMonth2_ = currentMonth2_;
    }

    public Double getOutNum2_() {
        return OutNum2_;
    }

    public void setOutNum2_(Double outNum2_) {
        OutNum2_ = outNum2_;
    }

    public Double getOrdNum2_() {
        return OrdNum2_;
    }

    public void setOrdNum2_(Double ordNum2_) {
        OrdNum2_ = ordNum2_;
    }

    public Double getAdjustNum2_() {
        return AdjustNum2_;
    }

    public void setAdjustNum2_(Double adjustNum2_) {
        AdjustNum2_ = adjustNum2_;
    }

    public Double getRemainNum2_() {
        return RemainNum2_;
    }

    public void setRemainNum2_(Double remainNum2_) {
        RemainNum2_ = remainNum2_;
    }

    public Double getAvaiNum2_() {
        return AvaiNum2_;
    }

    public void setAvaiNum2_(Double avaiNum2_) {
        AvaiNum2_ = avaiNum2_;
    }

    public Double getCurrentMonth3_() {
        return CurrentMonth3_;
    }

    public void setCurrentMonth3_(Double currentMonth3_) {
        CurrentMonth3_ = currentMonth3_;
    }

    public Double getOutNum3_() {
        return OutNum3_;
    }

    public void setOutNum3_(Double outNum3_) {
        OutNum3_ = outNum3_;
    }

    public Double getOrdNum3_() {
        return OrdNum3_;
    }

    public void setOrdNum3_(Double ordNum3_) {
        OrdNum3_ = ordNum3_;
    }

    public Double getAdjustNum3_() {
        return AdjustNum3_;
    }

    public void setAdjustNum3_(Double adjustNum3_) {
        AdjustNum3_ = adjustNum3_;
    }

    public Double getRemainNum3_() {
        return RemainNum3_;
    }

    public void setRemainNum3_(Double remainNum3_) {
        RemainNum3_ = remainNum3_;
    }

    public Double getAvaiNum3_() {
        return AvaiNum3_;
    }

    public void setAvaiNum3_(Double avaiNum3_) {
        AvaiNum3_ = avaiNum3_;
    }

    public Double getCurrentMonth4_() {
        return CurrentMonth4_;
    }

    public void setCurrentMonth4_(Double currentMonth4_) {
        CurrentMonth4_ = currentMonth4_;
    }

    public Double getOutNum4_() {
        return OutNum4_;
    }

    public void setOutNum4_(Double outNum4_) {
        OutNum4_ = outNum4_;
    }

    public Double getOrdNum4_() {
        return OrdNum4_;
    }

    public void setOrdNum4_(Double ordNum4_) {
        OrdNum4_ = ordNum4_;
    }

    public Double getAdjustNum4_() {
        return AdjustNum4_;
    }

    public void setAdjustNum4_(Double adjustNum4_) {
        AdjustNum4_ = adjustNum4_;
    }

    public Double getRemainNum4_() {
        return RemainNum4_;
    }

    public void setRemainNum4_(Double remainNum4_) {
        RemainNum4_ = remainNum4_;
    }

    public Double getAvaiNum4_() {
        return AvaiNum4_;
    }

    public void setAvaiNum4_(Double avaiNum4_) {
        AvaiNum4_ = avaiNum4_;
    }

    public Double getCurrentMonth5_() {
        return CurrentMonth5_;
    }

    public void setCurrentMonth5_(Double currentMonth5_) {
        CurrentMonth5_ = currentMonth5_;
    }

    public Double getOutNum5_() {
        return OutNum5_;
    }

    public void setOutNum5_(Double outNum5_) {
        OutNum5_ = outNum5_;
    }

    public Double getOrdNum5_() {
        return OrdNum5_;
    }

    public void setOrdNum5_(Double ordNum5_) {
        OrdNum5_ = ordNum5_;
    }

    public Double getAdjustNum5_() {
        return AdjustNum5_;
    }

    public void setAdjustNum5_(Double adjustNum5_) {
        AdjustNum5_ = adjustNum5_;
    }

    public Double getRemainNum5_() {
        return RemainNum5_;
    }

    public void setRemainNum5_(Double remainNum5_) {
        RemainNum5_ = remainNum5_;
    }

    public Double getAvaiNum5_() {
        return AvaiNum5_;
    }

    public void setAvaiNum5_(Double avaiNum5_) {
        AvaiNum5_ = avaiNum5_;
    }

    public Double getCurrentMonth6_() {
        return CurrentMonth6_;
    }

    public void setCurrentMonth6_(Double currentMonth6_) {
        CurrentMonth6_ = currentMonth6_;
    }

    public Double getOutNum6_() {
        return OutNum6_;
    }

    public void setOutNum6_(Double outNum6_) {
        OutNum6_ = outNum6_;
    }

    public Double getOrdNum6_() {
        return OrdNum6_;
    }

    public void setOrdNum6_(Double ordNum6_) {
        OrdNum6_ = ordNum6_;
    }

    public Double getAdjustNum6_() {
        return AdjustNum6_;
    }

    public void setAdjustNum6_(Double adjustNum6_) {
        AdjustNum6_ = adjustNum6_;
    }

    public Double getRemainNum6_() {
        return RemainNum6_;
    }

    public void setRemainNum6_(Double remainNum6_) {
        RemainNum6_ = remainNum6_;
    }

    public Double getAvaiNum6_() {
        return AvaiNum6_;
    }

    public void setAvaiNum6_(Double avaiNum6_) {
        AvaiNum6_ = avaiNum6_;
    }

    public Double getCurrentMonth7_() {
        return CurrentMonth7_;
    }

    public void setCurrentMonth7_(Double currentMonth7_) {
        CurrentMonth7_ = currentMonth7_;
    }

    public Double getOutNum7_() {
        return OutNum7_;
    }

    public void setOutNum7_(Double outNum7_) {
        OutNum7_ = outNum7_;
    }

    public Double getOrdNum7_() {
        return OrdNum7_;
    }

    public void setOrdNum7_(Double ordNum7_) {
        OrdNum7_ = ordNum7_;
    }

    public Double getAdjustNum7_() {
        return AdjustNum7_;
    }

    public void setAdjustNum7_(Double adjustNum7_) {
        AdjustNum7_ = adjustNum7_;
    }

    public Double getRemainNum7_() {
        return RemainNum7_;
    }

    public void setRemainNum7_(Double remainNum7_) {
        RemainNum7_ = remainNum7_;
    }

    public Double getAvaiNum7_() {
        return AvaiNum7_;
    }

    public void setAvaiNum7_(Double avaiNum7_) {
        AvaiNum7_ = avaiNum7_;
    }

    public Double getCurrentMonth8_() {
        return CurrentMonth8_;
    }

    public void setCurrentMonth8_(Double currentMonth8_) {
        CurrentMonth8_ = currentMonth8_;
    }

    public Double getOutNum8_() {
        return OutNum8_;
    }

    public void setOutNum8_(Double outNum8_) {
        OutNum8_ = outNum8_;
    }

    public Double getOrdNum8_() {
        return OrdNum8_;
    }

    public void setOrdNum8_(Double ordNum8_) {
        OrdNum8_ = ordNum8_;
    }

    public Double getAdjustNum8_() {
        return AdjustNum8_;
    }

    public void setAdjustNum8_(Double adjustNum8_) {
        AdjustNum8_ = adjustNum8_;
    }

    public Double getRemainNum8_() {
        return RemainNum8_;
    }

    public void setRemainNum8_(Double remainNum8_) {
        RemainNum8_ = remainNum8_;
    }

    public Double getAvaiNum8_() {
        return AvaiNum8_;
    }

    public void setAvaiNum8_(Double avaiNum8_) {
        AvaiNum8_ = avaiNum8_;
    }

    public Double getCurrentMonth9_() {
        return CurrentMonth9_;
    }

    public void setCurrentMonth9_(Double currentMonth9_) {
        CurrentMonth9_ = currentMonth9_;
    }

    public Double getOutNum9_() {
        return OutNum9_;
    }

    public void setOutNum9_(Double outNum9_) {
        OutNum9_ = outNum9_;
    }

    public Double getOrdNum9_() {
        return OrdNum9_;
    }

    public void setOrdNum9_(Double ordNum9_) {
        OrdNum9_ = ordNum9_;
    }

    public Double getAdjustNum9_() {
        return AdjustNum9_;
    }

    public void setAdjustNum9_(Double adjustNum9_) {
        AdjustNum9_ = adjustNum9_;
    }

    public Double getRemainNum9_() {
        return RemainNum9_;
    }

    public void setRemainNum9_(Double remainNum9_) {
        RemainNum9_ = remainNum9_;
    }

    public Double getAvaiNum9_() {
        return AvaiNum9_;
    }

    public void setAvaiNum9_(Double avaiNum9_) {
        AvaiNum9_ = avaiNum9_;
    }

    public Double getCurrentMonth10_() {
        return CurrentMonth10_;
    }

    public void setCurrentMonth10_(Double currentMonth10_) {
        CurrentMonth10_ = currentMonth10_;
    }

    public Double getOutNum10_() {
        return OutNum10_;
    }

    public void setOutNum10_(Double outNum10_) {
        OutNum10_ = outNum10_;
    }

    public Double getOrdNum10_() {
        return OrdNum10_;
    }

    public void setOrdNum10_(Double ordNum10_) {
        OrdNum10_ = ordNum10_;
    }

    public Double getAdjustNum10_() {
        return AdjustNum10_;
    }

    public void setAdjustNum10_(Double adjustNum10_) {
        AdjustNum10_ = adjustNum10_;
    }

    public Double getRemainNum10_() {
        return RemainNum10_;
    }

    public void setRemainNum10_(Double remainNum10_) {
        RemainNum10_ = remainNum10_;
    }

    public Double getAvaiNum10_() {
        return AvaiNum10_;
    }

    public void setAvaiNum10_(Double avaiNum10_) {
        AvaiNum10_ = avaiNum10_;
    }

    public Double getCurrentMonth11_() {
        return CurrentMonth11_;
    }

    public void setCurrentMonth11_(Double currentMonth11_) {
        CurrentMonth11_ = currentMonth11_;
    }

    public Double getOutNum11_() {
        return OutNum11_;
    }

    public void setOutNum11_(Double outNum11_) {
        OutNum11_ = outNum11_;
    }

    public Double getOrdNum11_() {
        return OrdNum11_;
    }

    public void setOrdNum11_(Double ordNum11_) {
        OrdNum11_ = ordNum11_;
    }

    public Double getAdjustNum11_() {
        return AdjustNum11_;
    }

    public void setAdjustNum11_(Double adjustNum11_) {
        AdjustNum11_ = adjustNum11_;
    }

    public Double getRemainNum11_() {
        return RemainNum11_;
    }

    public void setRemainNum11_(Double remainNum11_) {
        RemainNum11_ = remainNum11_;
    }

    public Double getAvaiNum11_() {
        return AvaiNum11_;
    }

    public void setAvaiNum11_(Double avaiNum11_) {
        AvaiNum11_ = avaiNum11_;
    }

    public Double getCurrentMonth12_() {
        return CurrentMonth12_;
    }

    public void setCurrentMonth12_(Double currentMonth12_) {
        CurrentMonth12_ = currentMonth12_;
    }

    public Double getOutNum12_() {
        return OutNum12_;
    }

    public void setOutNum12_(Double outNum12_) {
        OutNum12_ = outNum12_;
    }

    public Double getOrdNum12_() {
        return OrdNum12_;
    }

    public void setOrdNum12_(Double ordNum12_) {
        OrdNum12_ = ordNum12_;
    }

    public Double getAdjustNum12_() {
        return AdjustNum12_;
    }

    public void setAdjustNum12_(Double adjustNum12_) {
        AdjustNum12_ = adjustNum12_;
    }

    public Double getRemainNum12_() {
        return RemainNum12_;
    }

    public void setRemainNum12_(Double remainNum12_) {
        RemainNum12_ = remainNum12_;
    }

    public Double getAvaiNum12_() {
        return AvaiNum12_;
    }

    public void setAvaiNum12_(Double avaiNum12_) {
        AvaiNum12_ = avaiNum12_;
    }

    // Returns the stored yearly total, not a sum of the monthly getters.
    public Double getCurrentTotalNum_() {
        return CurrentTotalNum_;
    }

    // Stores the total as given. Keeping it consistent with the twelve monthly forecasts is the
    // caller's job.
    public void setCurrentTotalNum_(Double currentTotalNum_) {
        CurrentTotalNum_ = currentTotalNum_;
    }

    public Double getCurrentTotalAmount_() {
        return CurrentTotalAmount_;
    }

    // Sets the amount total independently of the quantity total and of OutUP2_.
    public void setCurrentTotalAmount_(Double currentTotalAmount_) {
        CurrentTotalAmount_ = currentTotalAmount_;
    }

    public Double getRemainTotalNum_() {
        return RemainTotalNum_;
    }

    // Accepts null, which matches the nullable column for remaining total quantity.
    public void setRemainTotalNum_(Double remainTotalNum_) {
        RemainTotalNum_ = remainTotalNum_;
    }

    public Double getRemainTotalAmount_() {
        return RemainTotalAmount_;
    }

    public void setRemainTotalAmount_(Double remainTotalAmount_) {
        RemainTotalAmount_ = remainTotalAmount_;
    }

    // Returns last year's January quantity. The accessors through LastYearMonth12_ follow this
    // same plain form.
    public Double getLastYearMonth1_() {
        return LastYearMonth1_;
    }

    public void setLastYearMonth1_(Double lastYearMonth1_) {
        LastYearMonth1_ = lastYearMonth1_;
    }

    public Double getLastYearMonth2_() {
        return LastYearMonth2_;
    }

    public void setLastYearMonth2_(Double lastYearMonth2_) {
        LastYearMonth2_ = lastYearMonth2_;
    }

    public Double getLastYearMonth3_() {
        return LastYearMonth3_;
    }

    public void setLastYearMonth3_(Double lastYearMonth3_) {
        LastYearMonth3_ = lastYearMonth3_;
    }

    public Double getLastYearMonth4_() {
        return LastYearMonth4_;
    }

    public void setLastYearMonth4_(Double lastYearMonth4_) {
        LastYearMonth4_ = lastYearMonth4_;
    }

    public Double getLastYearMonth5_() {
        return LastYearMonth5_;
    }

    public void setLastYearMonth5_(Double lastYearMonth5_) {
        LastYearMonth5_ = lastYearMonth5_;
    }

    public Double getLastYearMonth6_() {
        return LastYearMonth6_;
    }

    public void setLastYearMonth6_(Double lastYearMonth6_) {
        LastYearMonth6_ = lastYearMonth6_;
    }

    public Double getLastYearMonth7_() {
        return LastYearMonth7_;
    }

    public void setLastYearMonth7_(Double lastYearMonth7_) {
        LastYearMonth7_ = lastYearMonth7_;
    }

    public Double getLastYearMonth8_() {
        return LastYearMonth8_;
    }

    public void setLastYearMonth8_(Double lastYearMonth8_) {
        LastYearMonth8_ = lastYearMonth8_;
    }

    public Double getLastYearMonth9_() {
        return LastYearMonth9_;
    }

    public void setLastYearMonth9_(Double lastYearMonth9_) {
        LastYearMonth9_ = lastYearMonth9_;
    }

    public Double getLastYearMonth10_() {
        return LastYearMonth10_;
    }

    public void setLastYearMonth10_(Double lastYearMonth10_) {
        LastYearMonth10_ = lastYearMonth10_;
    }

    public Double getLastYearMonth11_() {
        return LastYearMonth11_;
    }

    public void setLastYearMonth11_(Double lastYearMonth11_) {
        LastYearMonth11_ = lastYearMonth11_;
    }

    public Double getLastYearMonth12_() {
        return LastYearMonth12_;
    }

    public void setLastYearMonth12_(Double lastYearMonth12_) {
        LastYearMonth12_ = lastYearMonth12_;
    }

    // Returns the stored last-year total without summing the twelve monthly fields.
    public Double getLastYearTotalNum_() {
        return LastYearTotalNum_;
    }

    public void setLastYearTotalNum_(Double lastYearTotalNum_) {
        LastYearTotalNum_ = lastYearTotalNum_;
    }

    // Returns last year's total amount as stored, possibly null before loading.
    public Double getLastYearTotalAmount_() {
        return LastYearTotalAmount_;
    }

    // Last setter in the class. It stores the amount directly, with no check against the
    // nullable=false column.
    public void setLastYearTotalAmount_(Double lastYearTotalAmount_) {
        LastYearTotalAmount_ = lastYearTotalAmount_;
    }
}
