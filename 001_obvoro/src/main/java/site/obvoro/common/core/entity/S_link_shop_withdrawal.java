/*
 * Maps one MySQL row per withdrawal from a shop, with the shop identified by corp_no_ and
 * shop_code_ as in S_link_shop_balance. Each row holds the withdrawal number, amount, fee, status
 * and an optional note. Unlike the balance table, a shop can have many rows here, because only the
 * generated UID_ is indexed. The class only holds values through getters and setters, so callers
 * decide how status_ changes and how these rows affect the balance. Audit columns record who
 * created and who last changed each row.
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
@Table(name = "s_link_shop_withdrawal", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("店铺提现记录")
public class S_link_shop_withdrawal extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "帐套", length = 30, nullable = false)
    private String corp_no_;
    @Column(name = "店铺编号", length = 30, nullable = false)
    private String shop_code_;
    // Capped at 32 characters, shorter than the 100 allowed for order numbers in the order tables.
    // Depending on its SQL mode, MySQL rejects or truncates a longer value.
    @Column(name = "提现单号", length = 32, nullable = false)
    private String order_sn_;
    // amount_ and fee_ are both required, so a withdrawal with no fee must store 0 rather than
    // null.
    @Column(name = "提款金额", precision = 18, scale = 4, nullable = false)
    private Double amount_;
    @Column(name = "手续费", precision = 18, scale = 4, nullable = false)
    private Double fee_;
    // An integer code whose values are not defined in this class. It must always be set, because
    // the column is NOT NULL.
    @Column(name = "提现状态", length = 11, nullable = false)
    private Integer status_;
    // Nullable, like the remark_ columns in the other tables, and unlike the required audit fields
    // below it.
    @Column(name = "提现备注", length = 100)
    private String remark_;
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

    public String getOrder_sn_() {
        return order_sn_;
    }

    public void setOrder_sn_(String order_sn_) {
        this.order_sn_ = order_sn_;
    }

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public Double getFee_() {
        return fee_;
    }

    public void setFee_(Double fee_) {
        this.fee_ = fee_;
    }

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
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
