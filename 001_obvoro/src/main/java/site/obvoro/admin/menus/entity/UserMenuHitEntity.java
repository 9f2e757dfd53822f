/*
 * Maps the userhit table, which keeps a running click count per company, user and menu with no
 * date column, unlike the per-day user_hit_count table. The key CorpNo_, UserCode_, MenuCode_
 * matches the unique index CorpNo_UserCode_MenuCode_ and is marked corpNo = true with Redis
 * caching. Both the insert and the update overrides stamp UpdateDate_ after the base logic. After
 * either hook it therefore holds the time of the latest write through them.
 */
package site.obvoro.admin.menus.entity;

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
 * 用户点击菜单的频率
 */
@Component
@Entity
@EntityKey(
        fields = {"CorpNo_", "UserCode_", "MenuCode_"},
        corpNo = true,
        cache = CacheLevelEnum.Redis
)
@Table(name = "userhit",
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "CorpNo_UserCode_MenuCode_", columnList = "CorpNo_,UserCode_,MenuCode_", unique = true)
        }
)
@SqlServer(type = SqlServerType.Mysql)
@Description("用户点击菜单记录表")
public class UserMenuHitEntity extends CustomEntity {

    // Primary key from @GeneratedValue; the table name for this class is given as the literal
    // "userhit" in @Table rather than through a constant.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司代码", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "用户代码", length = 10, nullable = false)
    private String UserCode_;

    // MenuCode_ allows 100 characters here, wider than the 30 used in user_hit_count and usermenu,
    // so codes copied from this table into those must fit the narrower columns.
    @Column(name = "菜单代码", length = 100, nullable = false)
    private String MenuCode_;

    // Cumulative count with no date split; the column is NOT NULL, so an inserted row needs a
    // starting value.
    @Column(name = "点击次数", length = 11, nullable = false)
    private Integer Num_;

    @Column(name = "是否为MC", length = 1, nullable = true)
    @Describe(def = "b'0'")
    private Boolean IsMC_;

    // NOT NULL, and both overrides set it, so callers do not have to fill it themselves.
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setUpdateDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getMenuCode_() {
        return MenuCode_;
    }

    public void setMenuCode_(String menuCode_) {
        MenuCode_ = menuCode_;
    }

    public Integer getNum_() {
        return Num_;
    }

    public void setNum_(Integer num_) {
        Num_ = num_;
    }

    // Only the getMC_/setMC_ pair exists for IsMC_ in this class, unlike the per-day hit entity,
    // which also offers getIsMC_.
    public Boolean getMC_() {
        return IsMC_;
    }

    public void setMC_(Boolean MC_) {
        IsMC_ = MC_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    // Three frequency levels, high, medium and low, declared in that order, so ordinal() returns
    // 0, 1 and 2 respectively and reordering the constants changes those values.
    public enum Frequency {
        高频, 中频, 低频;
    }
}
