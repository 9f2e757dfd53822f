/*
 * Maps a row of p_business_template_b, which is one numbered step of a template identified by
 * code_ within a company. Each step holds the target company, document type, customer, supplier,
 * department and ratio. Rows are unique per corp_no_, code_ and it_, so one template code owns
 * many steps ordered by it_, and code_ carries the same label as code_ in
 * BusinessTemplateHeadEntity. Unlike the head and the order record, this table has no audit
 * columns: onInsertPost only stamps the company, and onUpdatePost adds nothing to the base hook.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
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

@Component
@Entity
@EntityKey(fields = { "corp_no_", "code_", "it_" }, corpNo = true)
@Table(name = BusinessTemplateBodyEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "corp_code_it", columnList = "corp_no_,code_,it_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("三角业务模版身")
public class BusinessTemplateBodyEntity extends CustomEntity {
    // Public constant read by the @Table annotation, so the table name is written only once.
    public static final String TABLE = "p_business_template_b";

    // Generated surrogate key. The unique index corp_code_it over corp_no_, code_ and it_ is the
    // business key that @EntityKey also names, with corpNo = true.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;

    // Filled from handle.getCorpNo() in onInsertPost, which replaces any value set beforehand.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "模版代码", length = 20, nullable = false)
    private String code_;

    // Step number inside one template. Reusing an it_ for the same corp_no_ and code_ violates the
    // unique index, so a new step needs a number not yet used there.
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

    // Declared with precision 18 and scale 4, so a ratio of 1.5 is stored as 1.5000 and digits
    // past the fourth decimal place are not kept.
    @Column(name = "买卖比率", nullable = true, precision = 18, scale = 4)
    private Double ratio_;

    // Non-nullable with no default. Unlike setRemark_ in BusinessOrderRecordEntity, the setter
    // stores the value unchanged, and nothing in this class fills it.
    @Column(name = "备注", length = 100, nullable = false)
    private String remark_;

    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Carries def "1" in @Describe; the same flag and default appear on BusinessOrderRecordEntity.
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

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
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

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    public Boolean getAuto_confirm_() {
        return auto_confirm_;
    }

    public void setAuto_confirm_(Boolean auto_confirm_) {
        this.auto_confirm_ = auto_confirm_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first and corp_no_ is overwritten afterwards. No user or time is
        // recorded because this entity has no such columns.
        super.onInsertPost(handle);

        this.setCorp_no_(handle.getCorpNo());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Adds nothing beyond the base hook, so an update leaves corp_no_ and every other column
        // as the caller set them.
        super.onUpdatePost(handle);

    }
}
