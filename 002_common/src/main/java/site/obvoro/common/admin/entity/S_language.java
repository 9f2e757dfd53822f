/*
 * Maps one row of the MySQL table s_language to a plain entity: each row pairs a translation key
 * with a language code and holds the translated text, two per-platform flags, an enable flag, and
 * creator and updater audit fields. The class only carries values through getters and setters;
 * reading and writing rows is left to the CustomEntity framework it extends.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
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

/**
 * The unique lang_key index over Lang_ and Key_ allows at most one translation of a key per
 * language, so the database rejects a second insert of the same pair. The index lists name the
 * Java fields, so renaming UID_, Lang_ or Key_ means editing them too.
 */
@Component
@Entity
@Table(name = "s_language", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "lang_key", columnList = "Lang_,Key_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("多语言字典")
public class S_language extends CustomEntity {
    // Filled by generation on insert, so new rows leave it null; length 19 matches the 19 digits
    // of the largest bigint, 9223372036854775807.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;// bigint PRIMARY KEY
    // Every column in this table is declared non-null, so all fields except UID_ must be set
    // before a row is saved.
    @Column(name = "需翻译项", length = 255, nullable = false)
    private String Key_;// varchar(255)
    @Column(name = "语言项", length = 10, nullable = false)
    private String Lang_;// varchar(10)
    @Column(name = "翻译值", length = 1024, nullable = false)
    private String Value_;// varchar(1024)
    // Stored as tinyint(1), 0 for false and 1 for true per the column text; the same holds for
    // SupportIphone_ and Enable_.
    @Column(name = "是否支持andorid--0:不是,1:是", length = 1, nullable = false)
    private Boolean SupportAndroid_;// tinyint(1)
    @Column(name = "是否支持iphone--0:不时,1:是", length = 1, nullable = false)
    private Boolean SupportIphone_;// tinyint(1)
    @Column(name = "是否可用--0:禁用,1:可用", length = 1, nullable = false)
    private Boolean Enable_;// tinyint(1)
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime CreateDate_;// datetime
    @Column(name = "建档人员", length = 38, nullable = false)
    private String CreateUser_;// varchar(38)
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;// datetime 
    @Column(name = "更新人员", length = 38, nullable = false)
    private String UpdateUser_;// varchar(38)

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getKey_() {
        return Key_;
    }

    public void setKey_(String key_) {
        Key_ = key_;
    }

    public String getLang_() {
        return Lang_;
    }

    public void setLang_(String lang_) {
        Lang_ = lang_;
    }

    public String getValue_() {
        return Value_;
    }

    public void setValue_(String value_) {
        Value_ = value_;
    }

    public Boolean getSupportAndroid_() {
        return SupportAndroid_;
    }

    public void setSupportAndroid_(Boolean supportAndroid_) {
        SupportAndroid_ = supportAndroid_;
    }

    public Boolean getSupportIphone_() {
        return SupportIphone_;
    }

    public void setSupportIphone_(Boolean supportIphone_) {
        SupportIphone_ = supportIphone_;
    }

    // Returns the Boolean wrapper, so unboxing it into a boolean throws NullPointerException if
    // the field was never set or loaded.
    public Boolean getEnable_() {
        return Enable_;
    }

    public void setEnable_(Boolean enable_) {
        Enable_ = enable_;
    }

    public Datetime getCreateDate_() {
        return CreateDate_;
    }

    public void setCreateDate_(Datetime createDate_) {
        CreateDate_ = createDate_;
    }

    public String getCreateUser_() {
        return CreateUser_;
    }

    public void setCreateUser_(String createUser_) {
        CreateUser_ = createUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

}
