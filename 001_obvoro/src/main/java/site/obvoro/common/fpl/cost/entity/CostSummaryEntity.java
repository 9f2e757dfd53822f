/*
 * Maps one row of the t_cost_summary MySQL table, a monthly summary keyed by company, year-month,
 * document number, customer, driver and vehicle. Each row holds the receivable and freight
 * amounts, their adjustments, and the direct and indirect costs for that combination. Plain
 * getters and setters carry the values, and the six amount getters return Optional so that an
 * unset value shows as empty rather than as null. On insert, onInsertPost stamps the company,
 * creation time and user from the session handle, so callers do not supply them.
 */
package site.obvoro.common.fpl.cost.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key and the unique index1_ use the same six columns, so a second row for the same
 * company, month, document, customer, driver and vehicle is rejected. index2_ to index4_ serve
 * lookups by customer, driver or vehicle within one company and month, each ending in tb_no_.
 */
@Component
@Entity
@EntityKey(fields = {
        "corp_no_", "ym_", "tb_no_", "cus_code_", "driver_code_", "car_code_" }, corpNo = true)
@Table(name = CostSummaryEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,ym_,tb_no_,cus_code_,driver_code_,car_code_", unique = true),
        @Index(name = "index2_", columnList = "corp_no_,ym_,cus_code_,tb_no_"),
        @Index(name = "index3_", columnList = "corp_no_,ym_,driver_code_,tb_no_"),
        @Index(name = "index4_", columnList = "corp_no_,ym_,car_code_,tb_no_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("销售毛利汇总表")
@LastModified(name = "李四", date = "2024-01-08")
public class CostSummaryEntity extends CustomEntity {
    // Public and constant, so code can name the table without repeating the string; the @Table
    // annotation reads it too.
    public static final String TABLE = "t_cost_summary";

    // Surrogate key filled by the database on insert. It is not part of the entity key, which uses
    // the business columns instead.
    @Id
    @GeneratedValue
    @Column(length = 11, nullable = false, name = "主键")
    private Integer UID_;
    @Column(length = 10, nullable = false, name = "公司别")
    private String corp_no_;
    // Year and month are held as one Integer rather than a date, and form the second column of
    // every secondary index, right after the company.
    @Column(length = 11, nullable = false, name = "年月")
    private Integer ym_;
    @Column(length = 4, nullable = false, name = "单别")
    private String tb_;
    @Column(length = 30, nullable = false, name = "单号")
    private String tb_no_;
    @Column(length = 10, nullable = false, name = "客户代码")
    private String cus_code_;
    @Column(length = 30, nullable = false, name = "客户名称")
    private String cus_name_;
    @Column(length = 20, nullable = false, name = "司机代码")
    private String driver_code_;
    @Column(length = 30, nullable = false, name = "司机名称")
    private String driver_name_;
    @Column(length = 20, nullable = false, name = "车辆代码")
    private String car_code_;
    @Column(length = 20, nullable = false, name = "车辆")
    private String car_num_;
    @Column(length = 200, nullable = false, name = "摘要")
    private String subject_;
    // The amount columns are NOT NULL in the table yet held as boxed Double, so an entity built in
    // code stays null until set; the getters below wrap this in Optional.
    @Column(precision = 18, scale = 4, name = "收价金额", nullable = false)
    private Double ar_amount_;
    @Column(precision = 18, scale = 4, name = "运价金额", nullable = false)
    private Double ap_amount_;
    @Column(precision = 18, scale = 4, name = "收价调整金额", nullable = false)
    private Double ar_adjust_amount_;
    @Column(precision = 18, scale = 4, name = "运价调整金额", nullable = false)
    private Double ap_adjust_amount_;
    @Column(precision = 18, scale = 4, name = "费用金额(直接)", nullable = false)
    private Double cost_direct_amount_;
    @Column(precision = 18, scale = 4, name = "费用金额(间接)", nullable = false)
    private Double cost_indirect_amount_;
    @Column(length = 10, nullable = false, name = "建档人员")
    private String created_user_;
    @Column(columnDefinition = "datetime", nullable = false, name = "建档时间")
    private Datetime created_time_;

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

    public Integer getYm_() {
        return ym_;
    }

    public void setYm_(Integer ym_) {
        this.ym_ = ym_;
    }

    public String getCus_code_() {
        return cus_code_;
    }

    public void setCus_code_(String cus_code_) {
        this.cus_code_ = cus_code_;
    }

    public String getDriver_code_() {
        return driver_code_;
    }

    public void setDriver_code_(String driver_code_) {
        this.driver_code_ = driver_code_;
    }

    public String getCar_code_() {
        return car_code_;
    }

    public void setCar_code_(String car_code_) {
        this.car_code_ = car_code_;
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

    public String getSubject_() {
        return subject_;
    }

    public void setSubject_(String subject_) {
        this.subject_ = subject_;
    }

    // Returns Optional.empty() while the field is unset, so callers pick a default, for example
    // orElse(0.0), instead of unboxing null.
    public Optional<Double> getAr_amount_() {
        return Optional.ofNullable(ar_amount_);
    }

    public void setAr_amount_(Double ar_amount_) {
        this.ar_amount_ = ar_amount_;
    }

    public Optional<Double> getAp_amount_() {
        return Optional.ofNullable(ap_amount_);
    }

    public void setAp_amount_(Double ap_amount_) {
        this.ap_amount_ = ap_amount_;
    }

    public Optional<Double> getAr_adjust_amount_() {
        return Optional.ofNullable(ar_adjust_amount_);
    }

    public void setAr_adjust_amount_(Double ar_adjust_amount_) {
        this.ar_adjust_amount_ = ar_adjust_amount_;
    }

    public Optional<Double> getAp_adjust_amount_() {
        return Optional.ofNullable(ap_adjust_amount_);
    }

    public void setAp_adjust_amount_(Double ap_adjust_amount_) {
        this.ap_adjust_amount_ = ap_adjust_amount_;
    }

    public Optional<Double> getCost_direct_amount_() {
        return Optional.ofNullable(cost_direct_amount_);
    }

    public void setCost_direct_amount_(Double cost_direct_amount_) {
        this.cost_direct_amount_ = cost_direct_amount_;
    }

    public Optional<Double> getCost_indirect_amount_() {
        return Optional.ofNullable(cost_indirect_amount_);
    }

    public void setCost_indirect_amount_(Double cost_indirect_amount_) {
        this.cost_indirect_amount_ = cost_indirect_amount_;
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

    public String getCus_name_() {
        return cus_name_;
    }

    public void setCus_name_(String cus_name_) {
        this.cus_name_ = cus_name_;
    }

    public String getDriver_name_() {
        return driver_name_;
    }

    public void setDriver_name_(String driver_name_) {
        this.driver_name_ = driver_name_;
    }

    public String getCar_num_() {
        return car_num_;
    }

    public void setCar_num_(String car_num_) {
        this.car_num_ = car_num_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // super.onInsertPost runs first, then the company, creation time and user are taken from
        // the handle. Any corp_no_, created_time_ or created_user_ the caller set beforehand is
        // overwritten, which keeps the row's company matching the session for the corpNo entity
        // key.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        // new Datetime() is read at the moment of insert, so created_time_ comes from the
        // application's clock, not from a value passed in.
        this.setCreated_time_(new Datetime());
        this.setCreated_user_(handle.getUserCode());
    }

}
