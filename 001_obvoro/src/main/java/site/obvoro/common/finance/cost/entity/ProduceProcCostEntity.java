/*
 * Maps the MySQL table t_produce_proc_cost, with one row per company, cost year-month and process
 * code, holding three standard cost amounts. The entity key and the uk_corp_ym_proc index both
 * cover that triple. onInsertPost stamps the company, creator and updater from the handle, and
 * onUpdatePost refreshes only the updater fields. version_ is marked as the @Version column.
 */
package site.obvoro.common.finance.cost.entity;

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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

//标准工费-制程工序标准工费
@Component
@Entity
@EntityKey(fields = {"corp_no_", "ym_", "proc_code_"}, corpNo = true)
@Table(name = "t_produce_proc_cost", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_ym_proc", columnList = "corp_no_,ym_,proc_code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("制程标准工费表")
public class ProduceProcCostEntity extends CustomEntity {
    // Same table name as in the @Table annotation.
    public static final String Table = "t_produce_proc_cost";

    // Generated surrogate key; the business key is corp_no_, ym_ and proc_code_.
    @Id
    @GeneratedValue()
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    // Filled from the handle's company in onInsertPost, replacing any value a caller set before
    // insert.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // Stored as text of up to 10 characters; nothing here checks its format.
    @Column(name = "成本年月", length = 10, nullable = false)
    private String ym_;

    // The uk_corp_ym_proc index makes it unique together with corp_no_ and ym_, so a second row
    // for the same company, month and process is rejected.
    @Column(name = "制程代码", length = 10, nullable = false)
    private String proc_code_;

    // The three cost amounts share precision 18, scale 4 and default 0.0000, and none may be null.
    @Column(name = "标准人工", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double labor_cost_;

    @Column(name = "标准制费", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double make_cost_;

    @Column(name = "其他成本", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double other_cost_;

    // Refreshed from the handle user and the current time on both insert and update.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    // Set only on insert, so afterwards these fields keep the first writer and the first time.
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // Carries the @Version marker, so it serves as the row version counter.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version()
    private Integer version_;

    @Override
    public void onInsertPost(IHandle iHandle) {
        // The superclass hook runs first, so these assignments override any value it sets on the
        // same fields.
        super.onInsertPost(iHandle);
        this.setCorp_no_(iHandle.getCorpNo());
        this.setCreate_user_(iHandle.getUserCode());
        // Separate Datetime objects are created for create_time_ and update_time_, so the two may
        // differ slightly.
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(iHandle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle iHandle) {
        super.onUpdatePost(iHandle);
        // The creation fields are left as loaded.
        this.setUpdate_user_(iHandle.getUserCode());
        this.setUpdate_time_(new Datetime());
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

    public String getYm_() {
        return ym_;
    }

    public void setYm_(String ym_) {
        this.ym_ = ym_;
    }

    public String getProc_code_() {
        return proc_code_;
    }

    public void setProc_code_(String proc_code_) {
        this.proc_code_ = proc_code_;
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

    public Double getOther_cost_() {
        return other_cost_;
    }

    public void setOther_cost_(Double other_cost_) {
        this.other_cost_ = other_cost_;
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
}
