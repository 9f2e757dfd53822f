/*
 * Maps one row of the t_stock_cost_total table. Each row is keyed by company, year-month, part
 * code and warehouse, and holds an opening balance, a quantity and amount for each kind of stock
 * movement, an adjustment amount and a closing balance. Nothing here computes one figure from
 * another: every balance and movement value is stored exactly as a caller sets it, so the figures
 * agree only if callers keep them in step. The single piece of behaviour is onInsertPost, which
 * overwrites the company, creating user and creation time from the handle. Everything else is
 * plain getters and setters.
 */
package site.obvoro.common.trade.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The EntityKey and the unique Index1_ use the same four columns, so there is at most one row per
 * company, year-month, part and warehouse. Inserting a second row with the same combination breaks
 * that unique index. corpNo = true marks corp_no_ as the company part of the key, and cache =
 * CacheLevelEnum.Redis sets the cache level used for keyed lookups.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "ym_", "part_code_", "cw_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(
        name = StockCostTotalEntity.Table,
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "Index1_", columnList = "corp_no_,ym_,part_code_,cw_code_", unique = true)
        }
)
@SqlServer(type = SqlServerType.Mysql)
@Description("存货成本汇总表")
@LastModified(name = "王明", date = "2023-09-19")
public class StockCostTotalEntity extends CustomEntity {
    // @Table reads the table name from this constant, so changing it points the entity at a
    // different table.
    public static final String Table = "t_stock_cost_total";

    // UID_ is a generated surrogate key behind the PRIMARY index and is not part of the EntityKey.
    // Code that looks rows up by key uses the four business fields instead.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    // Any value a caller sets here before insert is replaced in onInsertPost by the handle's
    // company number.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // ym_ is a string of up to 10 characters, and its format is not checked anywhere in this
    // class.
    @Column(name = "年月", length = 10, nullable = false)
    private String ym_;

    @Column(name = "商品编号", length = 18, nullable = false)
    private String part_code_;

    @Column(name = "仓别", length = 10, nullable = false)
    private String cw_code_;

    // Each Double field from here on pairs nullable = false with a Describe default of "0.0000"
    // and a column of precision 18 and scale 4. The Java field itself stays null until something
    // sets it.
    @Column(name = "期初库存", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double init_stock_;

    // The opening unit price is stored on its own. Nothing here ties it to init_stock_ or
    // init_amount_.
    @Column(name = "期初单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double init_inup_;

    @Column(name = "期初金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double init_amount_;

    // WAP_ has a column label for a purchase weighted price and, like the other figures, is stored
    // as given.
    @Column(name = "进货加权价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double WAP_;

    // Movement kinds from here on appear as a num_ quantity field paired with an amount_ field
    // sharing the same suffix. Code that adds a movement kind needs both fields plus their
    // accessors.
    @Column(name = "进货数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_AB_;

    @Column(name = "进货金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_AB_;

    @Column(name = "销售数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_BC_;

    @Column(name = "销售成本金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_BC_;

    @Column(name = "零售数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_BE_;

    @Column(name = "零售成本金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_BE_;

    // Each return kind carries three figures instead of two: a quantity, an amount, and a separate
    // cost amount in cost_amount_. The stored amount and cost therefore have to be read as
    // different values.
    @Column(name = "进货退回数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_BG_;

    @Column(name = "进货退回金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_BG_;

    @Column(name = "进货退回成本金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double cost_amount_BG_;

    @Column(name = "销售退回数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_AG_;

    @Column(name = "销售退回金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_AG_;

    @Column(name = "销售退回成本金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double cost_amount_AG_;

    @Column(name = "零售退回数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_AI_;

    @Column(name = "零售退回金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_AI_;

    @Column(name = "零售退回成本金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double cost_amount_AI_;

    // From here on the movement kinds drop back to a quantity and amount pair, with no
    // cost_amount_ field.
    @Column(name = "其他入库数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_AO_;

    @Column(name = "其他入库金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_AO_;

    @Column(name = "其他出库数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_BO_;

    @Column(name = "其他出库金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_BO_;

    // By its label this pair records stock-count gains and losses, so the values may be negative.
    // No sign rule is enforced here.
    @Column(name = "盘盈亏数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_AE_;

    @Column(name = "盘盈亏金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_AE_;

    @Column(name = "领料数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_BA_;

    @Column(name = "领料金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_BA_;

    @Column(name = "完工入库数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_AD_;

    @Column(name = "完工入库金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_AD_;

    @Column(name = "杂项领料数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_BI_;

    @Column(name = "杂项领料金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_BI_;

    @Column(name = "报损数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_BR_;

    @Column(name = "报损金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_BR_;

    // The quantity and amount of this pair are stored as single values, with no split between the
    // two sides of the movement.
    @Column(name = "拆装数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_AL_;

    @Column(name = "拆装金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_AL_;

    @Column(name = "调拨数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_AH_;

    @Column(name = "调拨金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_AH_;

    // adjust_amount_ is the only movement figure with an amount and no matching quantity.
    @Column(name = "存货调整金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double adjust_amount_;

    // The closing stock, closing weighted price and closing amount are stored values. Changing a
    // movement field does not update them, so whoever edits movements must set these too.
    @Column(name = "期末库存", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double stock_;

    @Column(name = "期末加权价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double inup_;

    @Column(name = "期末金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_;

    // acc_no_ is the only business column declared without nullable = false, so a row may exist
    // with no voucher number.
    @Column(name = "会计凭证单号", length = 20)
    private String acc_no_;

    // to_acc_ defaults to "0" through Describe. This class defines no other values and never reads
    // or changes it.
    @Column(name = "抛转否", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer to_acc_;

    // create_user_ and create_time_ are filled only in onInsertPost, so this class never refreshes
    // them after the insert hook has run.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    // columnDefinition forces the SQL column type to datetime, while the Java field uses the
    // framework's Datetime type.
    @Column(name = "建档日期", nullable = false,  columnDefinition="datetime")
    private Datetime create_time_;

    // super.onInsertPost runs first, and then the three fields are overwritten. Base-class logic
    // therefore sees the caller's values, and whatever the caller supplied for corp_no_,
    // create_user_ or create_time_ is replaced by these lines.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Taking the company from the handle ties each new row to the session's company, which is
        // the same field the EntityKey marks with corpNo.
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        // A freshly constructed Datetime becomes the creation time. The time is not taken from the
        // handle, unlike the company and user.
        this.setCreate_time_(new Datetime());
    }

    // The accessors that follow only read or write their field. None validates, rounds or
    // defaults, so a null passed to a setter is kept as null.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getYm_() {
        return ym_;
    }

    public void setYm_(String ym_) {
        this.ym_ = ym_;
    }

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getCw_code_() {
        return cw_code_;
    }

    public void setCw_code_(String cw_code_) {
        this.cw_code_ = cw_code_;
    }

    public Double getInit_stock_() {
        return init_stock_;
    }

    // Setting the opening stock does not recompute init_amount_, init_inup_ or any closing value.
    public void setInit_stock_(Double init_stock_) {
        this.init_stock_ = init_stock_;
    }

    public Double getInit_inup_() {
        return init_inup_;
    }

    public void setInit_inup_(Double init_inup_) {
        this.init_inup_ = init_inup_;
    }

    public Double getInit_amount_() {
        return init_amount_;
    }

    public void setInit_amount_(Double init_amount_) {
        this.init_amount_ = init_amount_;
    }

    // The getter follows the field's odd capitalisation, so any code mapping columns by accessor
    // name depends on the WAP_ spelling.
    public Double getWAP_() {
        return WAP_;
    }

    public void setWAP_(Double WAP_) {
        this.WAP_ = WAP_;
    }

    public Double getNum_AB_() {
        return num_AB_;
    }

    public void setNum_AB_(Double num_AB_) {
        this.num_AB_ = num_AB_;
    }

    public Double getAmount_AB_() {
        return amount_AB_;
    }

    public void setAmount_AB_(Double amount_AB_) {
        this.amount_AB_ = amount_AB_;
    }

    public Double getNum_BC_() {
        return num_BC_;
    }

    public void setNum_BC_(Double num_BC_) {
        this.num_BC_ = num_BC_;
    }

    public Double getAmount_BC_() {
        return amount_BC_;
    }

    public void setAmount_BC_(Double amount_BC_) {
        this.amount_BC_ = amount_BC_;
    }

    public Double getNum_BE_() {
        return num_BE_;
    }

    public void setNum_BE_(Double num_BE_) {
        this.num_BE_ = num_BE_;
    }

    public Double getAmount_BE_() {
        return amount_BE_;
    }

    public void setAmount_BE_(Double amount_BE_) {
        this.amount_BE_ = amount_BE_;
    }

    public Double getNum_BG_() {
        return num_BG_;
    }

    public void setNum_BG_(Double num_BG_) {
        this.num_BG_ = num_BG_;
    }

    public Double getAmount_BG_() {
        return amount_BG_;
    }

    public void setAmount_BG_(Double amount_BG_) {
        this.amount_BG_ = amount_BG_;
    }

    // The cost amount for this return kind comes back separately from getAmount_BG_, and neither
    // is derived from the other.
    public Double getCost_amount_BG_() {
        return cost_amount_BG_;
    }

    public void setCost_amount_BG_(Double cost_amount_BG_) {
        this.cost_amount_BG_ = cost_amount_BG_;
    }

    public Double getNum_AG_() {
        return num_AG_;
    }

    public void setNum_AG_(Double num_AG_) {
        this.num_AG_ = num_AG_;
    }

    public Double getAmount_AG_() {
        return amount_AG_;
    }

    public void setAmount_AG_(Double amount_AG_) {
        this.amount_AG_ = amount_AG_;
    }

    // The cost amount is kept apart from getAmount_AG_ in the same way as the other return kinds.
    public Double getCost_amount_AG_() {
        return cost_amount_AG_;
    }

    public void setCost_amount_AG_(Double cost_amount_AG_) {
        this.cost_amount_AG_ = cost_amount_AG_;
    }

    public Double getNum_AI_() {
        return num_AI_;
    }

    public void setNum_AI_(Double num_AI_) {
        this.num_AI_ = num_AI_;
    }

    public Double getAmount_AI_() {
        return amount_AI_;
    }

    public void setAmount_AI_(Double amount_AI_) {
        this.amount_AI_ = amount_AI_;
    }

    // This getter follows the same three-figure pattern as the other return kinds, returning the
    // cost amount rather than the amount.
    public Double getCost_amount_AI_() {
        return cost_amount_AI_;
    }

    public void setCost_amount_AI_(Double cost_amount_AI_) {
        this.cost_amount_AI_ = cost_amount_AI_;
    }

    public Double getNum_AO_() {
        return num_AO_;
    }

    public void setNum_AO_(Double num_AO_) {
        this.num_AO_ = num_AO_;
    }

    public Double getAmount_AO_() {
        return amount_AO_;
    }

    public void setAmount_AO_(Double amount_AO_) {
        this.amount_AO_ = amount_AO_;
    }

    public Double getNum_BO_() {
        return num_BO_;
    }

    public void setNum_BO_(Double num_BO_) {
        this.num_BO_ = num_BO_;
    }

    public Double getAmount_BO_() {
        return amount_BO_;
    }

    public void setAmount_BO_(Double amount_BO_) {
        this.amount_BO_ = amount_BO_;
    }

    public Double getNum_AE_() {
        return num_AE_;
    }

    public void setNum_AE_(Double num_AE_) {
        this.num_AE_ = num_AE_;
    }

    public Double getAmount_AE_() {
        return amount_AE_;
    }

    public void setAmount_AE_(Double amount_AE_) {
        this.amount_AE_ = amount_AE_;
    }

    public Double getNum_BA_() {
        return num_BA_;
    }

    public void setNum_BA_(Double num_BA_) {
        this.num_BA_ = num_BA_;
    }

    public Double getAmount_BA_() {
        return amount_BA_;
    }

    public void setAmount_BA_(Double amount_BA_) {
        this.amount_BA_ = amount_BA_;
    }

    public Double getNum_AD_() {
        return num_AD_;
    }

    public void setNum_AD_(Double num_AD_) {
        this.num_AD_ = num_AD_;
    }

    public Double getAmount_AD_() {
        return amount_AD_;
    }

    public void setAmount_AD_(Double amount_AD_) {
        this.amount_AD_ = amount_AD_;
    }

    public Double getNum_BI_() {
        return num_BI_;
    }

    public void setNum_BI_(Double num_BI_) {
        this.num_BI_ = num_BI_;
    }

    public Double getAmount_BI_() {
        return amount_BI_;
    }

    public void setAmount_BI_(Double amount_BI_) {
        this.amount_BI_ = amount_BI_;
    }

    public Double getNum_BR_() {
        return num_BR_;
    }

    public void setNum_BR_(Double num_BR_) {
        this.num_BR_ = num_BR_;
    }

    public Double getAmount_BR_() {
        return amount_BR_;
    }

    public void setAmount_BR_(Double amount_BR_) {
        this.amount_BR_ = amount_BR_;
    }

    public Double getNum_AL_() {
        return num_AL_;
    }

    public void setNum_AL_(Double num_AL_) {
        this.num_AL_ = num_AL_;
    }

    public Double getAmount_AL_() {
        return amount_AL_;
    }

    public void setAmount_AL_(Double amount_AL_) {
        this.amount_AL_ = amount_AL_;
    }

    public Double getNum_AH_() {
        return num_AH_;
    }

    public void setNum_AH_(Double num_AH_) {
        this.num_AH_ = num_AH_;
    }

    public Double getAmount_AH_() {
        return amount_AH_;
    }

    public void setAmount_AH_(Double amount_AH_) {
        this.amount_AH_ = amount_AH_;
    }

    // Callers reading a movement total should include this amount, since it has no quantity
    // counterpart to signal it.
    public Double getAdjust_amount_() {
        return adjust_amount_;
    }

    public void setAdjust_amount_(Double adjust_amount_) {
        this.adjust_amount_ = adjust_amount_;
    }

    // This returns the stored closing stock, which is not a sum of the opening and movement
    // fields, even when those fields are set.
    public Double getStock_() {
        return stock_;
    }

    public void setStock_(Double stock_) {
        this.stock_ = stock_;
    }

    public Double getInup_() {
        return inup_;
    }

    public void setInup_(Double inup_) {
        this.inup_ = inup_;
    }

    // This is the closing amount, not a movement amount. Unlike the suffixed amount_ fields, the
    // name carries no movement code.
    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public String getAcc_no_() {
        return acc_no_;
    }

    public void setAcc_no_(String acc_no_) {
        this.acc_no_ = acc_no_;
    }

    // On an object not loaded from the table this can return null, because the "0" default is
    // declared on the column and not set in Java.
    public Integer getTo_acc_() {
        return to_acc_;
    }

    public void setTo_acc_(Integer to_acc_) {
        this.to_acc_ = to_acc_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    // A value set here before insert does not survive, because onInsertPost overwrites it with the
    // handle's user code.
    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    // As with the creator, onInsertPost replaces any value set here before insert with a freshly
    // constructed Datetime.
    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }
}
