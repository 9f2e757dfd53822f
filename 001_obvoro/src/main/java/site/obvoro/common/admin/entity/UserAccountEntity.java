/*
 * Maps a user account in s_account. Each row holds a unique account id, password, country code,
 * login and security mobiles, optional WeChat, email and ERP links, the last login user, enable
 * and lock flags and a verify counter. The insert hook stamps both times, and the update hook
 * refreshes only the update time, so the creation time keeps its first value.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.stereotype.Component;

/**
 * Accounts are keyed by AccountID_ alone, with no corp field, and uk_account keeps that id unique.
 * uk_mobile is not a unique index, so the table allows several accounts to share one login mobile.
 */
@LastModified(name = "王小明", date = "2023-08-23")
@Component
@Entity
@EntityKey(fields = { "AccountID_" })
@Table(name = "s_account", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_account", columnList = "AccountID_", unique = true),
        @Index(name = "uk_mobile", columnList = "LoginMobile_") })
@SqlServer(type = SqlServerType.Mysql)
public class UserAccountEntity extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键ID", nullable = false, length = 11)
    private Integer UID_;
    // AccountID_ is the entity key; its column definition reads newid(), and nothing in this class
    // assigns it.
    @Column(name = "主帐号ID", nullable = false, length = 38, columnDefinition = "newid()")
    private String AccountID_;
    // Up to 32 characters, stored as the caller sets it; no hook here changes it.
    @Column(name = "帐号密码", nullable = false, length = 32)
    private String Password_;
    // Not null and given no default value by this class, so callers must set it before insert.
    @Column(name = "国家代码（默认+86）", nullable = false, length = 10)
    private String CountryCode_;
    @Column(name = "登录手机", nullable = false, length = 20)
    private String LoginMobile_;
    @Column(name = "密保手机", nullable = false, length = 20)
    private String SecretMobile_;
    @Column(name = "微信UnionID", length = 30)
    private String WeChatUnionID_;
    @Column(name = "电子邮箱", length = 32)
    private String Email_;
    @Column(name = "ERP帐号", length = 32)
    private String ERPCode_;
    @Column(name = "最后用户", length = 10)
    private String LastLoginUser_;
    @Column(name = "是否启用", nullable = false, length = 11)
    private Integer Enabled_;
    // Lock_ is a nullable Boolean, so code that unboxes it directly will throw on a row where it
    // is null.
    @Column(name = "是否锁定", length = 1)
    private Boolean Lock_;
    // @Describe declares a default of 0; no method in this class changes the counter.
    @Column(name = "验证次数", length = 11)
    @Describe(def = "0")
    private Integer VerifyTimes_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime CreateTime_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateTime_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Both time columns are not null and the hook fills them, so inserts rely on it rather
        // than on the caller.
        setCreateTime_(new Datetime());
        setUpdateTime_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only UpdateTime_ moves on updates. There is no @Version field here, so saves are not
        // checked against a row version.
        setUpdateTime_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getAccountID_() {
        return AccountID_;
    }

    public void setAccountID_(String accountID_) {
        AccountID_ = accountID_;
    }

    public String getPassword_() {
        return Password_;
    }

    public void setPassword_(String password_) {
        Password_ = password_;
    }

    public String getCountryCode_() {
        return CountryCode_;
    }

    public void setCountryCode_(String countryCode_) {
        CountryCode_ = countryCode_;
    }

    public String getLoginMobile_() {
        return LoginMobile_;
    }

    public void setLoginMobile_(String loginMobile_) {
        LoginMobile_ = loginMobile_;
    }

    public String getSecretMobile_() {
        return SecretMobile_;
    }

    public void setSecretMobile_(String secretMobile_) {
        SecretMobile_ = secretMobile_;
    }

    public String getWeChatUnionID_() {
        return WeChatUnionID_;
    }

    public void setWeChatUnionID_(String weChatUnionID_) {
        WeChatUnionID_ = weChatUnionID_;
    }

    public String getEmail_() {
        return Email_;
    }

    public void setEmail_(String email_) {
        Email_ = email_;
    }

    public String getERPCode_() {
        return ERPCode_;
    }

    public void setERPCode_(String eRPCode_) {
        ERPCode_ = eRPCode_;
    }

    public String getLastLoginUser_() {
        return LastLoginUser_;
    }

    public void setLastLoginUser_(String lastLoginUser_) {
        LastLoginUser_ = lastLoginUser_;
    }

    public Integer getEnabled_() {
        return Enabled_;
    }

    public void setEnabled_(Integer enabled_) {
        Enabled_ = enabled_;
    }

    public Boolean getLock_() {
        return Lock_;
    }

    public void setLock_(Boolean lock_) {
        Lock_ = lock_;
    }

    public Integer getVerifyTimes_() {
        return VerifyTimes_;
    }

    public void setVerifyTimes_(Integer verifyTimes_) {
        VerifyTimes_ = verifyTimes_;
    }

    public Datetime getCreateTime_() {
        return CreateTime_;
    }

    public void setCreateTime_(Datetime createTime_) {
        CreateTime_ = createTime_;
    }

    public Datetime getUpdateTime_() {
        return UpdateTime_;
    }

    public void setUpdateTime_(Datetime updateTime_) {
        UpdateTime_ = updateTime_;
    }
}
