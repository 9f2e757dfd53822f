/*
 * Maps one row of mall_pay_log, pairing the order number under 平台订单 with the one under 系统订单,
 * together with the pay platform, app id, payment time, and the order and received amounts. Apart
 * from the generated UID_, no code here fills a field: it overrides no hook and declares no entity
 * key. The caller must therefore set trade_no_, out_trade_no_, platform_, create_time_ and
 * modify_time_, which the columns declare non-null. The idx_trade_no index is not unique, so
 * several rows may share one trade_no_.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 商城支付日志表
 */
@Component
@Entity
@Table(name = "mall_pay_log", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_trade_no", columnList = "trade_no_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("商城支付日志表")
public class Mall_pay_log extends CustomEntity {

    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // 平台订单
    @Column(name = "平台订单", length = 64, nullable = false)
    private String trade_no_;

    // 系统订单
    @Column(name = "系统订单", length = 64, nullable = false)
    private String out_trade_no_;

    // 所属应用
    @Column(name = "应用ID", length = 32)
    private String app_id_;

    // 支付平台
    @Column(name = "支付平台", length = 16, nullable = false)
    private String platform_;

    // 付款时间
    @Column(name = "付款时间", columnDefinition = "datetime")
    private Datetime gmt_payment_;

    // 订单金额
    @Column(name = "订单金额", precision = 18, scale = 4)
    private Double total_amount_;

    // 实收金额
    @Column(name = "实收金额", precision = 18, scale = 4)
    private Double receipt_amount_;

    // 创建时间
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // 修改时间
    @Column(name = "修改时间", nullable = false, columnDefinition = "datetime")
    private Datetime modify_time_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getTrade_no_() {
        return trade_no_;
    }

    public void setTrade_no_(String trade_no_) {
        this.trade_no_ = trade_no_;
    }

    public String getOut_trade_no_() {
        return out_trade_no_;
    }

    public void setOut_trade_no_(String out_trade_no_) {
        this.out_trade_no_ = out_trade_no_;
    }

    public String getApp_id_() {
        return app_id_;
    }

    public void setApp_id_(String app_id_) {
        this.app_id_ = app_id_;
    }

    public String getPlatform_() {
        return platform_;
    }

    public void setPlatform_(String platform_) {
        this.platform_ = platform_;
    }

    // The column is nullable, so this can return null.
    public Datetime getGmt_payment_() {
        return gmt_payment_;
    }

    public void setGmt_payment_(Datetime gmt_payment_) {
        this.gmt_payment_ = gmt_payment_;
    }

    // Both amount getters return boxed Double values that can be null, because neither column is
    // declared non-null; unboxing a null into a double throws NullPointerException.
    public Double getTotal_amount_() {
        return total_amount_;
    }

    // The column declares precision 18 and scale 4, but the field is a binary Double, so a value
    // such as 0.1 is held only approximately in the object.
    public void setTotal_amount_(Double total_amount_) {
        this.total_amount_ = total_amount_;
    }

    public Double getReceipt_amount_() {
        return receipt_amount_;
    }

    public void setReceipt_amount_(Double receipt_amount_) {
        this.receipt_amount_ = receipt_amount_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    // No hook sets this, and the column is non-null, so every insert must supply it.
    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    // Like create_time_, modify_time_ is non-null in the table but nothing here refreshes it;
    // whoever changes the row must set it.
    public Datetime getModify_time_() {
        return modify_time_;
    }

    public void setModify_time_(Datetime modify_time_) {
        this.modify_time_ = modify_time_;
    }

}
