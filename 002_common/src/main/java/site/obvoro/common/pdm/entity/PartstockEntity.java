/*
 * Maps one stock summary row per item code per corporation onto the PartStock table, holding
 * running quantities and amounts as Double columns alongside audit fields. Fields are read and
 * written only through plain getters and setters. The only logic is in the two post hooks, which
 * the entity base class calls with an IHandle on insert and on update. The insert hook stamps the
 * corporation and both creator and updater fields from the handle, while the update hook restamps
 * only the updater fields, so creation data survives later saves.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Description("商品库存总表")
@Entity
@Table(name = PartstockEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_Code", columnList = "CorpNo_,Code_", unique = true),
        @Index(name = "CorpNo_Stock", columnList = "CorpNo_,Stock_") })
@SqlServer(type = SqlServerType.Mysql)
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true)
@Component
public class PartstockEntity extends CustomEntity {
    // Referenced by the @Table annotation, so the mapped table name is defined in this one place.
    public static final String TABLE = "PartStock";

    // Database-generated surrogate key behind the PRIMARY index, separate from the CorpNo_,Code_
    // key declared in @EntityKey.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    // Overwritten from the handle in onInsertPost, so a corporation set on the entity before
    // insert is replaced by the handle's corporation.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "料号", length = 18, nullable = false)
    private String Code_;

    // Non-null integer with no @Describe default and not set by either hook, so inserting code has
    // to supply it.
    @Column(name = "单价受控", length = 11, nullable = false)
    private Integer UPControl_;

    // The four-decimal zero in @Describe(def) is the default for this and the other non-null
    // quantity and amount columns. With precision 18 and scale 4 a stored value has at most 14
    // integer digits. In Java the value is a Double, so decimals such as 0.1 are not held exactly
    // in memory.
    @Column(name = "期初库存", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double InitStock_;

    @Column(name = "备货中量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Surplus_;

    // Unlike most quantities here, this column is nullable, so a loaded row may return null;
    // unboxing it into a double without a check throws NullPointerException.
    @Column(name = "领料中量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double PickNum_;

    @Column(name = "实际库存", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Stock_;

    @Column(name = "预警数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double WarnNum_;

    @Column(name = "已受订量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OrdNum_;

    @Column(name = "待生产量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double MakeNum_;

    @Column(name = "采购中量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double PurNum_;

    @Column(name = "待领料量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double PlanNum_;

    @Column(name = "库存上限", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double MaxStock_;

    @Column(name = "呆滞库存", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double DullStock_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // Nullable and not touched by either hook, unlike UpdateDate_, which both hooks stamp;
    // anything stored here is set explicitly by callers.
    @Column(name = "最后变更日期", columnDefinition = "datetime")
    private Datetime LastUpdate_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Non-null and 38 characters wide, yet the hooks don't fill it, so every insert has to set it
    // beforehand.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // From here through ALAmount_ the columns come in pairs, a quantity followed by its amount,
    // each defaulting to zero. The entity does no arithmetic between a quantity and its amount.
    @Column(name = "进货数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double InNum_;

    @Column(name = "进货金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double InAmount_;

    @Column(name = "进货退回数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double InRetNum_;

    @Column(name = "进货退回金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double InRetAmount_;

    @Column(name = "出货数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OutNum_;

    @Column(name = "出货金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OutAmount_;

    @Column(name = "退货数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OutRetNum_;

    @Column(name = "退货金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OutRetAmount_;

    @Column(name = "报损数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double BRNum_;

    @Column(name = "报损金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double BRAmount_;

    @Column(name = "盈亏数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AdjuNum_;

    @Column(name = "盈亏金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AdjuAmount_;

    @Column(name = "调拨数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AHNum_;

    @Column(name = "调拨金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AHAmount_;

    @Column(name = "拆装数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double ALNum_;

    @Column(name = "拆装金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double ALAmount_;

    // Stored as its own column rather than computed from Stock_ and the other quantities, so it
    // changes only when a caller sets it.
    @Column(name = "可用库存", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AvaiStock_;

    @Column(name = "预售量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double ForecastNum_;

    @Column(name = "借调数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double BorrowNum_;

    @Column(name = "借调金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double BorrowAmount_;

    // The only quantity with neither a non-null constraint nor a @Describe default, so it can stay
    // null on new rows.
    @Column(name = "虚拟存量", precision = 18, scale = 4)
    private Double VirtualStock_;

    // The accessors below are plain field reads and writes with no validation or conversion, so
    // nulls pass straight through.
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

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public Integer getUPControl_() {
        return UPControl_;
    }

    public void setUPControl_(Integer UPControl_) {
        this.UPControl_ = UPControl_;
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

    public Double getVirtualStock_() {
        return VirtualStock_;
    }

    public void setVirtualStock_(Double virtualStock_) {
        VirtualStock_ = virtualStock_;
    }

    // Runs the base hook first, then fills the corporation and audit fields from the handle,
    // overwriting any values set earlier. Creator and updater receive the same user code. Two
    // separate Datetime objects are created, so AppDate_ and UpdateDate_ can differ by the time
    // between the two calls.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setAppDate_(new Datetime());
        setAppUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
    }

    // Restamps only UpdateDate_ and UpdateUser_. CorpNo_, AppUser_ and AppDate_ keep their
    // inserted values, so this hook never moves an existing row to another corporation or changes
    // its creator.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
    }
}
