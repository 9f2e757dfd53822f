/*
 * Maps one row of the t_shift_cost table, a cost record for a stock movement. Each row ties one
 * document line and its in/out direction to an item and a warehouse. It carries the quantity, the
 * unit prices, and the balance amount, unit cost and stock. The class only holds fields with
 * getters and setters. Its one piece of logic is the insert hook, which runs after the parent hook
 * and stamps the company, the creating user and the creation time from the handle. Rows are keyed
 * by company, document number, line and type_, and that key is cached at the Redis level.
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

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Index1_ repeats the EntityKey fields as a unique index. Because type_ is a Boolean, one document
 * line can hold at most two rows, one for each type_ value. Index2_ is not unique and supports
 * lookups by company and item code.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_", "type_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = ShiftCostEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_,it_,type_", unique = true),
        @Index(name = "Index2_", columnList = "corp_no_,part_code_"), })
@SqlServer(type = SqlServerType.Mysql)
@Description("移动成本表")
public class ShiftCostEntity extends CustomEntity {
    // The @Table annotation above reads this constant, and other code can use it to name the table
    // without repeating the string.
    public final static String Table = "t_shift_cost";

    /** 主键UID **/
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    /** 公司 **/
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    /** 单据类型 **/
    @Column(name = "单据类型", length = 4, nullable = false)
    private String tb_;
    /** 单据日期 **/
    @Column(name = "单据日期", columnDefinition = "datetime", nullable = false)
    private Datetime tb_date_;
    /** 单号 **/
    @Column(name = "单据编号", length = 20, nullable = false)
    private String tb_no_;
    /** 单序 **/
    @Column(name = "单序", length = 10, nullable = false)
    private Integer it_;
    /** 进出类型 **/
    @Column(name = "进出类型", length = 1, nullable = false)
    private Boolean type_;
    /** 对象代码 **/
    @Column(name = "对象代码", length = 30)
    private String obj_code_;
    /** 业务人员 **/
    @Column(name = "业务人员", length = 10)
    private String sales_code_;
    /** 商品编号 **/
    @Column(name = "商品编号", length = 18, nullable = false)
    private String part_code_;
    /** 仓别 **/
    @Column(name = "仓别", length = 10, nullable = false)
    private String cw_code_;
    /** 数量 **/
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_;
    /** 单价 **/
    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double inup_;
    /** 上笔 **/
    @Column(name = "上笔成本单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double lastup_;
    /** 金额 **/
    @Column(name = "单据成本金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_;
    /** 结存金额 **/
    @Column(name = "期末金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double cost_amount_;
    /** 结存单价 **/
    @Column(name = "期末单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double costup_;
    /** 结存库存 **/
    @Column(name = "期末库存", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double cost_stock_;
    /** 生效时间 **/
    @Column(name = "生效时间", columnDefinition = "datetime", nullable = false)
    private Datetime confirm_time_;
    /** 创建人员 **/
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    /** 创建时间 **/
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    // Insert hook. It calls the parent first and then overwrites corp_no_, create_user_ and
    // create_time_. Any values a caller set in these fields before the insert are replaced by the
    // handle's company and user and the current time.
    @Override
    public void onInsertPost(IHandle handle) {
        // This call comes first, so the three assignments below win over anything the parent hook
        // does to the same fields.
        super.onInsertPost(handle);
        // The company always comes from the handle, not from the caller. Because corp_no_ leads
        // the unique key, the same document number and line can exist under different companies
        // without colliding.
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        // The class has no onUpdatePost override, so nothing here changes create_user_ or
        // create_time_ after the insert.
        this.setCreate_time_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    // A value set here before an insert is replaced by onInsertPost with the handle's company.
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
    }

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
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

    // type_ is a Boolean object, not a primitive, so it is null until it is set or loaded. Its
    // column is declared not null with length 1, and type_ is part of the unique key.
    public Boolean getType_() {
        return type_;
    }

    public void setType_(Boolean type_) {
        this.type_ = type_;
    }

    public String getObj_code_() {
        return obj_code_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
    }

    public String getSales_code_() {
        return sales_code_;
    }

    public void setSales_code_(String sales_code_) {
        this.sales_code_ = sales_code_;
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

    // num_ and the other six Double amounts are declared with precision 18 and scale 4, with a
    // default of 0.0000. That allows up to 14 digits before the point and 4 after. For example,
    // 12.34567 has one decimal place more than the scale allows.
    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    public Double getInup_() {
        return inup_;
    }

    public void setInup_(Double inup_) {
        this.inup_ = inup_;
    }

    public Double getLastup_() {
        return lastup_;
    }

    public void setLastup_(Double lastup_) {
        this.lastup_ = lastup_;
    }

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public Double getCost_amount_() {
        return cost_amount_;
    }

    public void setCost_amount_(Double cost_amount_) {
        this.cost_amount_ = cost_amount_;
    }

    public Double getCostup_() {
        return costup_;
    }

    public void setCostup_(Double costup_) {
        this.costup_ = costup_;
    }

    // cost_amount_, costup_ and cost_stock_ are stored exactly as given. Nothing in this class
    // derives one of them from another.
    public Double getCost_stock_() {
        return cost_stock_;
    }

    public void setCost_stock_(Double cost_stock_) {
        this.cost_stock_ = cost_stock_;
    }

    // The column is not null, but neither hook sets confirm_time_, so the caller supplies it
    // before an insert.
    public Datetime getConfirm_time_() {
        return confirm_time_;
    }

    public void setConfirm_time_(Datetime confirm_time_) {
        this.confirm_time_ = confirm_time_;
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

    // onInsertPost also calls this setter with the current time, which replaces any earlier value.
    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

}
