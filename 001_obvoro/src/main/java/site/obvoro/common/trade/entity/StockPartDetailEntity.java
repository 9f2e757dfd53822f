/*
 * Maps one row of t_stock_part_detail, the work-in-process cost detail table, keyed like the
 * adjustment table by company, year-month, order number, order line and issued-material code. Each
 * row carries the produced item, planned and received quantities, opening, current-period and
 * closing figures for the issued material, the received amount and a production-closed flag. Only
 * insertion has a hook: it stamps company and creator from the IHandle. There are no update-audit
 * columns and no update hook, so nothing in this class records later edits. The remaining methods
 * are accessors used by the persistence layer.
 */
package site.obvoro.common.trade.entity;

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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 在制产品成本明细表
 */
@Component
@Entity
@Table(name = StockPartDetailEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,ym_,tb_no_,it_,ba_code_", unique = true) //
})
@EntityKey(fields = {"corp_no_", "ym_", "tb_no_", "it_", "ba_code_"}, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("在制产品成本明细表")
public class StockPartDetailEntity extends CustomEntity {
    // The @Table annotation reads this constant; changing it remaps the entity to another physical
    // table.
    public static final String Table = "t_stock_part_detail";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // This is a primitive int, so an unset year-month is stored as 0 rather than as null.
    @Column(name = "年月", length = 11, nullable = false)
    private int ym_;

    @Column(name = "订单单号", length = 20, nullable = false)
    private String tb_no_;

    @Column(name = "订单单序", length = 11, nullable = false)
    private Integer it_;

    // Produced item code; it sits outside the key, so the key ties a row to an order line and a
    // material, not to a product.
    @Column(name = "生产料号", length = 18, nullable = false)
    private String part_code_;

    // This and all the quantity and amount columns below are decimal(18,4) with a declared default
    // of 0.0000, yet their Double fields start as null until assigned.
    @Column(name = "预计生产数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double make_num_;

    @Column(name = "本期入库数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double in_num_;

    @Column(name = "累计入库数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double total_num_;

    @Column(name = "领料料号", length = 18)
    private String ba_code_;

    // Opening issue quantity and amount are stored in their own columns, apart from the
    // current-period and closing pairs; this class keeps them independent and derives none of them
    // from another.
    @Column(name = "期初领料数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double init_ba_num_;

    @Column(name = "期初领料金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double init_ba_amount_;

    @Column(name = "本期领料数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double ba_num_;

    @Column(name = "本期领料金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_;

    @Column(name = "期末领料数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double end_ba_num_;

    @Column(name = "期末领料金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double end_ba_amount_;

    // Received amount for the period, the money counterpart of in_num_; no code here ties the two
    // together.
    @Column(name = "本期入库金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double in_amount_;

    // Production-closed flag stored as an Integer with a default of 0; this class never sets it.
    @Column(name = "生产结案", length = 10, nullable = false)
    @Describe(def = "0")
    private Integer finish_;

    // Only creation is audited here; onInsertPost fills this field and created_time_.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;

    // JPA version column that the persistence layer uses to detect concurrent updates.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Calls super first, then replaces corp_no_ with the handle's company and stamps the creator
    // and the current time, overriding anything the caller set for those fields.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreated_user_(handle.getUserCode());
        this.setCreated_time_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    // Any company set before insert is overwritten by onInsertPost.
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public int getYm_() {
        return ym_;
    }

    public void setYm_(int ym_) {
        this.ym_ = ym_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public Double getMake_num_() {
        return make_num_;
    }

    public void setMake_num_(Double make_num_) {
        this.make_num_ = make_num_;
    }

    public Double getIn_num_() {
        return in_num_;
    }

    public void setIn_num_(Double in_num_) {
        this.in_num_ = in_num_;
    }

    public Double getTotal_num_() {
        return total_num_;
    }

    public void setTotal_num_(Double total_num_) {
        this.total_num_ = total_num_;
    }

    public String getBa_code_() {
        return ba_code_;
    }

    public void setBa_code_(String ba_code_) {
        this.ba_code_ = ba_code_;
    }

    public Double getInit_ba_num_() {
        return init_ba_num_;
    }

    public void setInit_ba_num_(Double init_ba_num_) {
        this.init_ba_num_ = init_ba_num_;
    }

    public Double getInit_ba_amount_() {
        return init_ba_amount_;
    }

    public void setInit_ba_amount_(Double init_ba_amount_) {
        this.init_ba_amount_ = init_ba_amount_;
    }

    public Double getBa_num_() {
        return ba_num_;
    }

    public void setBa_num_(Double ba_num_) {
        this.ba_num_ = ba_num_;
    }

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public Double getEnd_ba_num_() {
        return end_ba_num_;
    }

    public void setEnd_ba_num_(Double end_ba_num_) {
        this.end_ba_num_ = end_ba_num_;
    }

    public Double getEnd_ba_amount_() {
        return end_ba_amount_;
    }

    public void setEnd_ba_amount_(Double end_ba_amount_) {
        this.end_ba_amount_ = end_ba_amount_;
    }

    public Double getIn_amount_() {
        return in_amount_;
    }

    public void setIn_amount_(Double in_amount_) {
        this.in_amount_ = in_amount_;
    }

    public Integer getFinish_() {
        return finish_;
    }

    // Stores the flag as given, with no range check.
    public void setFinish_(Integer finish_) {
        this.finish_ = finish_;
    }

    public String getCreated_user_() {
        return created_user_;
    }

    public void setCreated_user_(String created_user_) {
        this.created_user_ = created_user_;
    }

    public Datetime getCreated_time_() {
        return created_time_;
    }

    // Setting this has no lasting effect on a new row, because onInsertPost replaces it with the
    // current time.
    public void setCreated_time_(Datetime created_time_) {
        this.created_time_ = created_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
