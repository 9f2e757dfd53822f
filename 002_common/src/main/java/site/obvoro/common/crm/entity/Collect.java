/*
 * Maps a row of the collect table. Each row records, for a downstream account CorpNo_, an upstream
 * account SupCorpNo_ and a part code PartCode_, whether that part is marked in IsCollect_. The
 * class only holds values: it has no @EntityKey, no table-name constant and no insert or update
 * hooks. Its creator, update user and both times are therefore not filled by this class, even
 * though all four columns are non-nullable.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

/**
 * The index IX_CorpNo_ over CorpNo_, SupCorpNo_ and PartCode_ is not unique. It serves lookups by
 * those columns but does not stop two rows with the same triple.
 */
@Entity
@Table(name = "collect", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_CorpNo_", columnList = "CorpNo_,SupCorpNo_,PartCode_") }

)
@SqlServer(type = SqlServerType.Mysql)
@Component
@Description(value = "商城商品收藏表")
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

    // Carries def "0" in @Describe, which agrees with the column label's note that the default is
    // not collected.
    @Describe(def = "0")
    @Column(name = "收藏否（默认不收藏）", length = 1, nullable = false)
    private Boolean IsCollect_;

    // AppUser_ and AppDate_ form the creation pair, and UpdateUser_ and UpdateDate_ form the
    // update pair.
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

    // The accessors are named getCollect_ and setCollect_, but they read and write the IsCollect_
    // field.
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
