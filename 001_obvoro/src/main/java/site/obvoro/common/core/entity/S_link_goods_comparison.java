/*
 * Maps each product variant listed in an online shop to this system. There is one row per shop
 * (owner_id_), shop product (goods_id_) and SKU (sku_id_), holding the listing's name, spec,
 * thumbnail and on-sale state. The unique index on those three fields means a repeated sync of the
 * same SKU must update its existing row rather than insert a new one. bind_sn_ optionally names a
 * bundle, whose lines are the rows of S_link_goods_bind_body with the same bind_sn_. remark_ keeps
 * a sync note, and the audit columns have no hooks, so the caller sets them.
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
 * 电商店铺商品对照表
 */
@Component
@Entity
@Table(name = "s_link_goods_comparison", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_owner_godds_sku_id", columnList = "owner_id_,goods_id_,sku_id_", unique = true), })
@SqlServer(type = SqlServerType.Mysql)
@Description("电商店铺商品对照表")
public class S_link_goods_comparison extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // An integer shop id, while product and SKU ids are strings. As the first column of the unique
    // index, it also lets that index serve lookups by shop alone.
    @Column(name = "商铺id", length = 11, nullable = false)
    private Integer owner_id_;

    @Column(name = "商品编码", length = 30, nullable = false)
    private String goods_id_;

    // Part of the unique key: a product with three SKUs becomes three rows sharing owner_id_ and
    // goods_id_.
    @Column(name = "sku编码", length = 30, nullable = false)
    private String sku_id_;

    @Column(name = "商品名称", length = 100, nullable = false)
    private String goods_name_;

    // spec_ and thumb_url_ are optional, so listings without a variant spec or an image can still
    // be stored.
    @Column(name = "sku规格", length = 30)
    private String spec_;

    @Column(name = "商品缩略图 url", length = 200)
    private String thumb_url_;

    // Per the label, 0 means off sale and 1 on sale. The column is nullable, so a row may also
    // carry neither labelled state.
    @Column(name = "上架状态（0-下架了 1-上架中）", length = 11)
    private Integer is_onsale_;

    // Optional and 30 characters wide, matching bind_sn_ in the bundle line table; when empty, the
    // listing is not tied to a bundle.
    @Column(name = "捆绑商品货号", length = 30)
    private String bind_sn_;

    // Required audit pair; unlike the token entity, no hook stamps it, so each sync that changes a
    // row must set the update user and date itself.
    @Column(name = "更新人员", length = 30, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_date_;

    @Column(name = "建档人员", length = 30, nullable = false)
    private String app_user_;

    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime app_date_;

    // Optional note about the sync that last wrote this row, up to 100 characters.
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

    public String getSku_id_() {
        return sku_id_;
    }

    public void setSku_id_(String sku_id_) {
        this.sku_id_ = sku_id_;
    }

    public String getGoods_name_() {
        return goods_name_;
    }

    public void setGoods_name_(String goods_name_) {
        this.goods_name_ = goods_name_;
    }

    public String getSpec_() {
        return spec_;
    }

    public void setSpec_(String spec_) {
        this.spec_ = spec_;
    }

    public String getThumb_url_() {
        return thumb_url_;
    }

    public void setThumb_url_(String thumb_url_) {
        this.thumb_url_ = thumb_url_;
    }

    public Integer getIs_onsale_() {
        return is_onsale_;
    }

    public void setIs_onsale_(Integer is_onsale_) {
        this.is_onsale_ = is_onsale_;
    }

    public String getBind_sn_() {
        return bind_sn_;
    }

    public void setBind_sn_(String bind_sn_) {
        this.bind_sn_ = bind_sn_;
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
