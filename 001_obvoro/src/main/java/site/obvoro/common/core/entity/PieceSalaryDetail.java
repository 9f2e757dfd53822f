/*
 * Maps one row of the piece-rate salary detail table to a CustomEntity that the cerc framework
 * reads and writes. Each row ties a staff member to a report document line (tb_no_, it_) and a
 * part. It holds unit price, quantity, salary and several coefficients, plus audit columns. The
 * two overridden hooks take the company code and the user and time stamps from the session handle,
 * so values a caller puts in those columns are replaced. Only the business fields come from the
 * caller.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The EntityKey and the unique index IDX_1 enforce different uniqueness. The key identifies a row
 * by company, document number tb_no_, line it_ and staff. IDX_1 allows only one row per company,
 * date_, staff and part. Two document lines that share all four of those values therefore clash on
 * insert, even though their EntityKey values differ.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_", "staff_code_" }, corpNo = true)
@Table(name = PieceSalaryDetail.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IDX_1", columnList = "corp_no_,date_,staff_code_,part_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("计件薪资明细表")
@LastModified(name = "张三", date = "2023-09-14")
public class PieceSalaryDetail extends CustomEntity {
    // @Table reads this constant, and other code can refer to the table name through it, so the
    // name is defined in one place.
    public static final String TABLE = "piece_salary_detail";
    // Surrogate key generated on insert and backed by the PRIMARY unique index; business lookups
    // use the EntityKey fields instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    // Stored as a datetime, so IDX_1 compares the full timestamp. Two rows for the same staff and
    // part on one day clash only if their time parts also match.
    @Column(name = "报工单日期", nullable = false, columnDefinition = "datetime")
    private Datetime date_;
    @Column(name = "报工单号", length = 20, nullable = false)
    private String tb_no_;
    @Column(name = "单序", length = 11, nullable = false)
    private Integer it_;
    @Column(name = "部门编号", length = 28, nullable = false)
    private String dept_code_;
    @Column(name = "员工代码", length = 10, nullable = false)
    private String staff_code_;
    @Column(name = "料号", length = 18, nullable = false)
    private String part_code_;
    // Amounts and quantities are decimal(18,4) columns but Double in Java, so extra decimals are
    // rounded by MySQL on write; for example, 1.23456 is stored as 1.2346.
    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    private Double ori_up_;
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double num_;
    @Column(name = "薪资", precision = 18, scale = 4, nullable = false)
    private Double salary_;
    // The coefficient columns, including flow_capacity_, are all non-null, and nothing in this
    // class gives them a default, so each must be set before an insert.
    @Column(name = "职位系数", precision = 18, scale = 4, nullable = false)
    private Double post_coefficient_;
    @Column(name = "合格系数", precision = 18, scale = 4, nullable = false)
    private Double qualitya_;
    @Column(name = "让步系数", precision = 18, scale = 4, nullable = false)
    private Double qualityb_;
    @Column(name = "不合格系数", precision = 18, scale = 4, nullable = false)
    private Double qualityc_;
    @Column(name = "产能系数", precision = 18, scale = 4, nullable = false)
    private Double flow_capacity_;
    // remark_ is the only business column that may be null; it holds at most 100 characters.
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // JPA @Version marks this as the row's optimistic-lock counter; no code in this class sets it.
    @Version
    @Column(name = "行版本号", length = 11, nullable = false)
    private Integer version_;

    // Plain accessors with no validation; the setters accept null even for columns declared
    // non-null.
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
    public Datetime getDate_() {
        return date_;
    }
    public void setDate_(Datetime date_) {
        this.date_ = date_;
    }
    public String getStaff_code_() {
        return staff_code_;
    }
    public void setStaff_code_(String staff_code_) {
        this.staff_code_ = staff_code_;
    }
    public String getPart_code_() {
        return part_code_;
    }
    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }
    public Double getSalary_() {
        return salary_;
    }
    public void setSalary_(Double salary_) {
        this.salary_ = salary_;
    }
    public String getRemark_() {
        return remark_;
    }
    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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
    public String getDept_code_() {
        return dept_code_;
    }
    public void setDept_code_(String dept_code_) {
        this.dept_code_ = dept_code_;
    }
    public Double getOri_up_() {
        return ori_up_;
    }
    public void setOri_up_(Double ori_up_) {
        this.ori_up_ = ori_up_;
    }
    public Double getNum_() {
        return num_;
    }
    public void setNum_(Double num_) {
        this.num_ = num_;
    }
    public Double getQualitya_() {
        return qualitya_;
    }
    public void setQualitya_(Double qualitya_) {
        this.qualitya_ = qualitya_;
    }
    public Double getQualityb_() {
        return qualityb_;
    }
    public void setQualityb_(Double qualityb_) {
        this.qualityb_ = qualityb_;
    }
    public Double getQualityc_() {
        return qualityc_;
    }
    public void setQualityc_(Double qualityc_) {
        this.qualityc_ = qualityc_;
    }
    public Double getFlow_capacity_() {
        return flow_capacity_;
    }
    public void setFlow_capacity_(Double flow_capacity_) {
        this.flow_capacity_ = flow_capacity_;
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
    public Double getPost_coefficient_() {
        return post_coefficient_;
    }
    public void setPost_coefficient_(Double post_coefficient_) {
        this.post_coefficient_ = post_coefficient_;
    }
    // Runs the base insert hook first, then overwrites corp_no_ with the handle's company. It sets
    // both creator and updater to the handle's user, so after this hook the create and update
    // users match. The two timestamps are separate Datetime objects and may differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
    // Refreshes only the update stamps after the base hook; corp_no_, create_user_ and
    // create_time_ keep whatever values the entity already holds.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}
