/*
 * Maps the mall_pay_log MySQL table, a payment log that pairs the payment platform's trade number
 * with the system's own order number, alongside app id, platform, payment time, order and received
 * amounts, and create and modify times. It is a bean with no lifecycle hooks, no entity key and no
 * company field, so no code in this class fills any field, including the not-null timestamps.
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
 * Apart from the UID_ primary index, only trade_no_ is indexed, and that index is not unique, so
 * repeated platform trade numbers are accepted and lookups by out_trade_no_ have no index to use.
 */
@Component
@Entity
@Table(name = "mall_pay_log", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_trade_no", columnList = "trade_no_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("商城支付日志表")
public class Mall_pay_log extends CustomEntity {
    // Generated key; @GeneratedValue leaves its value to the persistence layer.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // Platform-side trade number, not null, up to 64 characters, and the only field with a
    // secondary index.
    @Column(name = "平台订单", length = 64, nullable = false)
    private String trade_no_;
    // System-side order number, not null, up to 64 characters, and not indexed.
    @Column(name = "系统订单", length = 64, nullable = false)
    private String out_trade_no_;
    @Column(name = "应用ID", length = 32)
    private String app_id_;
    @Column(name = "支付平台", length = 16, nullable = false)
    private String platform_;
    // Payment time may be null, while create_time_ and modify_time_ below are not-null datetime
    // columns.
    @Column(name = "付款时间", columnDefinition = "datetime")
    private Datetime gmt_payment_;
    // Both amounts are nullable Doubles at precision 18 and scale 4; nothing here relates
    // receipt_amount_ to total_amount_.
    @Column(name = "订单金额", precision = 18, scale = 4)
    private Double total_amount_;
    @Column(name = "实收金额", precision = 18, scale = 4)
    private Double receipt_amount_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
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

    public Datetime getGmt_payment_() {
        return gmt_payment_;
    }

    public void setGmt_payment_(Datetime gmt_payment_) {
        this.gmt_payment_ = gmt_payment_;
    }

    public Double getTotal_amount_() {
        return total_amount_;
    }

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
