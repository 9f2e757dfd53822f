/*
 * Maps one MySQL row per raw goods record pulled for a shop, keyed by a generated integer and
 * tagged with the shop's owner_id_ and the goods_id_ it describes. The whole raw payload is kept
 * as text in content_, and the class description notes that item detail data has to be fetched
 * through a separate interface call. Audit pairs record who created and who last changed the row,
 * and remark_ carries an optional sync note. Getters and setters are the only behaviour, and the
 * class is also registered as a Spring component.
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
@Table(name = "s_link_pop_goods_list_origin", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("拼多多原始商品数据--商品明细数据需另调接口")
public class S_link_pop_goods_list_origin extends CustomEntity {

    // Generated key, so new rows leave it null and get their value from the database. The unique
    // PRIMARY index on this field is the only index declared, so several rows can share the same
    // owner_id_ and goods_id_.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "商铺id", length = 11, nullable = false)
    private Integer owner_id_;
    @Column(name = "商品编号", length = 100, nullable = false)
    private String goods_id_;
    // Declared as mediumtext, which in MySQL holds up to 16,777,215 bytes, so raw payloads far
    // larger than a plain text column's 65,535 bytes still fit.
    @Column(name = "原始数据", nullable = false, columnDefinition = "mediumtext")
    private String content_;
    @Column(name = "更新人员", length = 30, nullable = false)
    private String update_user_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;
    @Column(name = "建档人员", length = 30, nullable = false)
    private String app_user_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;
    // This is the only nullable column. Every other non-key field must be set before saving, or
    // the NOT NULL constraint rejects the row.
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
