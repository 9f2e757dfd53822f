/*
 * Maps one row of the MySQL table s_link_shop_withdrawal, recording one withdrawal by a store
 * within an account set: its withdrawal number, amount, fee, status code and optional remark, plus
 * audit fields. Unlike the balance table, only UID_ is indexed, so a store can have any number of
 * rows. The class holds values only, and persistence goes through CustomEntity.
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

@Component
@Entity
@Table(name = "s_link_shop_withdrawal", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("店铺提现记录")
public class S_link_shop_withdrawal extends CustomEntity {

    // Generated on insert, so new rows leave it null. No unique index covers order_sn_, so this
    // mapping does not keep withdrawal numbers distinct.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;// int(11) PRIMARY KEY
    @Column(name = "帐套", length = 30, nullable = false)
    private String corp_no_;//帐套 varchar(30)
    @Column(name = "店铺编号", length = 30, nullable = false)
    private String shop_code_;//店铺编号 varchar(30)
    // Limited to 32 characters, narrower than the 100 allowed for order numbers in the order
    // table.
    @Column(name = "提现单号", length = 32, nullable = false)
    private String order_sn_;//提现单号 varchar(32)
    // amount_ and fee_ are separate decimal(18,4) columns; this class neither combines them nor
    // checks that either is positive.
    @Column(name = "提款金额", precision = 18, scale = 4, nullable = false)
    private Double amount_;//提款金额 decimal(18,4) NOT NULL
    @Column(name = "手续费", precision = 18, scale = 4, nullable = false)
    private Double fee_;//手续费 decimal(18,4) NOT NULL
    // An integer code of length 11. Its values are not defined in this class, so check the code
    // that reads and writes it before adding a new code.
    @Column(name = "提现状态", length = 11, nullable = false)
    private Integer status_;//提现状态
    // The only nullable column here; every other field must be set before the row is saved.
    @Column(name = "提现备注", length = 100)
    private String remark_;//备注
    @Column(name = "更新人员", length = 30, nullable = false)
    private String update_user_;//更新人员 varchar(30)
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;//更新日期 datetime
    @Column(name = "建档人员", length = 30, nullable = false)
    private String app_user_;//建档人员 varchar(30)
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;//建档日期 datetime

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

    // Returns the Integer wrapper, so comparing two codes with == compares object identity for
    // values outside the cached range -128 to 127; equals compares the values.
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
