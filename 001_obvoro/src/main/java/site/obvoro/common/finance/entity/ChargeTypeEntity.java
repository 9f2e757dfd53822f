/*
 * Maps one row of the MySQL table t_charge_type, a charge category identified within a company by
 * CorpNo_ plus Code_, with UID_ as a separate generated primary key. The persistence layer invokes
 * onInsertPost and onUpdatePost. Insert stamps the company and both audit pairs from the handle.
 * Update restamps only UpdateUser_ and UpdateDate_, so AppUser_ and AppDate_ keep their insert
 * values. Used_ holds a constant of the nested enum. Each of the two Boolean flags is reached
 * through two getter/setter pairs that share one field.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The EntityKey fields match the unique index Index1_, so lookups go by company plus code and the
 * database rejects a second row with the same code in the same company.
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = { "CorpNo_", "Code_" })
@Table(name = "t_charge_type", indexes = {
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "Index1_", unique = true, columnList = "CorpNo_,Code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("费用类别表")
@LastModified(name = "张三", date = "2024-01-26")
public class ChargeTypeEntity extends CustomEntity {
    /**
     * 默认费用名称
     */
    public static final String defaultChargeName = "(默认)";

    // Generated surrogate key, kept apart from the business key CorpNo_ plus Code_.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // onInsertPost replaces any value set here with the handle's company, so callers cannot insert
    // a row for another company through this entity.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "费用类别代码", length = 10, nullable = false)
    private String Code_;
    @Column(name = "费用类别名称", length = 30, nullable = false)
    private String Name_;
    // The enum declares its constants in the same order as the remark's codes 0, 1 and 2, and the
    // default is 1. Reordering the constants would break that correspondence.
    @Column(name = "使用状态", length = 11)
    @Describe(remark = "0未使用,1使用中,2已停用", def = "1")
    public ChargeTypeUsedEnum Used_;
    @Column(name = "备注", length = 100)
    private String Remark_;

    // b'0' is a MySQL bit literal, so a row inserted without this column starts as false.
    @Column(name = "是否属于专有类别", length = 1)
    @Describe(def = "b'0'")
    private Boolean IsSpecialType_;
    @Column(name = "专有类", length = 30)
    private String SpecialTypeClass_;

    // Also defaults to bit 0, so a new row is false unless it is set.
    @Column(name = "是否所有人可见", length = 1)
    @Describe(def = "b'0'")
    private Boolean IsVisible_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    // Calls super first, then stamps creator and updater with the same user code. The two new
    // Datetime() calls are separate, so AppDate_ and UpdateDate_ can differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setAppUser_(handle.getUserCode());
    }

    // Leaves CorpNo_ and the creation pair untouched, so an update cannot move the row to another
    // company.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
    }

    // Constants follow the 0/1/2 order documented on Used_.
    public enum ChargeTypeUsedEnum {
        未使用, 使用中, 已停用;
    }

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

    public ChargeTypeUsedEnum getUsed_() {
        return Used_;
    }

    public void setUsed_(ChargeTypeUsedEnum used_) {
        Used_ = used_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    // This pair and getIsSpecialType_/setIsSpecialType_ both read and write IsSpecialType_. A
    // change to one pair must be mirrored in the other, or the two property names would disagree.
    public Boolean getSpecialType_() {
        return IsSpecialType_;
    }

    public void setSpecialType_(Boolean specialType_) {
        IsSpecialType_ = specialType_;
    }

    public Boolean getIsSpecialType_() {
        return IsSpecialType_;
    }

    public void setIsSpecialType_(Boolean specialType_) {
        IsSpecialType_ = specialType_;
    }

    public String getSpecialTypeClass_() {
        return SpecialTypeClass_;
    }

    public void setSpecialTypeClass_(String specialTypeClass_) {
        SpecialTypeClass_ = specialTypeClass_;
    }

    // Shares IsVisible_ with getIsVisible_/setIsVisible_, so either accessor pair sees the same
    // value.
    public Boolean getVisible_() {
        return IsVisible_;
    }

    public void setVisible_(Boolean visible_) {
        IsVisible_ = visible_;
    }

    public Boolean getIsVisible_() {
        return IsVisible_;
    }

    public void setIsVisible_(Boolean visible_) {
        IsVisible_ = visible_;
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

}
