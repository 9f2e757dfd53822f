/*
 * Maps one MySQL row per company, period ym_, department and account code, holding an amount, one
 * of two CostTypeEnum categories and an auto_value_ flag. Callers set the key fields, category,
 * flag and amount. The insert hook stamps company and both audit pairs and turns a null amount
 * into 0.0. The update hook restamps only the updater fields. cost_type_ sits outside the key, so
 * each account in a department and period carries a single category.
 */
package site.obvoro.common.trade.entity;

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
 * The entity key and the unique index uk_corp_ym_dept_acc list the same four columns, so a key
 * lookup matches at most one row.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "ym_", "dept_code_", "acc_code_" }, corpNo = true)
@Table(name = CostChargeTypeEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_ym_dept_acc", columnList = "corp_no_,ym_,dept_code_,acc_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "费用分类表")
@LastModified(name = "张三", date = "2023-11-28")
public class CostChargeTypeEntity extends CustomEntity {
    public static final String Table = "t_cost_charge_type_";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "部门代码", length = 28, nullable = false)
    private String dept_code_;

    // Stored as an Integer rather than a Datetime. It is the second column of both the key and the
    // unique index.
    @Column(name = "计算年月", length = 11, nullable = false)
    private Integer ym_;
    
    // Neither hook sets the category, so it must be assigned before insert because the column is
    // not nullable.
    @Column(name = "成本分类", length = 20, nullable = false)
    private CostTypeEnum cost_type_;
    
    @Column(name = "科目代码", length = 30, nullable = false)
    private String acc_code_;
    
    @Column(name = "金额", nullable = false, precision = 18, scale = 4)
    private Double amount_;
    
    // Neither hook fills this flag, so callers must set it for every new row.
    @Column(name = "自动取值", length = 1, nullable = false)
    private Boolean auto_value_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;
    
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;
    
    // Marked as the JPA version attribute for optimistic locking. Neither hook assigns it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;
    
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Company comes from the handle and replaces any value the caller set.
        setCorp_no_(handle.getCorpNo());
        setCreated_user_(handle.getUserCode());
        setCreated_time_(new Datetime());

        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());

        // A null amount becomes 0.0 only in this hook. onUpdatePost has no such default, so a null
        // set before an update is left as it is.
        if (amount_ == null) {
            setAmount_(0D);
        }
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the updater and update time change. Company, creation fields and amount stay as
        // they were.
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

    public Integer getYm_() {
        return ym_;
    }

    public void setYm_(Integer ym_) {
        this.ym_ = ym_;
    }

    public String getDept_code_() {
        return dept_code_;
    }

    public void setDept_code_(String dept_code_) {
        this.dept_code_ = dept_code_;
    }

    public CostTypeEnum getCost_type_() {
        return cost_type_;
    }

    public void setCost_type_(CostTypeEnum cost_type_) {
        this.cost_type_ = cost_type_;
    }

    public String getAcc_code_() {
        return acc_code_;
    }

    public void setAcc_code_(String acc_code_) {
        this.acc_code_ = acc_code_;
    }

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public Boolean getAuto_value_() {
        return auto_value_;
    }

    public void setAuto_value_(Boolean auto_value_) {
        this.auto_value_ = auto_value_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // Holds the two categories allowed for cost_type_. The field accepts no value outside these
    // constants.
    public enum CostTypeEnum {
        人工费用,
        制造费用
    }
}
