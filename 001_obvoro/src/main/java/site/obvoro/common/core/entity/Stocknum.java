/*
 * Maps the MySQL table stocknum. Each row is a stock record for one company, year-month, product
 * and warehouse. It holds the opening stock, quantity/amount pairs for each kind of movement named
 * in the column captions (inbound, returns, shipments, customer returns, scrap, gain/loss,
 * transfer, disassembly, borrowing), current and available stock, safety limits and last in/out
 * dates. The class is a plain data holder, read and written only through get/set pairs with no
 * logic between them. A row has two identities: the generated UID_ primary key, and the unique
 * four-field key CorpNo_, YM_, PartCode_, CWCode_, which @EntityKey declares again. Code writing a
 * row must fill those four fields and cannot add a second row for the same combination.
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

@Component
@Entity
@EntityKey(fields = {"CorpNo_", "YM_", "PartCode_", "CWCode_"}, corpNo = true)
@Table(name = "stocknum", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_StockNum_0", columnList = "CorpNo_,YM_,PartCode_,CWCode_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("商品库存分表（分库别+分年月）")
public class Stocknum extends CustomEntity {
    // UID_ is filled by generation and backs the PRIMARY index, separate from the four-field
    // business key.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司编号", nullable = false, length = 10)
    private String CorpNo_;
    // YM_ is an integer year-month. Together with CorpNo_, PartCode_ and CWCode_ it forms the
    // unique key, so every month gets its own row per product and warehouse.
    @Column(name = "统计年月", nullable = false, length = 11)
    private Integer YM_;
    @Column(name = "商品编号", nullable = false, length = 18)
    private String PartCode_;
    @Column(name = "仓别", nullable = false, length = 10)
    private String CWCode_;
    // Every Double column from here on is declared with precision 18, scale 4 and a described
    // default of "0.0000". A Double can carry more than four decimals, and nothing in this class
    // rounds to four places before the value is stored.
    @Column(name = "成本单价", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CostUP_;
    @Column(name = "期初库存", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InitStock_;
    // Movements come as quantity/amount pairs (InNum_/InAmount_, InRetNum_/InRetAmount_), and the
    // same pattern repeats for the out, return, BR, adjustment, AH, AL and borrow fields below.
    // The class does nothing to keep a quantity and its amount consistent.
    @Column(name = "入库数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InNum_;
    @Column(name = "入库金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InAmount_;
    @Column(name = "退回数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InRetNum_;
    @Column(name = "退回金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InRetAmount_;
    @Column(name = "出货数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum_;
    @Column(name = "出货金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutAmount_;
    @Column(name = "退货数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutRetNum_;
    @Column(name = "退货金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutRetAmount_;
    @Column(name = "报废数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BRNum_;
    @Column(name = "报废金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BRAmount_;
    @Column(name = "盈亏数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjuNum_;
    @Column(name = "盈亏金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjuAmount_;
    @Column(name = "调拨数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AHNum_;
    @Column(name = "调拨金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AHAmount_;
    @Column(name = "拆装数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ALNum_;
    @Column(name = "拆装金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ALAmount_;
    @Column(name = "借调数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BorrowNum_;
    @Column(name = "借调金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BorrowAmount_;
    // Stock_ carries the caption current stock. This class does not derive it from InitStock_ and
    // the movement fields, so whoever writes the row must set it.
    @Column(name = "当前库存", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Stock_;
    // Surplus_ and PickNum_ are the only numeric columns declared nullable. Unlike the others,
    // they may come back as null even though a 0.0000 default is described.
    @Column(name = "备货中量", nullable = true, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Surplus_;
    @Column(name = "领料中量", nullable = true, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double PickNum_;
    // InDate_ and OutDate_ set no nullable flag, so they take the JPA default of nullable, and no
    // default value is described for them.
    @Column(name = "最后入库日期", columnDefinition = "datetime")
    private Datetime InDate_;
    @Column(name = "最后出库日期", columnDefinition = "datetime")
    private Datetime OutDate_;
    // UpdateUser_ and UpdateDate_ are non-null with no described default, so both need values
    // before the row is saved. Their captions mark them as the user and time of the last
    // recalculation.
    @Column(name = "回算人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "回算日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // SafeStock_ and UpSafeStock_ are the lower and upper safety limits according to their
    // captions. The class does not check that the lower limit stays at or below the upper one.
    @Column(name = "安全下限", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SafeStock_;
    @Column(name = "安全上限", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double UpSafeStock_;
    // AvaiStock_ (available stock) is stored apart from Stock_, and no relation between the two is
    // computed here.
    @Column(name = "可用库存", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiStock_;

    // The accessors below are bare get/set pairs with no checks. A Datetime reference passed to a
    // setter is kept as the same object, not copied.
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

    public Integer getYM_() {
        return YM_;
    }

    public void setYM_(Integer YM_) {
        this.YM_ = YM_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String CWCode_) {
        this.CWCode_ = CWCode_;
    }

    public Double getCostUP_() {
        return CostUP_;
    }

    public void setCostUP_(Double costUP_) {
        CostUP_ = costUP_;
    }

    public Double getInitStock_() {
        return InitStock_;
    }

    public void setInitStock_(Double initStock_) {
        InitStock_ = initStock_;
    }

    public Double getInNum_() {
        return InNum_;
    }

    public void setInNum_(Double inNum_) {
        InNum_ = inNum_;
    }

    public Double getInAmount_() {
        return InAmount_;
    }

    public void setInAmount_(Double inAmount_) {
        InAmount_ = inAmount_;
    }

    public Double getInRetNum_() {
        return InRetNum_;
    }

    public void setInRetNum_(Double inRetNum_) {
        InRetNum_ = inRetNum_;
    }

    public Double getInRetAmount_() {
        return InRetAmount_;
    }

    public void setInRetAmount_(Double inRetAmount_) {
        InRetAmount_ = inRetAmount_;
    }

    public Double getOutNum_() {
        return OutNum_;
    }

    public void setOutNum_(Double outNum_) {
        OutNum_ = outNum_;
    }

    public Double getOutAmount_() {
        return OutAmount_;
    }

    public void setOutAmount_(Double outAmount_) {
        OutAmount_ = outAmount_;
    }

    public Double getOutRetNum_() {
        return OutRetNum_;
    }

    public void setOutRetNum_(Double outRetNum_) {
        OutRetNum_ = outRetNum_;
    }

    public Double getOutRetAmount_() {
        return OutRetAmount_;
    }

    public void setOutRetAmount_(Double outRetAmount_) {
        OutRetAmount_ = outRetAmount_;
    }

    public Double getBRNum_() {
        return BRNum_;
    }

    public void setBRNum_(Double BRNum_) {
        this.BRNum_ = BRNum_;
    }

    public Double getBRAmount_() {
        return BRAmount_;
    }

    public void setBRAmount_(Double BRAmount_) {
        this.BRAmount_ = BRAmount_;
    }

    public Double getAdjuNum_() {
        return AdjuNum_;
    }

    public void setAdjuNum_(Double adjuNum_) {
        AdjuNum_ = adjuNum_;
    }

    public Double getAdjuAmount_() {
        return AdjuAmount_;
    }

    public void setAdjuAmount_(Double adjuAmount_) {
        AdjuAmount_ = adjuAmount_;
    }

    public Double getAHNum_() {
        return AHNum_;
    }

    public void setAHNum_(Double AHNum_) {
        this.AHNum_ = AHNum_;
    }

    public Double getAHAmount_() {
        return AHAmount_;
    }

    public void setAHAmount_(Double AHAmount_) {
        this.AHAmount_ = AHAmount_;
    }

    public Double getALNum_() {
        return ALNum_;
    }

    public void setALNum_(Double ALNum_) {
        this.ALNum_ = ALNum_;
    }

    public Double getALAmount_() {
        return ALAmount_;
    }

    public void setALAmount_(Double ALAmount_) {
        this.ALAmount_ = ALAmount_;
    }

    public Double getBorrowNum_() {
        return BorrowNum_;
    }

    public void setBorrowNum_(Double borrowNum_) {
        BorrowNum_ = borrowNum_;
    }

    public Double getBorrowAmount_() {
        return BorrowAmount_;
    }

    public void setBorrowAmount_(Double borrowAmount_) {
        BorrowAmount_ = borrowAmount_;
    }

    public Double getStock_() {
        return Stock_;
    }

    public void setStock_(Double stock_) {
        Stock_ = stock_;
    }

    public Double getSurplus_() {
        return Surplus_;
    }

    public void setSurplus_(Double surplus_) {
        Surplus_ = surplus_;
    }

    public Double getPickNum_() {
        return PickNum_;
    }

    public void setPickNum_(Double pickNum_) {
        PickNum_ = pickNum_;
    }

    public Datetime getInDate_() {
        return InDate_;
    }

    public void setInDate_(Datetime inDate_) {
        InDate_ = inDate_;
    }

    public Datetime getOutDate_() {
        return OutDate_;
    }

    public void setOutDate_(Datetime outDate_) {
        OutDate_ = outDate_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public Double getSafeStock_() {
        return SafeStock_;
    }

    public void setSafeStock_(Double safeStock_) {
        SafeStock_ = safeStock_;
    }

    public Double getUpSafeStock_() {
        return UpSafeStock_;
    }

    public void setUpSafeStock_(Double upSafeStock_) {
        UpSafeStock_ = upSafeStock_;
    }

    public Double getAvaiStock_() {
        return AvaiStock_;
    }

    public void setAvaiStock_(Double avaiStock_) {
        AvaiStock_ = avaiStock_;
    }
}
