/*
 * Maps the MySQL table ph_book, a company address book where each row is one contact tied to a
 * company by CorpNo_. Fields are read and written only through plain getters and setters, with no
 * logic beyond what CustomEntity supplies. Each @Column name is a Chinese label rather than the
 * field name, while the @Index lists in @Table use the underscore-suffixed field names. The
 * composite unique index allows one row per CorpNo_, Type_ and SourceID_. SourceID_ is nullable by
 * the JPA default, and MySQL unique indexes let NULLs repeat, so rows without a SourceID_ are not
 * held to that rule.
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
 * ORM映射：ph_book<br>
 * 企业通讯录
 *
 */
@Component
@Entity
@Table(name = "ph_book", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_Type_SourceID_", columnList = "CorpNo_,Type_,SourceID_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("企业通讯录")
public class Ph_book extends CustomEntity {

    /**
     * 主键UID
     */
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    /**
     * 企业编号
     */
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    /**
     * 唯一标示
     */
    @Column(name = "唯一标示", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ID_;

    /**
     * 所属群组
     */
    @Column(name = "所属群组", length = 11, nullable = false)
    private Integer Group_;

    /**
     * 类别
     */
    @Column(name = "类别", length = 11, nullable = false)
    private Integer Type_;

    /**
     * 联系电话
     */
    @Column(name = "联系电话", length = 14, nullable = false)
    private String Code_;

    /**
     * 姓名
     */
    @Column(name = "姓名", length = 30)
    private String Contact_;

    /**
     * 性别
     */
    @Column(name = "性别", length = 10)
    private String Sex_;

    /**
     * 生日类别
     */
    @Column(name = "生日类别", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer BirthType_;

    /**
     * 生日
     */
    @Column(name = "生日", length = 30)
    private String BirthDay_;

    /**
     * 企业代码
     */
    @Column(name = "企业代码", length = 10)
    private String ContactCorp_;

    /**
     * 联系单位
     */
    @Column(name = "联系单位", length = 60)
    private String CorpName_;

    /**
     * 联系地址
     */
    @Column(name = "联系地址", length = 100)
    private String Address_;

    /**
     * 备注
     */
    @Column(name = "备注", length = 100)
    private String Remark_;

    /**
     * 更新人员
     */
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    /**
     * 更新时间
     */
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    /**
     * 建档人员
     */
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    /**
     * 建档时间
     */
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    /**
     * 更新ID
     */
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    /**
     * SourceID
     */
    @Column(name = "SourceID_", length = 11)
    private Integer SourceID_;

    /**
     * 迁移完成
     */
    @Column(name = "迁移完成", length = 1)
    @Describe(def = "0")
    private Boolean Move_;

    // @GeneratedValue leaves UID_ to the persistence layer and the field has no initializer, so a
    // freshly constructed instance returns null here.
    public Integer getUID_() {
        return this.UID_;

    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;

    }

    public String getCorpNo_() {
        return this.CorpNo_;

    }

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;

    }

    // ID_ is separate from UID_ and is not generated. It is one of three fields given def "0"
    // through @Describe, with BirthType_ and Move_.
    public Integer getID_() {
        return this.ID_;

    }

    public void setID_(Integer ID_) {
        this.ID_ = ID_;

    }

    // Group_ is a non-null Integer of the same type as Group_ in Ph_group. Unboxing a null from
    // this getter into an int throws NullPointerException.
    public Integer getGroup_() {
        return this.Group_;

    }

    public void setGroup_(Integer Group_) {
        this.Group_ = Group_;

    }

    // Type_ is the middle column of the unique index with CorpNo_ and SourceID_. Changing it on a
    // saved row can therefore collide with another row of the same company and SourceID_.
    public Integer getType_() {
        return this.Type_;

    }

    public void setType_(Integer Type_) {
        this.Type_ = Type_;

    }

    // Code_ holds the contact phone in at most 14 characters and is required. Its size matches the
    // 14-character PHCode_ of Ph_record.
    public String getCode_() {
        return this.Code_;

    }

    public void setCode_(String Code_) {
        this.Code_ = Code_;

    }

    public String getContact_() {
        return this.Contact_;

    }

    public void setContact_(String Contact_) {
        this.Contact_ = Contact_;

    }

    public String getSex_() {
        return this.Sex_;

    }

    public void setSex_(String Sex_) {
        this.Sex_ = Sex_;

    }

    public Integer getBirthType_() {
        return this.BirthType_;

    }

    public void setBirthType_(Integer BirthType_) {
        this.BirthType_ = BirthType_;

    }

    // BirthDay_ is free text of up to 30 characters rather than a Datetime, so no date parsing or
    // validation happens here.
    public String getBirthDay_() {
        return this.BirthDay_;

    }

    public void setBirthDay_(String BirthDay_) {
        this.BirthDay_ = BirthDay_;

    }

    // ContactCorp_ has the same 10-character length as CorpNo_, while CorpName_ allows up to 60
    // characters for the contact's unit.
    public String getContactCorp_() {
        return this.ContactCorp_;

    }

    public void setContactCorp_(String ContactCorp_) {
        this.ContactCorp_ = ContactCorp_;

    }

    public String getCorpName_() {
        return this.CorpName_;

    }

    public void setCorpName_(String CorpName_) {
        this.CorpName_ = CorpName_;

    }

    public String getAddress_() {
        return this.Address_;

    }

    public void setAddress_(String Address_) {
        this.Address_ = Address_;

    }

    public String getRemark_() {
        return this.Remark_;

    }

    public void setRemark_(String Remark_) {
        this.Remark_ = Remark_;

    }

    // The four audit fields UpdateUser_, UpdateDate_, AppUser_ and AppDate_ are all non-null, and
    // the two dates map to MySQL datetime columns. Nothing in this class fills them in.
    public String getUpdateUser_() {
        return this.UpdateUser_;

    }

    public void setUpdateUser_(String UpdateUser_) {
        this.UpdateUser_ = UpdateUser_;

    }

    public Datetime getUpdateDate_() {
        return this.UpdateDate_;

    }

    public void setUpdateDate_(Datetime UpdateDate_) {
        this.UpdateDate_ = UpdateDate_;

    }

    public String getAppUser_() {
        return this.AppUser_;

    }

    public void setAppUser_(String AppUser_) {
        this.AppUser_ = AppUser_;

    }

    public Datetime getAppDate_() {
        return this.AppDate_;

    }

    public void setAppDate_(Datetime AppDate_) {
        this.AppDate_ = AppDate_;

    }

    // UpdateKey_ is a required string of up to 38 characters here, whereas Ph_group declares the
    // same column nullable.
    public String getUpdateKey_() {
        return this.UpdateKey_;

    }

    public void setUpdateKey_(String UpdateKey_) {
        this.UpdateKey_ = UpdateKey_;

    }

    // Returns null when no SourceID_ is set, because the getter does no defaulting.
    public Integer getSourceID_() {
        return this.SourceID_;

    }

    public void setSourceID_(Integer SourceID_) {
        this.SourceID_ = SourceID_;

    }

    // Move_ is a Boolean wrapper, so an unset value comes back as null rather than false. Testing
    // it directly in an if statement then throws NullPointerException on unboxing.
    public Boolean getMove_() {
        return this.Move_;

    }

    public void setMove_(Boolean Move_) {
        this.Move_ = Move_;

    }

}
