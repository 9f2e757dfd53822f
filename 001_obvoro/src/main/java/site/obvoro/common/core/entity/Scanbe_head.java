/*
 * Maps rows of the scanbe_head table to a Spring-managed CustomEntity for MySQL. A row is
 * identified by a generated UID_ and, among its business columns, by company, TB_ and customer
 * short name. The accessors only copy boxed values, with no validation or defaults.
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
 * The unique index on CorpNo_, TB_ and CusName_ allows one row per customer name for each TB_
 * within a company. Inserting the same three values twice fails at the index.
 */
@Component
@Entity
@Table(name = "scanbe_head", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TB_,CusName_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("零售扫描单头")
public class Scanbe_head extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // TB_ holds at most 4 characters and CusName_ at most 30.
    @Column(name = "单别", length = 4, nullable = false)
    private String TB_;
    @Column(name = "客户简称", length = 30, nullable = false)
    private String CusName_;
    // Unlike the other entities here, all the update and creation audit columns are nullable, so a
    // row may be stored without them.
    @Column(name = "更新人员", length = 10)
    private String UpdateUser_;
    @Column(name = "更新时间", columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10)
    private String AppUser_;
    @Column(name = "建档时间", columnDefinition = "datetime")
    private Datetime AppDate_;
    // The column for Type_ must be non-null, but no values for it are defined here, so the setter
    // accepts any integer.
    @Column(name = "类型", length = 10, nullable = false)
    private Integer Type_;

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

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String TB_) {
        this.TB_ = TB_;
    }

    public String getCusName_() {
        return CusName_;
    }

    public void setCusName_(String cusName_) {
        CusName_ = cusName_;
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

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

}
