/*
 * Maps rows of the MySQL allianceinfo table, each tying a company code to a linked corp code, a
 * short code and a headquarters flag; Spring registers it as a component, and its accessors only
 * get and set fields.
 */
package site.obvoro.common.link.entity;

import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = "allianceinfo", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true) //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("联盟帐套登记表")
public class Allianceinfo extends CustomEntity {
    // The key is generated when the row is inserted, so it stays null on a new object until then.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    // Both corp codes are non-null and capped at 10 characters.
    @Column(name = "公司别(作业中心)", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "联盟帐套(成本中心)", length = 10, nullable = false)
    private String LinkCorpNo_;
    @Column(name = "代码", length = 4, nullable = false)
    private String Code_;
    // Declared as a Boolean wrapper, so an unset value is null and unboxing it throws
    // NullPointerException.
    @Column(name = "是否总部", length = 1, nullable = false)
    private Boolean IsGeneral_;
    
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

    public String getLinkCorpNo_() {
        return LinkCorpNo_;
    }

    public void setLinkCorpNo_(String linkCorpNo_) {
        LinkCorpNo_ = linkCorpNo_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    // The accessor pair is named getGeneral_/setGeneral_, without the Is prefix of the field.
    public Boolean getGeneral_() {
        return IsGeneral_;
    }

    public void setGeneral_(Boolean isGeneral_) {
        IsGeneral_ = isGeneral_;
    }
}
