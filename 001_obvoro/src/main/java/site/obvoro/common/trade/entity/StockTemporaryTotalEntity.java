/*
 * Maps one row of the MySQL table t_stock_temporary_total, holding a quantity and an amount for
 * each combination of tb_, part_code_ and cw_code_ within a company. Its only hook runs on insert
 * and fills in the company from the handle and a creation time. Nothing here defaults the numeric
 * fields, and there is no update hook.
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
 * The entity key and the unique Index1_ use the same four fields, and the key is given the Redis
 * cache level, so a second row with the same corp_no_, tb_, part_code_ and cw_code_ is rejected by
 * the index.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_","tb_","part_code_","cw_code_"},corpNo = true,cache = CacheLevelEnum.Redis)
@Table(name = "t_stock_temporary_total", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)
        , @Index(name = "Index1_", columnList = "corp_no_,tb_,part_code_,cw_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("存货成本临时汇总表")
public class StockTemporaryTotalEntity extends CustomEntity {
    // Not referenced by @Table, which repeats the literal; keep the two in step.
    public static final String Table = "t_stock_temporary_total";

    @Id
    @GeneratedValue
    @Column(name="主键UID",length = 11,nullable = false)
    private Integer UID_;

    @Column(name="公司别",length = 10,nullable = false)
    private String corp_no_;

    @Column(name="单据类型",length = 4,nullable = false)
    private String tb_;

    @Column(name="商品编号",length = 18,nullable = false)
    private String part_code_;

    @Column(name="仓别",length = 10,nullable = false)
    private String cw_code_;

    // Neither num_ nor amount_ is replaced when null by any hook in this class; the only default
    // is the 0.0000 declared on the column.
    @Column(name="数量",precision = 18,scale = 4,nullable = false)
    @Describe(def = "0.0000")
    private Double num_;

    @Column(name="金额",precision = 18,scale = 4,nullable = false)
    @Describe(def = "0.0000")
    private Double amount_;

    // Set only at insert; with no update hook it keeps the first insert time even after later
    // changes.
    @Column(name="创建时间",nullable = false,columnDefinition = "datetime")
    private Datetime create_time_;

    // Overwrites any corp_no_ set by the caller with handle.getCorpNo() and stamps create_time_
    // with the current time.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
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

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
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

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }
}
