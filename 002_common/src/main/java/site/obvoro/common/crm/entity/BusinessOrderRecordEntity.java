/*
 * Maps one MySQL row of p_business_order_record, which pairs an order number order_no_ and a step
 * number it_ with that step's target company, document type, customer, supplier, department, ratio
 * and resulting number tb_no_. The per-step columns repeat those of BusinessTemplateBodyEntity,
 * and business_code_ carries the same template-code label as code_ in the template tables. Plain
 * getters and setters hold the values. The inherited onInsertPost and onUpdatePost hooks take an
 * IHandle and stamp the company and the audit columns from it, so callers do not fill those.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 关联公司之后在关联公司中生成单据进行记录单号，对应的有单别
 */
@Component
@Entity
@EntityKey(fields = { "order_no_", "it_" })
@Table(name = BusinessOrderRecordEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "order_it", columnList = "order_no_,it_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("业务单号使用记录")
public class BusinessOrderRecordEntity extends CustomEntity {
    // Public constant read by the @Table annotation, so the table name is written only once.
    public static final String TABLE = "p_business_order_record";

    // Generated surrogate key. The business key is the unique index order_it over order_no_ and
    // it_, the same fields as @EntityKey. Because corp_no_ is in neither, two companies cannot
    // record the same order_no_ and it_ pair.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;

    // Replaced with handle.getCorpNo() in onInsertPost, so any value set before insert is
    // overwritten.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "业务单号", length = 20, nullable = false)
    private String order_no_;

    @Column(name = "父级业务单号", length = 20)
    private String parent_order_no_;

    @Column(name = "模版代码", length = 20, nullable = false)
    private String business_code_;

    // Step number within order_no_. The pair must be unique, so inserting the same step twice for
    // one order is rejected by the order_it index.
    @Column(name = "序", length = 11, nullable = false)
    private Integer it_;

    @Column(name = "目标公司别", length = 10, nullable = true)
    private String target_corp_no_;

    @Column(name = "目标公司名称", length = 80, nullable = true)
    private String target_corp_name_;

    @Column(name = "单别", length = 4, nullable = true)
    private String tb_;

    @Column(name = "客户代码", length = 10, nullable = true)
    private String cus_code_;

    @Column(name = "客户名称", length = 80, nullable = true)
    private String cus_name_;

    @Column(name = "供应商代码", length = 10, nullable = true)
    private String sup_code_;

    @Column(name = "供应商名称", length = 80, nullable = true)
    private String sup_name_;

    @Column(name = "部门代码", length = 30, nullable = true)
    private String dept_code_;

    @Column(name = "部门名称", length = 80, nullable = true)
    private String dept_name_;

    // Declared with precision 18 and scale 4, so a ratio of 0.125 is stored as 0.1250 and only
    // four decimal places are kept; the Java side holds it as a Double.
    @Column(name = "买卖比率", nullable = true, precision = 18, scale = 4)
    private Double ratio_;

    @Column(name = "单号", length = 20, nullable = true)
    private String tb_no_;

    @Column(name = "备注", length = 100, nullable = true)
    private String remark_;

    // Non-nullable audit columns filled by the hooks below. onInsertPost sets all four, and
    // onUpdatePost refreshes only the update pair, so create_user_ and create_time_ keep their
    // first values.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // The JPA @Version annotation marks this as the optimistic-lock version column.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Both flags carry def "1" in @Describe, unlike the columns above, which have no default.
    // Neither hook in this class sets them.
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "1")
    private Boolean final_;
    
    @Column(name = "自动确认", length = 1, nullable = false)
    @Describe(def = "1")
    private Boolean auto_confirm_;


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

    public String getOrder_no_() {
        return order_no_;
    }

    public void setOrder_no_(String order_no_) {
        this.order_no_ = order_no_;
    }

    public String getParent_order_no_() {
        return parent_order_no_;
    }

    public void setParent_order_no_(String parent_order_no_) {
        this.parent_order_no_ = parent_order_no_;
    }

    public String getBusiness_code_() {
        return business_code_;
    }

    public void setBusiness_code_(String business_code_) {
        this.business_code_ = business_code_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getTarget_corp_no_() {
        return target_corp_no_;
    }

    public void setTarget_corp_no_(String target_corp_no_) {
        this.target_corp_no_ = target_corp_no_;
    }

    public String getTarget_corp_name_() {
        return target_corp_name_;
    }

    public void setTarget_corp_name_(String target_corp_name_) {
        this.target_corp_name_ = target_corp_name_;
    }

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
    }

    public String getCus_code_() {
        return cus_code_;
    }

    public void setCus_code_(String cus_code_) {
        this.cus_code_ = cus_code_;
    }

    public String getCus_name_() {
        return cus_name_;
    }

    public void setCus_name_(String cus_name_) {
        this.cus_name_ = cus_name_;
    }

    public String getSup_code_() {
        return sup_code_;
    }

    public void setSup_code_(String sup_code_) {
        this.sup_code_ = sup_code_;
    }

    public String getSup_name_() {
        return sup_name_;
    }

    public void setSup_name_(String sup_name_) {
        this.sup_name_ = sup_name_;
    }

    public String getDept_code_() {
        return dept_code_;
    }

    public void setDept_code_(String dept_code_) {
        this.dept_code_ = dept_code_;
    }

    public String getDept_name_() {
        return dept_name_;
    }

    public void setDept_name_(String dept_name_) {
        this.dept_name_ = dept_name_;
    }

    public Double getRatio_() {
        return ratio_;
    }

    public void setRatio_(Double ratio_) {
        this.ratio_ = ratio_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        // Unlike every other setter here, the remark passes through Utils.copy with arguments 1
        // and 100, which matches the length of 100 declared on the column.
        this.remark_ = Utils.copy(remark_, 1, 100);
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_date_() {
        return update_date_;
    }

    public void setUpdate_date_(Datetime update_date_) {
        this.update_date_ = update_date_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public Boolean getAuto_confirm_() {
        return auto_confirm_;
    }

    public void setAuto_confirm_(Boolean auto_confirm_) {
        this.auto_confirm_ = auto_confirm_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs before the columns below are stamped, so anything it leaves in
        // corp_no_ or the audit columns is overwritten here.
        super.onInsertPost(handle);

        // Ties the row to the company carried by the handle, not to any value the caller supplied.
        this.setCorp_no_(handle.getCorpNo());
        // 建档人员，建档时间
        this.setCreate_user_(handle.getUserCode());
        // create_time_ and update_date_ each get their own new Datetime() instance rather than one
        // shared object.
        this.setCreate_time_(new Datetime());
        // 更新人员，更新时间
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_date_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);

        // 更新人员，更新时间
        this.setUpdate_user_(handle.getUserCode());
        // Only the update pair is touched here; corp_no_ and the create columns keep the values
        // written at insert.
        this.setUpdate_date_(new Datetime());
    }

}
