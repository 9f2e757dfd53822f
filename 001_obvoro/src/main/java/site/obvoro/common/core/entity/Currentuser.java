/*
 * Maps one row of the currentuser table, reached either by a generated Integer UID_ or by
 * LoginID_, which @EntityKey names as the lookup key and a unique index enforces. The table also
 * has indexes on Viability_ with LogoutTime_, CorpNo_ with LoginTime_, and Account_ with
 * Viability_, so reads filtered on those leading columns can use them. All members are plain
 * fields with pass-through accessors, and no hook fills any value. The caller must therefore set
 * every non-null column (UserID_, Account_, LoginID_) before saving.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * With corpNo set to false, the entity key lists only LoginID_, matching IX_Index_3, which spans
 * LoginID_ alone. MySQL composite indexes serve leftmost prefixes. So IX_Index_1 helps a filter on
 * Viability_ alone but not one on LogoutTime_ alone, and IX_Index_4 helps a filter on Account_ but
 * not on Viability_ alone.
 */
@Component
@Entity
@EntityKey(fields = { "LoginID_" }, corpNo = false)
@Table(name = "currentuser", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_Index_3", columnList = "LoginID_", unique = true),
        @Index(name = "IX_Index_1", columnList = "Viability_,LogoutTime_"),
        @Index(name = "IX_Index_2", columnList = "CorpNo_,LoginTime_"),
        @Index(name = "IX_Index_4", columnList = "Account_,Viability_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("在线用户表")
public class Currentuser extends CustomEntity {

    // Length 11 leaves room for a sign plus the ten digits of the largest Integer, 2147483647.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "用户ID", length = 38, nullable = false)
    private String UserID_;
    // Unlike Account_ and UserID_, CorpNo_ may be null, so a row can exist with no company at all.
    @Column(name = "企业编号", length = 10, nullable = true)
    private String CorpNo_;
    @Column(name = "用户帐号", length = 10, nullable = false)
    private String Account_;
    // No nullable attribute is given, and JPA defaults that to true, so Device_ may be null like
    // the other client details.
    @Column(name = "设备类型", length = 16)
    private String Device_;
    @Column(name = "设备代码", length = 50, nullable = true)
    private String MachineCode_;
    // These three field names start in lower case, unlike the rest, while their accessors
    // capitalise them, as in getClientVersion_. Code that refers to columns by field name must use
    // this exact spelling.
    @Column(name = "vine版本号", length = 10, nullable = true)
    private String clientVersion_;
    @Column(name = "os版本号", length = 20, nullable = true)
    private String clientOS_;
    @Column(name = "客户端IP", length = 100, nullable = true)
    private String clientIP_;
    @Column(name = "屏幕分辨率", length = 10, nullable = true)
    private String Screen_;
    @Column(name = "电脑名称", length = 64, nullable = true)
    private String Computer_;
    // Viability_ leads IX_Index_1 and is the second column of IX_Index_4. It is nullable with no
    // declared default, so rows without a value can exist.
    @Column(name = "生命值", length = 11, nullable = true)
    private Integer Viability_;
    @Column(name = "登录服务器", length = 80, nullable = true)
    private String LoginServer_;
    @Column(name = "登录时间", columnDefinition = "datetime", nullable = true)
    private Datetime LoginTime_;
    @Column(name = "退出时间", columnDefinition = "datetime", nullable = true)
    private Datetime LogoutTime_;
    // LoginID_ is not null and is unique. Two rows cannot share a LoginID_, and an insert with a
    // repeated value fails at the database rather than in the setter.
    @Column(name = "登录Token", length = 50, nullable = false)
    private String LoginID_;
    @Column(name = "密钥串", length = 38, nullable = true)
    private String KeyCardID_;
    @Column(name = "参数值", length = 10, nullable = true)
    private String ParamValue_;
    @Column(name = "语言", length = 10, nullable = true)
    private String Language_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getUserID_() {
        return UserID_;
    }

    public void setUserID_(String userID_) {
        UserID_ = userID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getAccount_() {
        return Account_;
    }

    public void setAccount_(String account_) {
        Account_ = account_;
    }

    public String getDevice_() {
        return Device_;
    }

    public void setDevice_(String device_) {
        Device_ = device_;
    }

    public String getMachineCode_() {
        return MachineCode_;
    }

    public void setMachineCode_(String machineCode_) {
        MachineCode_ = machineCode_;
    }

    public String getClientVersion_() {
        return clientVersion_;
    }

    public void setClientVersion_(String clientVersion_) {
        this.clientVersion_ = clientVersion_;
    }

    public String getClientOS_() {
        return clientOS_;
    }

    public void setClientOS_(String clientOS_) {
        this.clientOS_ = clientOS_;
    }

    public String getClientIP_() {
        return clientIP_;
    }

    public void setClientIP_(String clientIP_) {
        this.clientIP_ = clientIP_;
    }

    public String getScreen_() {
        return Screen_;
    }

    public void setScreen_(String screen_) {
        Screen_ = screen_;
    }

    public String getComputer_() {
        return Computer_;
    }

    public void setComputer_(String computer_) {
        Computer_ = computer_;
    }

    public Integer getViability_() {
        return Viability_;
    }

    public void setViability_(Integer viability_) {
        Viability_ = viability_;
    }

    public String getLoginServer_() {
        return LoginServer_;
    }

    public void setLoginServer_(String loginServer_) {
        LoginServer_ = loginServer_;
    }

    public Datetime getLoginTime_() {
        return LoginTime_;
    }

    public void setLoginTime_(Datetime loginTime_) {
        LoginTime_ = loginTime_;
    }

    public Datetime getLogoutTime_() {
        return LogoutTime_;
    }

    public void setLogoutTime_(Datetime logoutTime_) {
        LogoutTime_ = logoutTime_;
    }

    public String getLoginID_() {
        return LoginID_;
    }

    public void setLoginID_(String loginID_) {
        LoginID_ = loginID_;
    }

    public String getKeyCardID_() {
        return KeyCardID_;
    }

    public void setKeyCardID_(String keyCardID_) {
        KeyCardID_ = keyCardID_;
    }

    public String getParamValue_() {
        return ParamValue_;
    }

    public void setParamValue_(String paramValue_) {
        ParamValue_ = paramValue_;
    }

    public String getLanguage_() {
        return Language_;
    }

    public void setLanguage_(String language_) {
        Language_ = language_;
    }
}
