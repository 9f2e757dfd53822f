/*
 * Maps one MySQL row per raw order pulled for a shop, holding the order number, the order time and
 * the full order body as text. It has the same audit and sync-note columns as the goods table,
 * plus api_code_, which records which interface produced the row. Reads and writes go only through
 * the plain accessors. The class has no logic of its own and is also registered as a Spring
 * component.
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
@Table(name = "s_link_pop_order_origin", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("拼多多原始订单数据")
public class S_link_pop_order_origin extends CustomEntity {

    // Database-generated key and the table's only index, so order_sn_ is not unique at table
    // level. Storing the same order again adds a second row.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "商铺id", length = 11, nullable = false)
    private Integer owner_id_;
    @Column(name = "订单编号", length = 100, nullable = false)
    private String order_sn_;
    // Nullable, unlike the other descriptive columns, so a row can be saved without saying which
    // interface it came from.
    @Column(name = "接口代码", length = 100)
    private String api_code_;
    // The order's own time from the source, kept apart from app_date_, which marks when this row
    // was created.
    @Column(name = "订单时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;
    // mediumtext allows bodies up to 16,777,215 bytes, well beyond the 65,535-byte text column
    // that S_pdd_order_origin uses for the same kind of data.
    @Column(name = "订单内容", nullable = false, columnDefinition = "mediumtext")
    private String content_;
    @Column(name = "更新人员", length = 30, nullable = false)
    private String update_user_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;
    @Column(name = "建档人员", length = 30, nullable = false)
    private String app_user_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;
    @Column(name = "同步备注", length = 100)
    private String remark_;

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
