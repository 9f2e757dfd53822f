/*
 * Maps a row of the MySQL table part_sup, labelled as a supplier part-number cross-reference. Each
 * row pairs a company's own part code with the part code that a given supplier, under a given
 * supplier account, uses for it. The @EntityKey names company, supplier code, supplier account and
 * part code as the business key, with the corpNo flag set. The getters and setters only move
 * values, and this class does not fill the audit fields.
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

/**
 * IX_PartSup_1 and IX_PartSup_2 together make the mapping one-to-one within a company, supplier
 * code and supplier account. The first allows each own part code once and the second allows each
 * supplier part once. So storing P1 to S1 and then P2 to S1 for the same supplier fails on
 * IX_PartSup_2. The other four indexes are non-unique lookup paths.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "SupCode_", "SupCorpNo_", "PartCode_" }, corpNo = true)
@Table(name = "part_sup", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_PartSup_1", columnList = "CorpNo_,SupCode_,SupCorpNo_,PartCode_", unique = true),
        @Index(name = "IX_PartSup_2", columnList = "CorpNo_,SupCode_,SupCorpNo_,SupPart_", unique = true),
        @Index(name = "IX_PartSup_3", columnList = "CorpNo_,SupCorpNo_,PartCode_,SupPart_"),
        @Index(name = "IX_PartSup_4", columnList = "CorpNo_,SupCode_,PartCode_,SupPart_"),
        @Index(name = "IX_PartSup_5", columnList = "CorpNo_,SupCode_"),
        @Index(name = "IX_PartSup_6", columnList = "CorpNo_,SupCorpNo_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("供应商料号对照表（新）--> 下游使用")
public class Part_sup extends CustomEntity {
    // Unlike the Long keys of part_level_scale_total and part_rebate, this key is an Integer of
    // length 11, so it holds no value above 2147483647.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "供应商代码", nullable = false, length = 10)
    private String SupCode_;

    // Part of the business key next to SupCode_, so the same supplier code under two supplier
    // accounts gives two separate mappings.
    @Column(name = "供应商帐套", nullable = false, length = 10)
    private String SupCorpNo_;

    @Column(name = "料号", nullable = false, length = 18)
    private String PartCode_;

    @Column(name = "供应商料号", nullable = false, length = 18)
    private String SupPart_;

    // The only column in this table that may be null; every other column is declared not-null.
    @Column(name = "备注", length = 50)
    private String Remark_;

    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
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

    public String getSupCode_() {
        return SupCode_;
    }

    public void setSupCode_(String supCode_) {
        SupCode_ = supCode_;
    }

    public String getSupCorpNo_() {
        return SupCorpNo_;
    }

    public void setSupCorpNo_(String supCorpNo_) {
        SupCorpNo_ = supCorpNo_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getSupPart_() {
        return SupPart_;
    }

    public void setSupPart_(String supPart_) {
        SupPart_ = supPart_;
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
}
