/*
 * Maps one MySQL row per shop within an account set (corp_no_), holding that shop's money totals:
 * order total, offline and online payments, total withdrawn and available balance. The unique
 * index on corp_no_ plus shop_code_ allows only one row per pair, so a changed total has to update
 * the existing row, because a second insert for the same pair fails. None of the amounts is
 * computed here; each is a plain value set by whoever writes the row. Audit columns record who
 * created and who last changed it.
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

@Component
@Entity
@Table(name = "s_link_shop_balance", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corpno_shop_code", columnList = "corp_no_,shop_code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("店铺账上余额")
public class S_link_shop_balance extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // Together with shop_code_, this forms the unique key, and both are limited to 30 characters.
    @Column(name = "帐套", length = 30, nullable = false)
    private String corp_no_;
    @Column(name = "店铺编号", length = 30, nullable = false)
    private String shop_code_;
    // This is the only nullable amount. The others must hold a value, even 0, before saving.
    @Column(name = "订单总额", precision = 18, scale = 4)
    private Double total_amount_;
    // Amounts are Double in Java while the columns declare precision 18 and scale 4. That allows
    // up to 14 integer digits and 4 decimals, such as 12345678901234.5678. A Double carries only
    // about 15 to 17 significant digits, so values near that size lose their last decimals on the
    // Java side.
    @Column(name = "线下付款", precision = 18, scale = 4, nullable = false)
    private Double offline_amount_;
    @Column(name = "线上付款", precision = 18, scale = 4, nullable = false)
    private Double online_amount_;
    @Column(name = "提款总额", precision = 18, scale = 4, nullable = false)
    private Double withdrawal_;
    // Stored as its own column rather than derived from the other amounts, so it changes only when
    // a caller sets it.
    @Column(name = "可用金额", precision = 18, scale = 4, nullable = false)
    private Double balance_;
    @Column(name = "更新人员", length = 30, nullable = false)
    private String update_user_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;
    @Column(name = "建档人员", length = 30, nullable = false)
    private String app_user_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;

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
