/*
 * Maps one row of the MySQL table t_stock_process_total, keyed per company by ym_ and dept_code_,
 * which holds six four-decimal amounts alongside the audit columns. Both write hooks rely on the
 * same IHandle: they stamp the acting user and the current time into the audit fields and turn any
 * null amount into zero, so the not-null numeric columns always get a value. Only the insert hook
 * sets corp_no_ and the created_* fields; the update hook touches just the update_* fields.
 * version_ carries the JPA @Version marker.
 */
package site.obvoro.common.trade.entity;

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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "ym_", "dept_code_" }, corpNo = true)
@Table(name = "t_stock_process_total", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)
        , @Index(name = "Index1_", columnList = "corp_no_,ym_,dept_code_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("制费成本汇总表")
@LastModified(name = "张三", date = "2023-12-07")
public class StockProcessTotalEntity extends CustomEntity {
    // Repeats the literal in @Table rather than being referenced by it, so a rename has to change
    // both places.
    public static final String Table = "t_stock_process_total";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // A primitive int, so an unset value reads as 0 instead of null and still passes the not-null
    // rule; it is part of the unique key, so a forgotten ym_ becomes a real key value of 0.
    @Column(name = "年月", length = 11, nullable = false)
    private int ym_;

    @Column(name = "部门代码", length = 10, nullable = false)
    private String dept_code_;

    @Column(name = "部门名称", length = 30, nullable = false)
    private String dept_name_;

    // This and the next five amounts are boxed Doubles and may be null in memory; both hooks
    // replace a null with 0.0, matching the 0.0000 column default.
    @Column(name = "总成本点数", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double total_num_;

    @Column(name = "工费", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double labor_cost_;

    @Column(name = "制造费用", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double make_cost_;

    @Column(name = "材料金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double ba_cost_;

    @Column(name = "工费率", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double labor_cost_rate_;

    @Column(name = "制造费用率", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double make_cost_rate_;

    // Written by both hooks from handle.getUserCode(), so a value set by the caller is overwritten
    // on every insert and update.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    // Written only by onInsertPost; onUpdatePost leaves the created user and time as first stored.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;

    // Marked with the JPA @Version annotation; neither hook here sets or increments it.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // Stamps corp_no_ from the handle, overwriting any caller value, then sets the created and
    // update users to the same user code; the two times come from two separate new Datetime()
    // calls.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);

        this.setCorp_no_(handle.getCorpNo());
        this.setCreated_user_(handle.getUserCode());
        this.setCreated_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());

        // Null-to-zero defaults: an insert with labor_cost_ = 12.5 and make_cost_ left null stores
        // 12.5 and 0.0; values that are already set, including negatives, are kept.
        if (this.total_num_ == null) {
            this.setTotal_num_(0.0000);
        }
        if (this.labor_cost_ == null) {
            this.setLabor_cost_(0.0000);
        }
        if (this.make_cost_ == null) {
            this.setMake_cost_(0.0000);
        }
        if (this.ba_cost_ == null) {
            this.setBa_cost_(0.0000);
        }
        if (this.labor_cost_rate_ == null) {
            this.setLabor_cost_rate_(0.0000);
        }
        if (this.make_cost_rate_ == null) {
            this.setMake_cost_rate_(0.0000);
        }
    }

    // Refreshes only the update user and time; corp_no_ and the created fields are left alone, so
    // an update never rewrites who first created the row.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);

        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());

        // Repeats the insert defaults because a setter can put null back after the row was loaded;
        // without this, an update would send null to a not-null column.
        if (this.total_num_ == null) {
            this.setTotal_num_(0.0000);
        }
        if (this.labor_cost_ == null) {
            this.setLabor_cost_(0.0000);
        }
        if (this.make_cost_ == null) {
            this.setMake_cost_(0.0000);
        }
        if (this.ba_cost_ == null) {
            this.setBa_cost_(0.0000);
        }
        if (this.labor_cost_rate_ == null) {
            this.setLabor_cost_rate_(0.0000);
        }
        if (this.make_cost_rate_ == null) {
            this.setMake_cost_rate_(0.0000);
        }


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

    public int getYm_() {
        return ym_;
    }

    public void setYm_(int ym_) {
        this.ym_ = ym_;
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

    public Double getTotal_num_() {
        return total_num_;
    }

    public void setTotal_num_(Double total_num_) {
        this.total_num_ = total_num_;
    }

    public Double getLabor_cost_() {
        return labor_cost_;
    }

    public void setLabor_cost_(Double labor_cost_) {
        this.labor_cost_ = labor_cost_;
    }

    public Double getMake_cost_() {
        return make_cost_;
    }

    public void setMake_cost_(Double make_cost_) {
        this.make_cost_ = make_cost_;
    }

    public Double getBa_cost_() {
        return ba_cost_;
    }

    public void setBa_cost_(Double ba_cost_) {
        this.ba_cost_ = ba_cost_;
    }

    public Double getLabor_cost_rate_() {
        return labor_cost_rate_;
    }

    public void setLabor_cost_rate_(Double labor_cost_rate_) {
        this.labor_cost_rate_ = labor_cost_rate_;
    }

    public Double getMake_cost_rate_() {
        return make_cost_rate_;
    }

    public void setMake_cost_rate_(Double make_cost_rate_) {
        this.make_cost_rate_ = make_cost_rate_;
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

}
