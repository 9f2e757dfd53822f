/*
 * Records whether a downstream account has marked a part from an upstream account as a shop
 * favourite. Each row stores that flag plus creation and update stamps. The class has only fields
 * and plain accessors, with no logic.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * The index on CorpNo_, SupCorpNo_ and PartCode_ is not unique. It speeds lookups by that triple
 * but does not stop two rows from sharing it. Only UID_ carries a unique index.
 */
@Component
@Entity
@Table(name = "collect", indexes = {//
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)//
        , @Index(name = "IX_CorpNo_", columnList = "CorpNo_,SupCorpNo_,PartCode_")}//
)
@SqlServer(type = SqlServerType.Mysql)
@Description("商城商品收藏表")
public class Collect extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "下游帐套", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "上游帐套", length = 10, nullable = false)
    private String SupCorpNo_;
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    // IsCollect_ is a required one-character Boolean with "0" as its declared default, so a row
    // can exist with the flag off.
    @Column(name = "收藏否（默认不收藏）", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean IsCollect_;
    // The creator and updater stamps are all non-null, so all four must be set before a row is
    // stored.
    @Column(name = "创建人", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getSupCorpNo_() {
        return SupCorpNo_;
    }

    public void setSupCorpNo_(String supCorpNo_) {
        SupCorpNo_ = supCorpNo_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    // The accessors drop the Is prefix. The bean property seen through getCollect_ and setCollect_
    // is therefore named collect_, while the field stays IsCollect_.
    public Boolean getCollect_() {
        return IsCollect_;
    }

    public void setCollect_(Boolean collect_) {
        IsCollect_ = collect_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }
}
