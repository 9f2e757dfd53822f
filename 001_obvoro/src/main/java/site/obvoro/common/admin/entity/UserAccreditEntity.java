/*
 * Defines the persisted whitelist table that grants a user in a company access to individual
 * object codes, one row per granted code. The entity is keyed for lookup and Redis caching by
 * company and user, so one key stands for all of that user's rows. The unique index on company,
 * user and object code lets the database reject a second grant of the same code to the same user.
 * The insert and update hooks fill in the audit and change-tracking columns, so callers set only
 * CorpNo_, UserCode_ and ObjCode_.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
 * 企业用户资源授权表（白名单表）
 *
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "UserCode_" }, corpNo = true, cache = CacheLevelEnum.Redis, smallTable = true)
@Table(name = "UserAccredit", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,UserCode_,ObjCode_", unique = true), })
@SqlServer(type = SqlServerType.Mysql)
@Description("企业资源授权表")
public class UserAccreditEntity extends CustomEntity {

    // Generated surrogate key, unique by the PRIMARY index; the business identity is the company,
    // user and object code triple.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "帐套代码", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "用户代码", length = 10, nullable = false)
    private String UserCode_;
    // An object code granted to the user; other code treats it as a prefix, so a short code can
    // cover a whole family of longer codes.
    @Column(name = "对象代码", length = 30, nullable = false)
    private String ObjCode_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Insert hook: records the handle's user as creator, stamps the current time and issues a
    // first update key, overwriting any values the caller set.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateKey_(Utils.newGuid());
    }

    // Update hook: replaces only UpdateKey_ with a fresh GUID, so each saved change gives the row
    // a new key while creator and creation time stay as first written.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateKey_(Utils.newGuid());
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

    public String getObjCode_() {
        return ObjCode_;
    }

    public void setObjCode_(String objCode_) {
        ObjCode_ = objCode_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }
}
