/*
 * Maps one row of the s_book_db table, which records the database (Code_ and Name_) assigned to a
 * company's account set (CorpNo_). The class only holds fields with getters and setters, and it
 * has no insert or update hooks. The framework reads and writes the row through the CustomEntity
 * base.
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
 * 帐套分库表
 */
@Component
@Entity
@Table(name = "s_book_db", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corpNo", columnList = "CorpNo_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("帐套分库表")
public class S_book_db extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // The uk_corpNo index makes this unique, so a company can have only one database row;
    // reassigning a company means updating its row, not adding another.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // Code_ and Name_ are both required; the code is capped at 30 characters and the name at 50.
    @Column(name = "数据库代码", length = 30, nullable = false)
    private String Code_;

    @Column(name = "数据库名称", length = 50, nullable = false)
    private String Name_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // Both audit fields are declared not null and nothing in this class fills them, so callers
    // must set AppUser_ and AppDate_ before an insert.
    @Column(name = "建档人员", length = 30, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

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

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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
