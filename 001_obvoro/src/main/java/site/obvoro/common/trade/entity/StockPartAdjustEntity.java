/*
 * Maps one row of t_stock_part_adjust, the work-in-process cost adjustment table, which holds an
 * adjustment amount for a company, year-month, order number, order line and issued-material code.
 * Those five fields form both the unique index Index1_ and the entity key, the same key fields
 * StockPartDetailEntity uses. The insert and update hooks stamp the company and audit columns from
 * the IHandle of the current session, so callers set only the business fields. The rest of the
 * class is plain accessors for the persistence layer.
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

/**
 * 在制产品成本调整表
 */
@Component
@Entity
@Table(name = StockPartAdjustEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,ym_,tb_no_,it_,ba_code_", unique = true) //
})
@EntityKey(fields = {"corp_no_", "ym_", "tb_no_", "it_", "ba_code_"}, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("在制产品成本调整表")
@LastModified(name = "林晓", date = "2023-09-14")
public class StockPartAdjustEntity extends CustomEntity {
    // The @Table annotation reads this constant, so changing it changes the physical table the
    // entity maps to.
    public static final String Table = "t_stock_part_adjust";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // This is a primitive int, so an entity that never had ym_ set carries 0 rather than null into
    // the key.
    @Column(name = "年月", length = 11, nullable = false)
    private int ym_;

    @Column(name = "订单单号", length = 20, nullable = false)
    private String tb_no_;

    @Column(name = "订单单序", length = 11, nullable = false)
    private Integer it_;

    // Product code is not part of the key, so two rows for the same order line and material cannot
    // differ by product code.
    @Column(name = "商品编号", length = 18, nullable = false)
    private String part_code_;

    @Column(name = "领料料号", length = 18, nullable = false)
    private String ba_code_;

    // Declared as decimal(18,4) with a default of 0.0000, but held in a boxed Double that stays
    // null until it is set.
    @Column(name = "调整金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_;

    @Column(name = "备注", length = 200)
    private String remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;

    // Marked as the JPA version column, which the persistence layer uses to detect concurrent
    // updates.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Calls super first, then overwrites the company with the handle's corp number and sets both
    // the creation and update pairs to the same user and current time, so a new row starts with
    // created equal to updated.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreated_user_(handle.getUserCode());
        this.setCreated_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    // Refreshes only the update user and time; the creation stamp and the company set at insert
    // stay as they were.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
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

    // A value set here before insert is replaced by onInsertPost with the session company.
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public int getYm_() {
        return ym_;
    }

    public void setYm_(int ym_) {
        this.ym_ = ym_;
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

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getBa_code_() {
        return ba_code_;
    }

    public void setBa_code_(String ba_code_) {
        this.ba_code_ = ba_code_;
    }

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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
