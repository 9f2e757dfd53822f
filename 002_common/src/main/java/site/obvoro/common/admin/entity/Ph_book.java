/*
 * Maps the ph_book MySQL table, a company address book with one row per contact phone number,
 * carrying group and type codes and an optional source id. UID_ is the generated key, and ID_ is a
 * separate non-null integer. Besides contact details each row keeps audit columns, an update key
 * and a migration flag. The class sets none of these itself, so whoever writes a row fills them.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * Rows are unique per company, type and source id. SourceID_ is nullable, and a MySQL unique index
 * lets rows with a NULL source id coexist, so several entries of one type without a source are
 * allowed. Two rows with the same company, type and non-null source id are rejected.
 */
@Component
@Entity
@Table(name = "ph_book", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_Type_SourceID_", columnList = "CorpNo_,Type_,SourceID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("企业通讯录")
public class Ph_book extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // Carries def = "0" through @Describe, as do BirthType_ and Move_.
    @Column(name = "唯一标示", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ID_;
    // Group_ and Type_ are non-null integer codes; nothing here checks their range.
    @Column(name = "所属群组", length = 11, nullable = false)
    private Integer Group_;
    @Column(name = "类别", length = 11, nullable = false)
    private Integer Type_;
    // Non-null and capped at 14 characters, so a number written with prefix and spaces that
    // reaches 17 characters does not fit.
    @Column(name = "联系电话", length = 14, nullable = false)
    private String Code_;
    @Column(name = "姓名", length = 30)
    private String Contact_;
    @Column(name = "性别", length = 10)
    private String Sex_;
    // Sits beside BirthDay_, which is free text of up to 30 characters rather than a date, so its
    // format is not checked here.
    @Column(name = "生日类别", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer BirthType_;
    @Column(name = "生日", length = 30)
    private String BirthDay_;
    // A 10-character company code, kept apart from the 60-character CorpName_. This class enforces
    // no link between the two.
    @Column(name = "企业代码", length = 10)
    private String ContactCorp_;
    @Column(name = "联系单位", length = 60)
    private String CorpName_;
    @Column(name = "联系地址", length = 100)
    private String Address_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // The update and creation pairs are all non-null and are filled by no hook in this class, so
    // the code that saves a row sets all four.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Non-null and at most 38 characters; the writer of the row supplies it.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    // Nullable and part of the unique index above, so changing it can make a save collide with an
    // existing row.
    @Column(name = "SourceID_", length = 11)
    private Integer SourceID_;
    // Declared without nullable = false, so the column may hold NULL even though a default is
    // described.
    @Column(name = "迁移完成", length = 1)
    @Describe(def = "0")
    private Boolean Move_;

    // The accessors below read and write fields directly with no checks, and the setters keep the
    // capitalised field names.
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

    public Integer getID_() {
        return ID_;
    }

    public void setID_(Integer ID_) {
        this.ID_ = ID_;
    }

    public Integer getGroup_() {
        return Group_;
    }

    public void setGroup_(Integer group_) {
        Group_ = group_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getContact_() {
        return Contact_;
    }

    public void setContact_(String contact_) {
        Contact_ = contact_;
    }

    public String getSex_() {
        return Sex_;
    }

    public void setSex_(String sex_) {
        Sex_ = sex_;
    }

    public Integer getBirthType_() {
        return BirthType_;
    }

    public void setBirthType_(Integer birthType_) {
        BirthType_ = birthType_;
    }

    public String getBirthDay_() {
        return BirthDay_;
    }

    public void setBirthDay_(String birthDay_) {
        BirthDay_ = birthDay_;
    }

    public String getContactCorp_() {
        return ContactCorp_;
    }

    public void setContactCorp_(String contactCorp_) {
        ContactCorp_ = contactCorp_;
    }

    public String getCorpName_() {
        return CorpName_;
    }

    public void setCorpName_(String corpName_) {
        CorpName_ = corpName_;
    }

    public String getAddress_() {
        return Address_;
    }

    public void setAddress_(String address_) {
        Address_ = address_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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

    public Integer getSourceID_() {
        return SourceID_;
    }

    public void setSourceID_(Integer sourceID_) {
        SourceID_ = sourceID_;
    }

    // Returns the boxed value, which may be null for a NULL column. Unboxing it straight into a
    // boolean would then throw NullPointerException, so Boolean.TRUE.equals(getMove_()) is the
    // null-tolerant test.
    public Boolean getMove_() {
        return Move_;
    }

    public void setMove_(Boolean move_) {
        Move_ = move_;
    }
}
