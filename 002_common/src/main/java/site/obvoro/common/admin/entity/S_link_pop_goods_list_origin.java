/*
 * Maps one row of the MySQL table s_link_pop_goods_list_origin, which keeps a store's goods record
 * in its raw received form as one long text, next to the store id and goods number, with audit
 * fields and a sync remark. The class holds values only; loading and saving go through the
 * CustomEntity framework it extends.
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
@Table(name = "s_link_pop_goods_list_origin",
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("拼多多原始商品数据--商品明细数据需另调接口")
public class S_link_pop_goods_list_origin extends CustomEntity {

    // Assigned by generation when the row is inserted, so new rows leave it null. Only UID_ has a
    // unique index here, so the same owner_id_ and goods_id_ pair can appear in more than one row.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;// int(11) PRIMARY KEY
    @Column(name = "商铺id", length = 11, nullable = false)
    private Integer owner_id_;//商铺id int(11)
    @Column(name = "商品编号", length = 100, nullable = false)
    private String goods_id_;//商品编号 varchar(100)
    // MySQL mediumtext holds up to 16,777,215 bytes, so a raw record of several megabytes fits
    // where a varchar would not.
    @Column(name = "原始数据", nullable = false, columnDefinition = "mediumtext")
    private String content_;//商品原始数据 长文本
    @Column(name = "更新人员", length = 30, nullable = false)
    private String update_user_;//更新人员 varchar(30)
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;//更新时间 datetime
    @Column(name = "建档人员", length = 30, nullable = false)
    private String app_user_;//建档人员 varchar(30)
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;//建档时间 datetime
    // The only nullable column in this table, so a row may be saved without a sync remark; every
    // other field must be set first.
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

    public String getGoods_id_() {
        return goods_id_;
    }

    public void setGoods_id_(String goods_id_) {
        this.goods_id_ = goods_id_;
    }

    // Returns the stored text as is; this class does not parse or check the raw record.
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
