/*
 * Holds pairs of our part code and a supplier's part code, per supplier and supplier account set,
 * in the MySQL table part_gre. The table is described as a temporary summary for price
 * synchronisation. The class is registered both as a Spring component and as a JPA entity on top
 * of CustomEntity. It has only key and mapping columns, each with a plain getter and setter.
 */
package site.obvoro.common.core.entity;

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
 * The index shapes copy those of part_cus, with supplier columns in place of customer columns, and
 * keep the PartSup names. Apart from PRIMARY, none of them is unique, so repeated rows for the
 * same supplier and part pair can coexist. Code that reads this table cannot assume one row per
 * pair.
 */
@Component
@Entity
@Table(name = "part_gre", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_PartSup_1", columnList = "CorpNo_,SupCode_,SupCorpNo_,PartCode_"),
        @Index(name = "IX_PartSup_2", columnList = "CorpNo_,SupCode_,SupCorpNo_,SupPart_"),
        @Index(name = "IX_PartSup_3", columnList = "CorpNo_,SupCorpNo_,PartCode_,SupPart_"),
        @Index(name = "IX_PartSup_4", columnList = "CorpNo_,SupCode_,PartCode_,SupPart_"),
        @Index(name = "IX_PartSup_5", columnList = "CorpNo_,SupCode_"),
        @Index(name = "IX_PartSup_6", columnList = "CorpNo_,SupCorpNo_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("价格同步临时汇总表")
public class Part_gre extends CustomEntity {
    // This table has no creator or timestamp columns, so a row carries no record of who wrote it
    // or when.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // SupCode_ and SupCorpNo_ are both required and together identify the supplier side.
    // IX_PartSup_5 and _6 support finding rows by either one alone.
    @Column(name = "供应商代码", length = 10, nullable = false)
    private String SupCode_;
    @Column(name = "供应商帐套", length = 10, nullable = false)
    private String SupCorpNo_;
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    // SupPart_ has the same 18-character length as PartCode_ and is required.
    @Column(name = "供应商料号", length = 18, nullable = false)
    private String SupPart_;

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
        this.CorpNo_ = corpNo_;
    }

    public String getSupCode_() {
        return SupCode_;
    }

    public void setSupCode_(String supCode_) {
        this.SupCode_ = supCode_;
    }

    public String getSupCorpNo_() {
        return SupCorpNo_;
    }

    public void setSupCorpNo_(String supCorpNo_) {
        this.SupCorpNo_ = supCorpNo_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        this.PartCode_ = partCode_;
    }

    public String getSupPart_() {
        return SupPart_;
    }

    public void setSupPart_(String supPart_) {
        this.SupPart_ = supPart_;
    }
}
