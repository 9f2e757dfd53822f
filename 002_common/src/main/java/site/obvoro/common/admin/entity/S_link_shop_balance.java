/*
 * Maps one row of the MySQL table s_link_shop_balance, holding a store's money figures: order
 * total, offline and online payments, total withdrawn and available amount, each as decimal(18,4),
 * plus audit fields. The unique index on corp_no_ and shop_code_ ties one balance row to each
 * store in each account set. The class only carries values: nothing here computes the amounts or
 * checks them against each other, and persistence goes through CustomEntity.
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
 * The database rejects a second row for an existing corp_no_ and shop_code_ pair, so changing a
 * store's figures means updating its existing row rather than inserting another. The index lists
 * name Java fields, so renaming these fields means editing the lists.
 */
@Component
@Entity
@Table(name = "s_link_shop_balance",
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "uk_corpno_shop_code", columnList = "corp_no_,shop_code_", unique = true),
        })
@SqlServer(type = SqlServerType.Mysql)
@Description("店铺账上余额")
public class S_link_shop_balance extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;// int(11) PRIMARY KEY
    @Column(name = "帐套", length = 30, nullable = false)
    private String corp_no_;//帐套 varchar(30)
    @Column(name = "店铺编号", length = 30, nullable = false)
    private String shop_code_;//店铺编号 varchar(30)
    // decimal(18,4) keeps 14 digits before the point and 4 after, so the largest value is
    // 99999999999999.9999; unlike the other amounts, this column may be null.
    @Column(name = "订单总额", precision = 18, scale = 4)
    private Double total_amount_;//订单总额 decimal(18,4)
    @Column(name = "线下付款", precision = 18, scale = 4, nullable = false)
    private Double offline_amount_;//线下付款 decimal(18,4) NOT NULL
    @Column(name = "线上付款", precision = 18, scale = 4, nullable = false)
    private Double online_amount_;//线上付款 decimal(18,4) NOT NULL
    @Column(name = "提款总额", precision = 18, scale = 4, nullable = false)
    private Double withdrawal_;//提款总额 decimal(18,4) NOT NULL
    // Stored on its own like every other amount; no code in this class keeps it equal to any sum
    // or difference of the other fields.
    @Column(name = "可用金额", precision = 18, scale = 4, nullable = false)
    private Double balance_;//可用金额 decimal(18,4) NOT NULL
    @Column(name = "更新人员", length = 30, nullable = false)
    private String update_user_;//更新人员 varchar(30)
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;//更新时间 datetime
    @Column(name = "建档人员", length = 30, nullable = false)
    private String app_user_;//建档人员 varchar(30)
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;//建档时间 datetime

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

    public String getShop_code_() {
        return shop_code_;
    }

    public void setShop_code_(String shop_code_) {
        this.shop_code_ = shop_code_;
    }

    // May return null, since total_amount_ is the one nullable amount; unboxing it into a double
    // then throws NullPointerException.
    public Double getTotal_amount_() {
        return total_amount_;
    }

    public void setTotal_amount_(Double total_amount_) {
        this.total_amount_ = total_amount_;
    }

    public Double getOffline_amount_() {
        return offline_amount_;
    }

    public void setOffline_amount_(Double offline_amount_) {
        this.offline_amount_ = offline_amount_;
    }

    public Double getOnline_amount_() {
        return online_amount_;
    }

    public void setOnline_amount_(Double online_amount_) {
        this.online_amount_ = online_amount_;
    }

    public Double getWithdrawal_() {
        return withdrawal_;
    }

    public void setWithdrawal_(Double withdrawal_) {
        this.withdrawal_ = withdrawal_;
    }

    public Double getBalance_() {
        return balance_;
    }

    // Accepts any Double including null, but the column is declared non-null, so a null value is
    // only refused when the row is written.
    public void setBalance_(Double balance_) {
        this.balance_ = balance_;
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

    public String getApp_user_() {
        return app_user_;
    }

    public void setApp_user_(String app_user_) {
        this.app_user_ = app_user_;
    }

    public Datetime getApp_date_() {
        return app_date_;
    }

    public void setApp_date_(Datetime app_date_) {
        this.app_date_ = app_date_;
    }
}
