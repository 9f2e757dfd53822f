/*
 * Maps one bundle header row in s_link_goods_bind_head, holding the bundle's name and weight plus
 * two audit pairs. Rows are keyed and cached in Redis by account set code and bundle number, and
 * the unique uk_corp_bind index enforces the same pair. On insert the creator pair is always
 * stamped. The updater pair is filled only where it is still null, so values set before insert
 * survive. Every update restamps the updater pair.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
 * 捆绑商品明细表实体类
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "bind_sn_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "s_link_goods_bind_head", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_bind", columnList = "corp_no_,bind_sn_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("捆绑商品明细表")
public class LinkGoodsBindHeadEntity extends CustomEntity {

    // Generated identifier. Key lookups use corp_no_ and bind_sn_ instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // No hook in this class fills this field, so the caller sets it before insert, unlike entities
    // whose insert hook takes it from the handle.
    @Column(name = "帐套代码", length = 30, nullable = false)
    private String corp_no_;

    @Column(name = "捆绑单号", length = 30, nullable = false)
    private String bind_sn_;

    @Column(name = "捆绑名称", length = 100, nullable = false)
    private String bind_name_;

    // Stored with four decimal places in a column of precision 18, so 1.25 is kept as 1.2500.
    // @Describe gives 0.0000 as the default.
    @Column(name = "捆绑商品重量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double bind_weight_;

    // This column is not nullable. onUpdatePost fills it, and onInsertPost fills it when the caller
    // left it empty.
    @Column(name = "更新人员", length = 30, nullable = false)
    private String update_user_;

    // Like update_user_, this date is filled on update, and on insert when left empty.
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;

    // The creator pair is always overwritten by onInsertPost and is never touched on update.
    @Column(name = "建档人员", length = 30, nullable = false)
    private String app_user_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;

    // Stamps the creator fields. update_user_ and update_date_ keep the caller's values, or are
    // filled when empty.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setApp_user_(handle.getUserCode());
        setApp_date_(new Datetime());
        // Only null counts as unset, so an empty string the caller put here is kept as the update
        // user.
        if (getUpdate_user_() == null)
            setUpdate_user_(handle.getUserCode());
        // As above, only a null date is replaced. A date the caller set, even one older than
        // app_date_, is kept.
        if (getUpdate_date_() == null)
            setUpdate_date_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Each update restamps the updater pair and replaces any values the caller set on the
        // entity.
        setUpdate_user_(handle.getUserCode());
        setUpdate_date_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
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

    public String getBind_name_() {
        return bind_name_;
    }

    public void setBind_name_(String bind_name_) {
        this.bind_name_ = bind_name_;
    }

    public Double getBind_weight_() {
        return bind_weight_;
    }

    public void setBind_weight_(Double bind_weight_) {
        this.bind_weight_ = bind_weight_;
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
