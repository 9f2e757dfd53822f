/*
 * Maps the MySQL table s_binding, which records the third-party applications bound to each company
 * account: application ID, name, user code and an enabled flag. A unique index on company and
 * application ID allows one binding per application per company. The class has no lifecycle hooks,
 * so the caller must set CreateTime_ and UpdateTime_, which are both non-null.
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

@Entity
@Table(name = "s_binding", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_CorpNo_AppID_", columnList = "CorpNo_,AppID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("第三方应用绑定表")
@Component
public class S_binding extends CustomEntity {
    @Column(name = "主键", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;
    @Column(name = "帐套", length = 10, nullable = false)
    private String CorpNo_;
    // Up to 32 characters; unique together with CorpNo_, so binding the same application twice for
    // one account fails at the database.
    @Column(name = "应用Id", length = 32, nullable = false)
    private String AppID_;
    @Column(name = "应用名称", length = 32, nullable = false)
    private String AppName_;
    // User code within the bound application, non-null and up to 32 characters.
    @Column(name = "用户代码", length = 32, nullable = false)
    private String AppCode_;
    // Enabled flag per its label; the declared default of 0 makes a new binding start disabled
    // unless set.
    @Column(name = "是否启用", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime CreateTime_;
    // Nothing in this class refreshes this field, so code that changes a binding must set it
    // itself.
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateTime_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getAppID_() {
        return AppID_;
    }

    public void setAppID_(String appID_) {
        AppID_ = appID_;
    }

    public String getAppName_() {
        return AppName_;
    }

    public void setAppName_(String appName_) {
        AppName_ = appName_;
    }

    public String getAppCode_() {
        return AppCode_;
    }

    public void setAppCode_(String appCode_) {
        AppCode_ = appCode_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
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
