/*
 * Maps the partbind table, which links a main part code to a bound part code within one company;
 * the class is only fields with getters and setters. There is no insert hook here, unlike
 * Partbarcode, so nothing in this class fills CorpNo_, AppUser_ or AppDate_ even though all are
 * non-null.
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

/**
 * The unique IX_Code_ index allows each main-to-bound pair only once per company. Order matters:
 * binding P1 to P2 and P2 to P1 are two separate rows, and both can exist.
 */
@Component
@Entity
@Table(name = "partbind", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_Code_", columnList = "CorpNo_,MainCode_,BindCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("相关商品设置表")
public class Partbind extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "主商品料号", length = 18, nullable = false)
    private String MainCode_;
    @Column(name = "绑定料号", length = 18, nullable = false)
    private String BindCode_;
    // Callers must set these audit fields before saving a binding, since this class leaves them
    // empty.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getMainCode_() {
        return MainCode_;
    }

    public void setMainCode_(String mainCode_) {
        MainCode_ = mainCode_;
    }

    public String getBindCode_() {
        return BindCode_;
    }

    public void setBindCode_(String bindCode_) {
        BindCode_ = bindCode_;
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

}
