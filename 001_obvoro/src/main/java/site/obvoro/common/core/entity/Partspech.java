/*
 * Maps one header row of a spec code definition: a spec class code per company, with a name, a
 * required code length and creation and update audit fields. Body rows in Partspecb refer back
 * through the same company and Code_ values. Everything is plain storage behind getters and
 * setters. Unlike Partsecurity, this class overrides no insert or update hook, so here the
 * required audit columns are filled only through their setters.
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
 * Code_ is unique per company, while IX_Name_ is not unique, so two classes in one company may
 * share a name.
 */
@Component
@Entity
@Table(name = "partspech", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
                                      @Index(name = "IX_Code_", columnList = "CorpNo_,Code_", unique = true),
                                      @Index(name = "IX_Name_", columnList = "CorpNo_,Name_")})
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "规格代码定义-表头")
public class Partspech extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "规格类码", length = 10, nullable = false)
    private String Code_;
    @Column(name = "规格名称", length = 50)
    private String Name_;
    // Required code length for the class, stored as given; nothing in this class compares it with
    // any Partspecb option code.
    @Column(name = "代码长度", length = 11, nullable = false)
    private Integer CodeLen_;
    // All four audit columns are non-nullable, so each must be set before the row is written.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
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

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public Integer getCodeLen_() {
        return CodeLen_;
    }

    public void setCodeLen_(Integer codeLen_) {
        CodeLen_ = codeLen_;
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

}
