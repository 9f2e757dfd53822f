/*
 * Maps rows of the MySQL table loginclient, which counts logins for each combination of corp, user
 * account and login client. The unique index IX_CorpNo_ over CorpNo_, UserCode_ and Client_ allows
 * one row per triple, so Count_ is the running total for that triple. Unlike the shop entity, this
 * class has no insert or update hooks, so callers must set every non-null field, including both
 * timestamps.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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

@Component
@Entity
@Table(name = "loginclient", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,UserCode_,Client_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("登录版本统计表")
public class Loginclient extends CustomEntity {

    // Long key with a declared length of 19, wider than the Integer keys of the other two
    // entities.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "帐号", length = 10, nullable = false)
    private String UserCode_;

    // Login client name, up to 30 characters; it is the last part of the unique triple, so each
    // distinct client gets its own count for a user.
    @Column(name = "登录客户端", length = 30, nullable = false)
    private String Client_;

    // Login count, non-null with no declared default; nothing in this class increments it, so the
    // caller supplies every value.
    @Column(name = "登录次数", length = 11, nullable = false)
    private Integer Count_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;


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

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getClient_() {
        return Client_;
    }

    public void setClient_(String client_) {
        Client_ = client_;
    }

    public Integer getCount_() {
        return Count_;
    }

    public void setCount_(Integer count_) {
        Count_ = count_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

}
