/*
 * Keeps the raw data of a shop's product as fetched from a marketplace: one content_ text per row,
 * tagged with the shop (owner_id_) and the product id. As the class comment states, product detail
 * data needs a separate interface call and is not part of this row. Only UID_ is indexed and
 * nothing else is unique, so the same shop and product can be stored several times unless callers
 * look for an existing row first. The audit columns have no hooks and must be set by the caller.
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
 * 拼多多原始商品数据--商品明细数据需另调接口
 */
@Component
@Entity
@Table(name = "s_link_pop_goods_detail_origin", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true), })
@SqlServer(type = SqlServerType.Mysql)
@Description("拼多多原始商品数据--商品明细数据需另调接口")
public class S_link_pop_goods_detail_origin extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "商铺id", length = 11, nullable = false)
    private Integer owner_id_;

    // Allows 100 characters, while goods_id_ in S_link_goods_comparison allows only 30, so an id
    // stored here may not fit that table.
    @Column(name = "商品编号", length = 100, nullable = false)
    private String goods_id_;

    // mediumtext holds up to 16,777,215 bytes, room for a full response body. The column is
    // declared not null.
    @Column(name = "原始数据", columnDefinition = "mediumtext", nullable = false)
    private String content_;

    // Both audit pairs are declared not null and must be supplied on insert; the update pair
    // should change on each refresh of content_.
    @Column(name = "更新人员", length = 30, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_date_;

    @Column(name = "建档人员", length = 30, nullable = false)
    private String app_user_;

    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime app_date_;

    // Optional note about the sync that produced this row, up to 100 characters.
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

    public String getGoods_id_() {
        return goods_id_;
    }

    public void setGoods_id_(String goods_id_) {
        this.goods_id_ = goods_id_;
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
