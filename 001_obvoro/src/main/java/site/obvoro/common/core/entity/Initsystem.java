/*
 * Keeps, for each company and data table, a status flag recording whether that table's system
 * initialisation is final. The entity key (CorpNo_, Code_) with corpNo = true matches a unique
 * index on the same columns, so each company has at most one row per table code. The class adds no
 * lifecycle hooks, so callers set every field, including the company number and the audit fields.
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

//系统初始化数据表
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "Code_"}, corpNo = true)
@Table(name = "initsystem", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,Code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("系统初始化数据表")
public class Initsystem extends CustomEntity {

    // Generated primary key; lookups by business meaning go through the CorpNo_ and Code_ key
    // instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;
    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;
    // Code of the data table whose initialisation is tracked, up to 30 characters; it is unique
    // only together with CorpNo_.
    @Column(name = "数据表", nullable = false, length = 30)
    private String Code_;
    // Status flag, stored in a one-character column and read as a Boolean.
    @Column(name = "状态", nullable = false, length = 1)
    private Boolean Final_;
    // Audit pair of user code and datetime; both are not null and must be filled before saving.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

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

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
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

}
