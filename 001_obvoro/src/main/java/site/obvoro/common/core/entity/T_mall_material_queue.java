/*
 * Maps one MySQL table row per recorded order action: the account code and order number identify
 * the order, an optional action string says what was done, and a required Boolean plus an integer
 * count hold the outcome and how many times it ran. Creation and modification timestamps are also
 * required. The getters and setters only move values in and out, and CustomEntity with the
 * annotations lets the ado layer read and write the row.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * The idx_corp_order index on corp_no_ and order_sn_ speeds lookups by account and order but is
 * not unique, so several rows may exist for one order; only UID_ is unique.
 */
@Component
@Entity
@Table(name = "t_mall_material_queue", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_corp_order", columnList = "corp_no_,order_sn_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("钓友推送记录")
public class T_mall_material_queue extends CustomEntity {

    // Generated key, so a new row leaves it null and receives a value when inserted.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "帐套代码", length = 30, nullable = false)
    private String corp_no_;

    @Column(name = "网单单号", length = 32, nullable = false)
    private String order_sn_;

    @Column(name = "操作类型", length = 32)
    private String action_;

    // Non-null Boolean column of length 1, so callers must set true or false before saving.
    @Column(name = "积分结果", length = 1, nullable = false)
    private Boolean result_;

    // Required count; the entity only stores it, so any increment is done by the caller before
    // saving.
    @Column(name = "积分次数", length = 11, nullable = false)
    private Integer times_;

    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    // Required like create_time_, so even a first insert must set both timestamps.
    @Column(name = "修改时间", columnDefinition = "datetime", nullable = false)
    private Datetime modify_time_;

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

    public String getOrder_sn_() {
        return order_sn_;
    }

    public void setOrder_sn_(String order_sn_) {
        this.order_sn_ = order_sn_;
    }

    public String getAction_() {
        return action_;
    }

    public void setAction_(String action_) {
        this.action_ = action_;
    }

    public Boolean getResult_() {
        return result_;
    }

    public void setResult_(Boolean result_) {
        this.result_ = result_;
    }

    public Integer getTimes_() {
        return times_;
    }

    public void setTimes_(Integer times_) {
        this.times_ = times_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public Datetime getModify_time_() {
        return modify_time_;
    }

    public void setModify_time_(Datetime modify_time_) {
        this.modify_time_ = modify_time_;
    }
}
