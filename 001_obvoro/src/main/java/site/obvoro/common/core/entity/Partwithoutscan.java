/*
 * Maps the partwithoutscan table, which registers product codes exempt from scanning. The unique
 * (CorpNo_, PartCode_) index holds it to one row per product code per corporation. The fields are
 * plain, each with a getter and setter.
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
@Table(name = "partwithoutscan", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,PartCode_", unique = true), })
@SqlServer(type = SqlServerType.Mysql)
@Description("免扫描登记")
public class Partwithoutscan extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "帐套代码", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "商品编码", length = 18, nullable = false)
    private String PartCode_;

    // This entity keeps only the creating user and time. It has no update user or update time
    // columns; UpdateKey_ is the only update-related field.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Required string of up to 38 characters, labelled update ID.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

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

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    // Stores the key without checking its length. A value longer than 38 characters is only caught
    // when the database writes it.
    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }
}
