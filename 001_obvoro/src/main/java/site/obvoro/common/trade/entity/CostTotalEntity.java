/*
 * Maps one MySQL row per company and part code, holding a closing amount, unit cost and stock,
 * with the entity key cached at Redis level. Callers supply the part and the three figures. The
 * insert hook stamps company and both audit pairs, and the update hook restamps only the updater
 * fields. Neither hook fills a null figure, so all three must be set before a write.
 */
package site.obvoro.common.trade.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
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
 * Index1_ makes company plus part_code_ unique, matching the entity key, so each part has at most
 * one summary row per company.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "part_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = CostTotalEntity.Table, indexes = { 
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), 
        @Index(name = "Index1_", columnList = "corp_no_,part_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("成本汇总表")
public class CostTotalEntity extends CustomEntity {
    public static final String Table = "t_cost_total";

    // Unlike CostCalCenterEntity and CostChargeTypeEntity, this entity declares no @Version field,
    // so its writes carry no JPA version check.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "商品编号", length = 18, nullable = false)
    private String part_code_;

    // The three figures are stored independently. For example, stock 10 and amount 50 do not set
    // costup_ to 5 here; the caller must set it.
    @Column(name = "期末金额", nullable = false, precision = 18, scale = 4)
    private Double cost_amount_;

    @Column(name = "期末单价", nullable = false, precision = 18, scale = 4)
    private Double costup_;

    @Column(name = "期末库存", nullable = false, precision = 18, scale = 4)
    private Double cost_stock_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Company is copied from the handle and overrides any caller value, so the inserted row
        // belongs to the session's company.
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Company, part and creation fields are left as they were. Only the updater pair is
        // restamped.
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

    public Double getCost_stock_() {
        return cost_stock_;
    }

    public void setCost_stock_(Double cost_stock_) {
        this.cost_stock_ = cost_stock_;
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
