/*
 * Maps the MySQL table ph_group, the groups of a company address book arranged as a tree. Each row
 * carries a Group_ number and points to its parent through ParentGroup_. The unique index on
 * CorpNo_ and Group_ makes a group number unique within one company. The non-unique index on
 * CorpNo_ and ParentGroup_ serves lookups of a group's children. Access is through plain getters
 * and setters only, with Chinese column labels and index lists written with the field names.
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
 * ORM映射：ph_group<br>
 * 企业通讯录群组
 *
 */
@Component
@Entity
@Table(name = "ph_group", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,Group_", unique = true),
        @Index(name = "CorpNo__2", columnList = "CorpNo_,ParentGroup_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("企业通讯录群组")
public class Ph_group extends CustomEntity {

    /**
     * 主键UID
     */
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;

    /**
     * 企业编号
     */
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    /**
     * 上级群组
     */
    @Column(name = "上级群组", length = 11, nullable = false)
    private Integer ParentGroup_;

    /**
     * 群组
     */
    @Column(name = "群组", length = 11, nullable = false)
    private Integer Group_;

    /**
     * 群组名称
     */
    @Column(name = "群组名称", length = 30, nullable = false)
    private String Name_;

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
    @Column(name = "更新ID", length = 38)
    private String UpdateKey_;

    // UID_ is declared with length 10 here, against 11 in the other three entities. It is
    // generated, so a new instance returns null until a value is assigned.
    public Integer getUID_() {
        return this.UID_;

    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;

    }

    // CorpNo_ is a String of length 10, as Ph_book, Ph_record and Picknodate map the same column.
    public String getCorpNo_() {
        return this.CorpNo_;

    }

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;

    }

    // ParentGroup_ is non-null, so even a top-level group needs some parent value. The class does
    // not check that the value names an existing group or that the chain of parents ends.
    public Integer getParentGroup_() {
        return this.ParentGroup_;

    }

    public void setParentGroup_(Integer ParentGroup_) {
        this.ParentGroup_ = ParentGroup_;

    }

    // Group_ must be unique together with CorpNo_, so two groups of one company cannot share a
    // number even under different parents.
    public Integer getGroup_() {
        return this.Group_;

    }

    public void setGroup_(Integer Group_) {
        this.Group_ = Group_;

    }

    // Name_ is required and holds at most 30 characters.
    public String getName_() {
        return this.Name_;

    }

    public void setName_(String Name_) {
        this.Name_ = Name_;

    }

    public String getRemark_() {
        return this.Remark_;

    }

    public void setRemark_(String Remark_) {
        this.Remark_ = Remark_;

    }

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

    // Unlike Ph_book and Ph_record, this entity declares UpdateKey_ nullable, so the getter can
    // return null on a stored row.
    public String getUpdateKey_() {
        return this.UpdateKey_;

    }

    public void setUpdateKey_(String UpdateKey_) {
        this.UpdateKey_ = UpdateKey_;

    }

}
