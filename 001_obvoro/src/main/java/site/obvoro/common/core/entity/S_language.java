/*
 * Holds one entry of a multilingual dictionary: the text to translate (Key_), a language code
 * (Lang_) and the translated Value_. It also carries flags for two mobile platforms and an enable
 * flag. The unique lang_key index on Lang_ and Key_ allows one translation per key per language,
 * so supporting a new language takes one new row per key. Every column other than UID_ is declared
 * not null and no hooks fill the audit stamps, so callers must set all of them before saving.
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
@Table(name = "s_language", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "lang_key", columnList = "Lang_,Key_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("多语言字典")
public class S_language extends CustomEntity {
    // A Long key with length 19, the number of digits in the largest long value
    // (9223372036854775807), unlike the Integer keys of the other entities.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    // Up to 255 characters. Paired with Lang_ in the unique index: one row for a key in language A
    // and one in language B is allowed, but a second row for language A is not.
    @Column(name = "需翻译项", length = 255, nullable = false)
    private String Key_;

    @Column(name = "语言项", length = 10, nullable = false)
    private String Lang_;

    // Length 1024, so a translation may be up to four times as long as the 255-character key.
    @Column(name = "翻译值", length = 1024, nullable = false)
    private String Value_;

    // Both platform flags are one-wide columns whose labels define 0 as no and 1 as yes.
    @Column(name = "是否支持andorid--0:不是,1:是", length = 1, nullable = false)
    private Boolean SupportAndroid_;

    @Column(name = "是否支持iphone--0:不时,1:是", length = 1, nullable = false)
    private Boolean SupportIphone_;

    // A disabled row still occupies its Lang_ and Key_ slot in the unique index, so bringing a
    // translation back means re-enabling it, not inserting a new row.
    @Column(name = "是否可用--0:禁用,1:可用", length = 1, nullable = false)
    private Boolean Enable_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime CreateDate_;

    // User columns here are 38 characters wide, against 30 in the other entities.
    @Column(name = "建档人员", length = 38, nullable = false)
    private String CreateUser_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    @Column(name = "更新人员", length = 38, nullable = false)
    private String UpdateUser_;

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
