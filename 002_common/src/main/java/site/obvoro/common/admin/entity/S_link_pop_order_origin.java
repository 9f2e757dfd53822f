/*
 * Maps one row of the MySQL table s_link_pop_order_origin, which stores an order in its raw
 * received form as long text, next to the store id and order number, the order time, an optional
 * interface code, audit fields and a sync remark. The class only holds values; persistence runs
 * through the CustomEntity framework it extends.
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

//拼多多原始订单数据
@Component
@Entity
@Table(name = "s_link_pop_order_origin",
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("拼多多原始订单数据")
public class S_link_pop_order_origin extends CustomEntity {

    // Generated on insert, so new rows leave it null. None of the declared indexes covers
    // owner_id_ and order_sn_, so this mapping does not stop the same order being stored twice.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;// int(11) PRIMARY KEY
    @Column(name = "商铺id", length = 11, nullable = false)
    private Integer owner_id_;//商铺id int(11)
    @Column(name = "订单编号", length = 100, nullable = false)
    private String order_sn_;//订单编号 varchar(100)
    // One of only two nullable columns, with remark_; every other field must be set before the row
    // is saved.
    @Column(name = "接口代码", length = 100)
    private String api_code_;//接口代码 varchar(100)
    // Holds the order's own time, kept apart from app_date_ and update_date_, which record when
    // this row was created and last changed.
    @Column(name = "订单时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;//订单时间 datetime
    // MySQL mediumtext allows up to 16,777,215 bytes, enough for a full raw order record that
    // would overflow a varchar.
    @Column(name = "订单内容", nullable = false, columnDefinition = "mediumtext")
    private String content_;//订单原始数据 长文本
    @Column(name = "更新人员", length = 30, nullable = false)
    private String update_user_;//更新人员 varchar(30)
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;//更新时间 datetime
    @Column(name = "建档人员", length = 30, nullable = false)
    private String app_user_;//建档人员 varchar(30)
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;//建档时间 datetime
    @Column(name = "同步备注", length = 100)
    private String remark_;//同步备注 varchar(100)

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public Integer getOwner_id_() {
        return owner_id_;
    }

    public void setOwner_id_(Integer owner_id_) {
        this.owner_id_ = owner_id_;
    }

    public String getOrder_sn_() {
        return order_sn_;
    }

    public void setOrder_sn_(String order_sn_) {
        this.order_sn_ = order_sn_;
    }

    public String getApi_code_() {
        return api_code_;
    }

    public void setApi_code_(String api_code_) {
        this.api_code_ = api_code_;
    }

    // Returns the cn.cerc Datetime held in the field, or null if none was set or loaded.
    public Datetime getCreated_time_() {
        return created_time_;
    }

    public void setCreated_time_(Datetime created_time_) {
        this.created_time_ = created_time_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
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

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }
}
