/*
 * Maps one row of the stock-check report table. Each row holds a book stock figure and a counted
 * stock figure for one part in one warehouse, under one report number and posting date, together
 * with in and out quantities, a stored difference, a status and a generated check number. The five
 * key fields match the unique Index1_, so a report holds each part and warehouse pair only once
 * per posting date. The two hook overrides stamp the company and audit fields from the handle.
 * Every other member is a plain accessor with no checks, so callers supply the remaining non-null
 * columns themselves.
 */
package site.obvoro.common.stock.entity;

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
 * The entity is declared to Spring as a component and described by persistence annotations. The
 * EntityKey lists the same five columns in the same order as Index1_, with corpNo = true marking
 * the key as company-scoped.
 */
@Component
@Entity
@Table(name = "t_stock_check_report", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,report_no_,tb_date_,part_code_,cw_code_", unique = true)})
@EntityKey(fields = {"corp_no_", "report_no_", "tb_date_", "part_code_", "cw_code_",}, corpNo = true)

@SqlServer(type = SqlServerType.Mysql)
@Description("盘点报告单表")
public class StockCheckReportEntity extends CustomEntity {
    // Kept equal to the name in @Table so that code building queries by hand and the mapping point
    // at the same table.
    public static final String Table = "t_stock_check_report";
    /**
     * 主键
     */
    @Column(name = "主键UID", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;
    /**
     * 公司别
     */
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    /**
     * 报告单号
     */
    @Column(name = "报告单号", length = 20, nullable = false)
    private String report_no_;

    /**
     * 记账日期
     */
    @Column(name = "记账日期", columnDefinition = "datetime", nullable = false)
    private Datetime tb_date_;

    /**
     * 料号
     */
    @Column(name = "料号", length = 18, nullable = false)
    private String part_code_;

    /**
     * 仓别
     */
    @Column(name = "仓别", length = 10, nullable = false)
    private String cw_code_;

    /**
     * 登记日期
     */
    @Column(name = "登记日期", columnDefinition = "datetime", nullable = false)
    private Datetime work_date_;

    /**
     * 账面库存
     */
    @Column(name = "账面库存", precision = 18, scale = 4, nullable = false)
    private Double cur_stock_;

    /**
     * 实际库存
     */
    @Column(name = "实际库存", precision = 18, scale = 4, nullable = false)
    private Double rea_stock_;

    /**
     * 盈亏数量
     */
    @Column(name = "盈亏数量", precision = 18, scale = 4, nullable = false)
    private Double num_;

    /**
     * 进库数量
     */
    @Column(name = "进库数量", precision = 18, scale = 4, nullable = false)
    private Double in_num_;

    /**
     * 出库数量
     */
    @Column(name = "出库数量", precision = 18, scale = 4, nullable = false)
    private Double out_num_;

    /**
     * 状态
     */
    @Column(name = "状态", length = 11, nullable = false)
    private Integer status_;
    /**
     * 生成的盘点单号
     */
    @Column(name = "生成的盘点单号", length = 20, nullable = false)
    private String tbno_;

    /**
     * 更新人员
     */
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    /**
     * 更新日期
     */
    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    /**
     * 建档人员
     */
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    /**
     * 建档日期
     */
    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime created_time_;

    /**
     * 版本号
     */
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Runs when a new row is inserted. It fills the company and all four audit fields, so a caller
    // only has to set the business columns.
    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so the assignments below win over anything it writes to the
        // same fields.
        super.onInsertPost(handle);
        // The company comes from the handle, so a corp_no_ set by the caller does not survive the
        // insert, even though corp_no_ is the first key column.
        setCorp_no_(handle.getCorpNo());
        setCreated_user_(handle.getUserCode());
        // Created and updated times each get their own new Datetime(), so the two stamps can
        // differ by the few milliseconds between the calls.
        setCreated_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    // Refreshes only the update stamps. corp_no_, the created user and the created time keep their
    // stored values.
    @Override
    public void onUpdatePost(IHandle handle) {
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

    public String getReport_no_() {
        return report_no_;
    }

    public void setReport_no_(String report_no_) {
        this.report_no_ = report_no_;
    }

    // tb_date_ is a key column stored as datetime. Two rows for the same part and warehouse on the
    // same day, but at different times, therefore do not collide in Index1_.
    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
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

    public Datetime getWork_date_() {
        return work_date_;
    }

    public void setWork_date_(Datetime work_date_) {
        this.work_date_ = work_date_;
    }

    // Book stock. Stored as set; this class never reads it back into any calculation.
    public Double getCur_stock_() {
        return cur_stock_;
    }

    public void setCur_stock_(Double cur_stock_) {
        this.cur_stock_ = cur_stock_;
    }

    public Double getRea_stock_() {
        return rea_stock_;
    }

    public void setRea_stock_(Double rea_stock_) {
        this.rea_stock_ = rea_stock_;
    }

    // Stored as given. Nothing in this class computes it from cur_stock_ and rea_stock_, so for a
    // book stock of 10 and a counted stock of 8 the caller must itself set the value it wants,
    // such as -2.
    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    // In and out quantities are also plain stored values. They are not combined with the stock
    // figures anywhere in this class.
    public Double getIn_num_() {
        return in_num_;
    }

    public void setIn_num_(Double in_num_) {
        this.in_num_ = in_num_;
    }

    public Double getOut_num_() {
        return out_num_;
    }

    public void setOut_num_(Double out_num_) {
        this.out_num_ = out_num_;
    }

    // No set of allowed status values is defined here. Any Integer is accepted.
    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    // The column is declared non-null, so a row still needs some value here before a check number
    // has been generated.
    public String getTbno_() {
        return tbno_;
    }

    public void setTbno_(String tbno_) {
        this.tbno_ = tbno_;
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

    // Neither hook touches version_. It changes only through this setter or through whatever loads
    // the row.
    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }


}
