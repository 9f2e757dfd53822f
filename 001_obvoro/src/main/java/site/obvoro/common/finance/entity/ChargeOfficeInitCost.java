/*
 * Maps one row of the MySQL table t_office_init_cost, the opening stock and unit price of an item
 * name and specification for a company, with the date the opening applies to. Rows are keyed and
 * uniquely indexed by corp_no_, desc_ and spec_, the same triple ChargeOfficeCostCollectEntity
 * uses, so each item has one opening record per company. The insert hook fills the company plus
 * creation and update stamps from the handle, and the update hook refreshes only the update
 * stamps.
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

@Component
@Entity
@EntityKey(corpNo = true, fields = {"corp_no_", "desc_", "spec_"})
@Table(indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,desc_,spec_", unique = true)
}, name = ChargeOfficeInitCost.Table)
@SqlServer(type = SqlServerType.Mysql)
@Description("物品期初成本表")
public class ChargeOfficeInitCost extends CustomEntity {
    // Public so other code can name the table through this constant; the @Table annotation above
    // reads it too, keeping both in step.
    public final static String Table = "t_office_init_cost";

    // Generated key; the entity key uses the business triple instead.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "品名", length = 100, nullable = false)
    private String desc_;

    // Nullable; MySQL does not treat null specs as duplicates in Index1_, so several null-spec
    // rows for one name can coexist.
    @Column(name = "规格", length = 200)
    private String spec_;

    // Opening quantity, four decimals, declared default 0.0000.
    @Column(name = "期初库存", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double stock_;

    // Date the opening balance is recorded for; set by the caller, not by the hooks.
    @Column(name = "期初日期", columnDefinition = "datetime", nullable = false)
    private Datetime tb_date_;

    // Opening unit price; with stock_ it is all this table holds about value, as there is no
    // amount column.
    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double inup_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime created_time_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Overwrites any caller value with the session company before the row is written.
        this.setCorp_no_(handle.getCorpNo());
        // 记录最后编辑人员与时间记录
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode()); // 更新人員
        // 記錄建檔日期與人員
        this.setCreated_time_(new Datetime());
        this.setCreated_user_(handle.getUserCode()); // 建檔人員
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Base hook first, then only the update stamps; created_user_ and created_time_ keep their
        // insert values.
        super.onUpdatePost(handle);
        // 记录最后编辑人员与时间记录
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode()); // 更新人員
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

    public Double getStock_() {
        return stock_;
    }

    public void setStock_(Double stock_) {
        this.stock_ = stock_;
    }

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
    }

    public Double getInup_() {
        return inup_;
    }

    public void setInup_(Double inup_) {
        this.inup_ = inup_;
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
}
