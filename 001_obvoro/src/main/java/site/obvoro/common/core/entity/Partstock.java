/*
 * Holds one row of the PartStock table for a company and part code. The row carries current,
 * opening, reserved and planned stock quantities, a running quantity and amount total for each
 * kind of stock movement, and audit stamps. Every column is a private boxed field with a plain
 * getter and setter, so any value can be null until it is set or loaded. The two overridden
 * CustomEntity hooks take the company number, user code and current time from the IHandle passed
 * in, so callers need not supply those stamps on insert or update.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
@Table(name = Partstock.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "CorpNo_Code", columnList = "CorpNo_,Code_", unique = true), //
        @Index(name = "CorpNo_Stock", columnList = "CorpNo_,Stock_") //
})
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("商品库存及单价表")
public class Partstock extends CustomEntity {
    // Public constant that feeds the @Table annotation above, so other code can name the physical
    // table without repeating the literal.
    public static final String TABLE = "PartStock";
    // Generated surrogate id behind the PRIMARY index; the business key declared by @EntityKey is
    // CorpNo_ plus Code_, not this value.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    // Overwritten from handle.getCorpNo() in onInsertPost, so a value set before insert is
    // replaced by the handle's company.
    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "料号", nullable = false, length = 18)
    private String Code_;
    // Non-null Integer with no @Describe default, unlike the quantity columns below.
    @Column(name = "单价受控", nullable = false, length = 11)
    private Integer UPControl_;
    // Quantity and amount columns here use precision 18 and scale 4: up to 14 digits before the
    // point and 4 after, so the largest value is 99999999999999.9999. Most declare a 0.0000
    // default, and Java holds them as Double.
    @Column(name = "期初库存", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InitStock_;
    @Column(name = "备货中量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Surplus_;
    // Unlike its neighbours this column is nullable, so a reader can get null even though a 0.0000
    // default is declared.
    @Column(name = "领料中量", nullable = true, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double PickNum_;

    // Also the second column of the CorpNo_Stock index.
    @Column(name = "实际库存", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Stock_;
    @Column(name = "预警数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WarnNum_;
    @Column(name = "已受订量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OrdNum_;
    @Column(name = "待生产量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double MakeNum_;
    @Column(name = "采购中量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double PurNum_;
    @Column(name = "待领料量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double PlanNum_;

    @Column(name = "库存上限", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double MaxStock_;
    @Column(name = "呆滞库存", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double DullStock_;
    // Optional free text capped at 100 characters.
    @Column(name = "备注", nullable = true, length = 100)
    private String Remark_;
    // Nullable, and neither hook below sets it, so it holds whatever the caller assigns.
    @Column(name = "最后变更日期", nullable = true, columnDefinition = "datetime")
    private Datetime LastUpdate_;
    // Refreshed from handle.getUserCode() by both onInsertPost and onUpdatePost.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // Set only in onInsertPost; onUpdatePost leaves this pair alone, so it keeps the creator and
    // creation time.
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Non-null 38-character key that neither hook touches, so its value comes from outside this
    // class.
    @Column(name = "更新ID", nullable = false, length = 38)
    private String UpdateKey_;

    // The movement totals from here come in pairs, a quantity and an amount for the same kind of
    // movement, per the column labels: in, in-return, out, out-return, loss, adjustment, transfer
    // and disassembly. All are scale 4 with a 0.0000 default.
    @Column(name = "进货数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InNum_;
    @Column(name = "进货金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InAmount_;
    @Column(name = "进货退回数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InRetNum_;
    @Column(name = "进货退回金额", nullable = false, precision = 18, scale = 4)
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
    @Column(name = "报损数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BRNum_;
    @Column(name = "报损金额", nullable = false, precision = 18, scale = 4)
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

    // Available stock and forecast quantity are stored columns; no code in this class derives them
    // from the other quantities.
    @Column(name = "可用库存", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiStock_;
    @Column(name = "预售量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ForecastNum_;

    // Another quantity and amount pair, following the same pattern as the movement totals above.
    @Column(name = "借调数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BorrowNum_;
    @Column(name = "借调金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BorrowAmount_;
    // The only quantity column here with no @Describe default, and it is nullable, so null is a
    // normal stored value for it.
    @Column(name = "虚拟存量", nullable = true, precision = 18, scale = 4)
    private Double VirtualStock_;

    // Accessors neither validate nor convert: setters store the boxed value as given and getters
    // return it, so null passes through both ways.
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

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public Integer getUPControl_() {
        return UPControl_;
    }

    public void setUPControl_(Integer uPControl_) {
        UPControl_ = uPControl_;
    }

    public Double getInitStock_() {
        return InitStock_;
    }

    public void setInitStock_(Double initStock_) {
        InitStock_ = initStock_;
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

    public Double getStock_() {
        return Stock_;
    }

    public void setStock_(Double stock_) {
        Stock_ = stock_;
    }

    public Double getWarnNum_() {
        return WarnNum_;
    }

    public void setWarnNum_(Double warnNum_) {
        WarnNum_ = warnNum_;
    }

    public Double getOrdNum_() {
        return OrdNum_;
    }

    public void setOrdNum_(Double ordNum_) {
        OrdNum_ = ordNum_;
    }

    public Double getMakeNum_() {
        return MakeNum_;
    }

    public void setMakeNum_(Double makeNum_) {
        MakeNum_ = makeNum_;
    }

    public Double getPurNum_() {
        return PurNum_;
    }

    public void setPurNum_(Double purNum_) {
        PurNum_ = purNum_;
    }

    public Double getPlanNum_() {
        return PlanNum_;
    }

    public void setPlanNum_(Double planNum_) {
        PlanNum_ = planNum_;
    }

    public Double getMaxStock_() {
        return MaxStock_;
    }

    public void setMaxStock_(Double maxStock_) {
        MaxStock_ = maxStock_;
    }

    public Double getDullStock_() {
        return DullStock_;
    }

    public void setDullStock_(Double dullStock_) {
        DullStock_ = dullStock_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Datetime getLastUpdate_() {
        return LastUpdate_;
    }

    public void setLastUpdate_(Datetime lastUpdate_) {
        LastUpdate_ = lastUpdate_;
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

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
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

    public void setBRNum_(Double bRNum_) {
        BRNum_ = bRNum_;
    }

    public Double getBRAmount_() {
        return BRAmount_;
    }

    public void setBRAmount_(Double bRAmount_) {
        BRAmount_ = bRAmount_;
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

    public void setAHNum_(Double aHNum_) {
        AHNum_ = aHNum_;
    }

    public Double getAHAmount_() {
        return AHAmount_;
    }

    public void setAHAmount_(Double aHAmount_) {
        AHAmount_ = aHAmount_;
    }

    public Double getALNum_() {
        return ALNum_;
    }

    public void setALNum_(Double aLNum_) {
        ALNum_ = aLNum_;
    }

    public Double getALAmount_() {
        return ALAmount_;
    }

    public void setALAmount_(Double aLAmount_) {
        ALAmount_ = aLAmount_;
    }

    public Double getAvaiStock_() {
        return AvaiStock_;
    }

    public void setAvaiStock_(Double avaiStock_) {
        AvaiStock_ = avaiStock_;
    }

    public Double getForecastNum_() {
        return ForecastNum_;
    }

    public void setForecastNum_(Double forecastNum_) {
        ForecastNum_ = forecastNum_;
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

    // Like every getter here it returns the stored reference, so callers must handle null before
    // unboxing to double.
    public Double getVirtualStock_() {
        return VirtualStock_;
    }

    public void setVirtualStock_(Double virtualStock_) {
        VirtualStock_ = virtualStock_;
    }

    // Insert hook. It runs the parent's hook first, then stamps company, creator and updater so
    // these fields never depend on what the caller set.
    @Override
    public void onInsertPost(IHandle handle) {
        // The parent runs first so the stamps below come last and win over anything written to
        // these fields earlier.
        super.onInsertPost(handle);
        // 更新公司编号信息
        setCorpNo_(handle.getCorpNo());
        // 更新建档日期信息
        setAppDate_(new Datetime());
        // Creator and last updater are both taken from the same handle user, so a new row starts
        // with equal AppUser_ and UpdateUser_.
        setAppUser_(handle.getUserCode());
        // 更新修改日期信息
        setUpdateDate_(new Datetime());
        // AppDate_ and UpdateDate_ come from two separate new Datetime() calls, so each is the
        // time of its own call.
        setUpdateUser_(handle.getUserCode());
    }

    // Update hook. After the parent's hook it refreshes only the updater and update time.
    @Override
    public void onUpdatePost(IHandle handle) {
        // Parent hook first, so the update stamp set below is the final value.
        super.onUpdatePost(handle);
        // 更新修改日期信息
        setUpdateDate_(new Datetime());
        // CorpNo_, AppUser_ and AppDate_ are left untouched here, so edits keep the company and
        // creation record written at insert.
        setUpdateUser_(handle.getUserCode());
    }

}
