/*
 * Stores the line items of a product bundle: each row says that bundle bind_sn_ of company
 * corp_no_ contains item_code_ in item_quantity_ units, optionally as a gift. The same three
 * fields form both the unique index and the EntityKey, so an item appears at most once per bundle.
 * A line is found by company, bundle and item, and the key is marked for Redis caching.
 * S_link_goods_comparison carries a bind_sn_ column of the same 30-character width, which is how a
 * shop listing names its bundle. No hooks are present, so callers must fill both audit pairs.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * 捆绑商品身表
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "bind_sn_", "item_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "s_link_goods_bind_body", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_bind_item", columnList = "corp_no_,bind_sn_,item_code_", unique = true), })
@SqlServer(type = SqlServerType.Mysql)
@Description("捆绑商品身表")
public class S_link_goods_bind_body extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // Labelled as the account-set code, yet it is the company part of both the index and the
    // EntityKey.
    @Column(name = "帐套代码", length = 30, nullable = false)
    private String corp_no_;

    // All lines of one bundle share this value; deleting a bundle means removing every row with it
    // for the company.
    @Column(name = "捆绑单号", length = 30, nullable = false)
    private String bind_sn_;

    @Column(name = "商品编号", length = 30, nullable = false)
    private String item_code_;

    // Stored as decimal(18,4): up to 14 digits before the point and 4 after, so 2.5 units is
    // written as 2.5000. Describe declares 0.0000 as the default.
    @Column(name = "商品数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double item_quantity_;

    // An integer flag, not a Boolean: per the label, 0 is a regular item and 1 a gift. Because
    // item_code_ is unique within a bundle, the same item cannot appear both as a paid line and as
    // a gift line.
    @Column(name = "是否赠品（0-不是 1-赠品）", length = 11, nullable = false)
    private Integer is_gift_;

    @Column(name = "商品备注", length = 100)
    private String item_remark_;

    // Both audit pairs are declared not null and nothing here sets them, so every insert must
    // supply all four values.
    @Column(name = "更新人员", length = 30, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_date_;

    @Column(name = "建档人员", length = 30, nullable = false)
    private String app_user_;

    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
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

    public String getBind_sn_() {
        return bind_sn_;
    }

    public void setBind_sn_(String bind_sn_) {
        this.bind_sn_ = bind_sn_;
    }

    public String getItem_code_() {
        return item_code_;
    }

    public void setItem_code_(String item_code_) {
        this.item_code_ = item_code_;
    }

    public Double getItem_quantity_() {
        return item_quantity_;
    }

    public void setItem_quantity_(Double item_quantity_) {
        this.item_quantity_ = item_quantity_;
    }

    public Integer getIs_gift_() {
        return is_gift_;
    }

    public void setIs_gift_(Integer is_gift_) {
        this.is_gift_ = is_gift_;
    }

    public String getItem_remark_() {
        return item_remark_;
    }

    public void setItem_remark_(String item_remark_) {
        this.item_remark_ = item_remark_;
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
