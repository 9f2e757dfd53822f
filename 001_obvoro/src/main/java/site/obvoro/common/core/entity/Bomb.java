/*
 * Maps the BOMB MySQL table, which lists the products a document applies to, with one row per
 * product code per document. Three unique indexes bound the data: the generated UID_, the
 * company-part-document triple, and the company-document-sequence triple. As a result, within one
 * document a product code can appear only once and each sequence number only once. Unlike
 * BomL2Entity, it overrides no insert or update hook, so its audit fields are reached only through
 * the plain setters shown.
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
 * The entity key uses the same columns as IK_BOMB and leaves out It_, so a key lookup finds a row
 * by company, document and product code. No cache level is given here, so the annotation's default
 * applies.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "PartCode_" }, corpNo = true)
@Table(name = "BOMB", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IK_BOMB", columnList = "CorpNo_,PartCode_,TBNo_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("适用产品清单")
public class Bomb extends CustomEntity {

    // Declared 11 long, whereas the same column in the other BOM tables here is declared 10.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;

    // Sequence within the document; not part of the entity key, yet kept unique per company and
    // document by the CorpNo_ index.
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;

    // Product code of up to 18 characters, part of both the entity key and IK_BOMB.
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;

    // Declared not null with no Describe default, so a value has to be present when the row is
    // written.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    // Creation and update stamps are all declared not null and stored as datetime columns.
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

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

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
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
}
