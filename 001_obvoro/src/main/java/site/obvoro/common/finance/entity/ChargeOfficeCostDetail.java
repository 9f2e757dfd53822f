/*
 * Maps one line of the MySQL table t_office_cost_detail, holding for a company, per document
 * number and line sequence, the item, quantity, document prices and amounts, cost figures and
 * stock on hand. The entity key and the unique index Index1_ use corp_no_, tbno_ and it_, so a
 * document line appears once per company. Only an insert hook exists: it fills the company and the
 * creation stamps from the handle, and with no update hook defined, later edits leave no updater
 * record. All quantity and money fields are four-decimal values declared with a 0.0000 default.
 */
package site.obvoro.common.finance.entity;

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
 * 物品成本明细表
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = {"corp_no_", "tbno_", "it_"})
@Table(indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tbno_,it_", unique = true)
}, name = "t_office_cost_detail")
@SqlServer(type = SqlServerType.Mysql)
@Description("物品成本明细表")
public class ChargeOfficeCostDetail extends CustomEntity {
    // Database-generated surrogate key; business lookups go through the company, document number
    // and line triple.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // Date of the source document line, set by the caller; the hooks here never touch it.
    @Column(name = "单据日期", columnDefinition = "datetime", nullable = false)
    private Datetime tb_date_;

    // Together with it_ identifies the line inside a document; both are required because they form
    // the unique key.
    @Column(name = "订单单号", length = 20, nullable = false)
    private String tbno_;

    // Line number within tbno_; a second row with the same company, number and line is rejected by
    // Index1_.
    @Column(name = "单序", length = 10, nullable = false)
    private Integer it_;

    @Column(name = "品名", length = 100, nullable = false)
    private String desc_;

    // Allows 200 characters, wider than the 100 used by ChargeOfficeCostCollectEntity, and may be
    // null.
    @Column(name = "规格", length = 200)
    private String spec_;

    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_;

    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double inup_;

    // lastup_ and amount_ carry the document's own cost price and amount, while costup_ and
    // cost_amount_ below carry the cost figures; none of them is calculated in this class.
    @Column(name = "单据成本单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double lastup_;

    @Column(name = "单据成本金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_;

    @Column(name = "成本金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double cost_amount_;

    @Column(name = "成本单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double costup_;

    // Stock quantity saved with the line; it is a stored value, not read from any stock table
    // here.
    @Column(name = "当前库存", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double cost_stock_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime created_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        // Calls the base hook before writing the company and creation stamps, so these values are
        // the last ones set.
        super.onInsertPost(handle);
        // Replaces any caller-supplied company with the session's, keeping every inserted row
        // under the handle's company.
        this.setCorp_no_(handle.getCorpNo());
        // 記錄建檔日期與人員
        this.setCreated_time_(new Datetime());
        this.setCreated_user_(handle.getUserCode()); // 建檔人員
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

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
    }

    public String getTbno_() {
        return tbno_;
    }

    public void setTbno_(String tbno_) {
        this.tbno_ = tbno_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getDesc_() {
        return desc_;
    }

    public void setDesc_(String desc_) {
        this.desc_ = desc_;
    }

    public String getSpec_() {
        return spec_;
    }

    public void setSpec_(String spec_) {
        this.spec_ = spec_;
    }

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

    public Double getCost_stock_() {
        return cost_stock_;
    }

    public void setCost_stock_(Double cost_stock_) {
        this.cost_stock_ = cost_stock_;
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

    public void setCreated_time_(Datetime created_time_) {
        this.created_time_ = created_time_;
    }
}
