/*
 * Maps the PartClass table of top-level product classes. Each class has a short code and a name,
 * plus an optional logo and a sort position It_. Classes are grouped by Industry_ rather than by
 * company: no company field exists here. Create and update audit fields and an UpdateKey_ string
 * sit beside them, all set through plain setters with no hook of their own.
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

/**
 * Uniqueness is Industry_ plus Code_, so the same three-character code may repeat across
 * industries but not within one, and every company reads the same rows.
 */
@Component
@Entity
@Table(name = "PartClass", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Industry_", columnList = "Industry_,Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("产品大类维护")
public class Partclass extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "用于排序", length = 10)
    @Describe(def = "0")
    private Integer It_;
    @Column(name = "行业", length = 10, nullable = false)
    @Describe(def = "渔具用品")
    private String Industry_;
    // Code_ is at most 3 characters and, with Industry_, forms the unique key, so changing it on
    // an existing row can collide with another class in the same industry.
    @Column(name = "大类代码", length = 3, nullable = false)
    private String Code_;
    @Column(name = "大类名称", length = 30, nullable = false)
    private String Name_;
    // The logo is the only optional text column; the other strings are non-null.
    @Column(name = "大类Logo", length = 255)
    private String Class1Logo_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新标识", length = 38, nullable = false)
    private String UpdateKey_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getIndustry_() {
        return Industry_;
    }

    public void setIndustry_(String industry_) {
        Industry_ = industry_;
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

    public String getClass1Logo_() {
        return Class1Logo_;
    }

    public void setClass1Logo_(String class1Logo_) {
        Class1Logo_ = class1Logo_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }
}
