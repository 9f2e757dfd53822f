/*
 * Stores one authorization token per company for a logistics cloud service, with its audit columns
 * stamped automatically. The framework calls onInsertPost when a new row is posted and
 * onUpdatePost when an existing one is changed. Both hooks take the operator from the handle's
 * user code and the time from a new Datetime, so callers only need to set CorpNo_ and Token_.
 * EntityKey names CorpNo_ plus UID_ as the lookup key, with the company flag on and caching
 * disabled.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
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
 * 菜鸟物流云授权表
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "UID_" }, corpNo = true, cache = CacheLevelEnum.Disabled)
@Table(name = "s_cainiao_token", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_no", columnList = "CorpNo_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("菜鸟物流云授权表")
public class S_cainiao_tokenEntity extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // The uk_corp_no index allows one token row per company, so replacing a token means updating
    // that row, which then runs onUpdatePost.
    @Column(name = "公司别", length = 30)
    private String CorpNo_;

    // Up to 100 characters; nullable, so a row can exist before a token is obtained.
    @Column(name = "授权码", length = 100)
    private String Token_;

    @Column(name = "更新人员", length = 30)
    private String UpdateUser_;

    @Column(name = "更新时间", columnDefinition = "datetime")
    private Datetime UpdateTime_;

    @Column(name = "建档人员", length = 30)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime")
    private Datetime AppTime_;

    // On insert, both the creation and the update pairs are stamped with the same user, so a new
    // row never starts with empty update fields. Each pair gets its own new Datetime.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppTime_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateTime_(new Datetime());
    }

    // Refreshes only the update pair; AppUser_ and AppTime_ keep the values written on insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateTime_(new Datetime());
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

    public String getToken_() {
        return Token_;
    }

    public void setToken_(String token_) {
        Token_ = token_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateTime_() {
        return UpdateTime_;
    }

    public void setUpdateTime_(Datetime updateTime_) {
        UpdateTime_ = updateTime_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppTime_() {
        return AppTime_;
    }

    public void setAppTime_(Datetime appTime_) {
        AppTime_ = appTime_;
    }
}
