/*
 * Maps one row of the MySQL table t_stock_cost_detail, which records the cost of a single line of
 * a stock document: its quantity, unit cost and cost amount, by company, month, item and
 * warehouse. Rows are looked up by company, document number, line and warehouse, and cached in
 * Redis. The insert hook stamps the company, creating user and creation time from the session
 * handle. All other members are plain field accessors.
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
 * The entity key (corpNo = true) scopes lookups to the session's company. The unique Index1_
 * allows one row per document line for each value of type_, so a line can hold an inbound and an
 * outbound row. Index2_ serves queries by month, item and warehouse.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_", "cw_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = StockCostDetailEntity.Table,
        indexes = {

                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "Index1_", columnList = "corp_no_,tb_no_,it_,type_", unique = true),
                @Index(name = "Index2_", columnList = "corp_no_,ym_,part_code_,cw_code_")

        })
@SqlServer(type = SqlServerType.Mysql)
@Description("存货成本明细表")
@LastModified(name = "张三", date = "2023-09-19")
public class StockCostDetailEntity extends CustomEntity {

    // Used by the @Table annotation and available to callers that build queries by table name.
    public final static String Table = "t_stock_cost_detail";

    // Generated by the database on insert, so it stays null on a new entity until it is saved.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;

    // Overwritten in onInsertPost with the handle's company, so a value set before insert does not
    // persist.
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;

    @Column(name = "年月", nullable = false, length = 10)
    private String ym_;

    @Column(name = "单据类型", nullable = false, length = 4)
    private String tb_;

    @Column(name = "单据编号", nullable = false, length = 20)
    private String tb_no_;

    // Together with tb_no_ this identifies the document line. Boxed, so it is null until set.
    @Column(name = "单序", nullable = false, length = 10)
    private Integer it_;

    // A one-length boolean column that is part of the unique Index1_. A true and a false row may
    // share one document line.
    @Column(name = "进出类型", nullable = false, length = 1)
    private Boolean type_;

    @Column(name = "商品编号", nullable = false, length = 18)
    private String part_code_;

    @Column(name = "仓别", nullable = false, length = 10)
    private String cw_code_;

    // @Describe supplies the default "0.0000", matching the column's scale of four decimals.
    @Describe(def = "0.0000")
    @Column(name = "数量", nullable = false, precision = 18, scale = 4)
    private Double num_;

    @Describe(def = "0.0000")
    @Column(name = "成本单价", nullable = false, precision = 18, scale = 4)
    private Double cost_inup_;

    @Describe(def = "0.0000")
    @Column(name = "成本金额", nullable = false, precision = 18, scale = 4)
    private Double cost_amount_;

    @Column(name = "创建人员", nullable = false, length = 10)
    private String create_user_;

    // Stored as a SQL datetime. Filled from the clock in onInsertPost.
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // Called after the insert is prepared. super runs first, so the values set below replace any
    // that the parent or the caller assigned.
    @Override
    public void onInsertPost(IHandle iHandle) {
        super.onInsertPost(iHandle);

        setCorp_no_(iHandle.getCorpNo());
        setCreate_user_(iHandle.getUserCode());
        // new Datetime() takes the current moment, so every inserted row carries its own insert
        // time.
        setCreate_time_(new Datetime());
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

    public String getYm_() {
        return ym_;
    }

    public void setYm_(String ym_) {
        this.ym_ = ym_;
    }

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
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

    // Returns the boxed value, so unboxing a row read before type_ is set throws
    // NullPointerException.
    public Boolean getType_() {
        return type_;
    }

    public void setType_(Boolean type_) {
        this.type_ = type_;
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

    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    public Double getCost_inup_() {
        return cost_inup_;
    }

    public void setCost_inup_(Double cost_inup_) {
        this.cost_inup_ = cost_inup_;
    }

    public Double getCost_amount_() {
        return cost_amount_;
    }

    public void setCost_amount_(Double cost_amount_) {
        this.cost_amount_ = cost_amount_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    // Null on a new entity until onInsertPost or a setter fills it.
    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

}
