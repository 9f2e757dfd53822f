/*
 * Maps one MySQL row per company and part code for an opening balance: opening date, stock, four
 * unit cost components and an amount, with the entity key cached at Redis level. The numeric
 * columns declare a def of 0.0000 through @Describe. The insert and update hooks stamp only
 * company and audit fields and never touch the figures. amount_ is stored as given; no code here
 * sums the unit costs or multiplies them by stock_.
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
 * Index1_ and the entity key both use company and part_code_, so each part holds at most one
 * opening row per company.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "part_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = InitCostEntity.Table, indexes = { 
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), 
        @Index(name = "Index1_", columnList = "corp_no_,part_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("期初成本开账表")
@LastModified(name = "张三", date = "2023-09-04")
public class InitCostEntity extends CustomEntity {
    public static final String Table = "t_init_cost";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "商品编号", length = 18, nullable = false)
    private String part_code_;

    // Neither hook sets a value here, so a figure left null relies on this declared def or on the
    // caller.
    @Column(name = "期初库存", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double stock_;

    // The opening date has neither a hook default nor a @Describe def, so callers must set it on
    // every new row.
    @Column(name = "期初日期", columnDefinition = "datetime", nullable = false)
    private Datetime tb_date_;

    // The four unit costs are held separately from amount_. For example, 3.0, 1.0, 0.5 and 0 with
    // stock_ 10 do not set amount_ to 45 here; the caller computes and sets it.
    @Column(name = "料品成本单价", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double part_oriup_;

    @Column(name = "人工成本单价", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double work_oriup_;

    @Column(name = "费用成本单价", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double charge_oriup_;

    @Column(name = "其他成本单价", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double other_oriup_;

    @Column(name = "期初金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double amount_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so the company and audit values assigned after it replace
        // whatever it or the caller set.
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Part, opening figures and creation fields are left untouched. Only the updater and
        // update time change, and no version column is bumped here.
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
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

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public Double getStock_() {
        return stock_;
    }

    public void setStock_(Double stock_) {
        this.stock_ = stock_;
    }

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
    }

    public Double getPart_oriup_() {
        return part_oriup_;
    }

    public void setPart_oriup_(Double part_oriup_) {
        this.part_oriup_ = part_oriup_;
    }

    public Double getWork_oriup_() {
        return work_oriup_;
    }

    public void setWork_oriup_(Double work_oriup_) {
        this.work_oriup_ = work_oriup_;
    }

    public Double getCharge_oriup_() {
        return charge_oriup_;
    }

    public void setCharge_oriup_(Double charge_oriup_) {
        this.charge_oriup_ = charge_oriup_;
    }

    public Double getOther_oriup_() {
        return other_oriup_;
    }

    public void setOther_oriup_(Double other_oriup_) {
        this.other_oriup_ = other_oriup_;
    }

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }
}
