/*
 * Links a part in one account set to its listing page on an e-commerce platform, stored in the
 * MySQL table part_eshop. The class is registered both as a Spring component and as a JPA entity
 * on top of CustomEntity. The unique index on CorpNo_, PartCode_ and EshopType_ allows at most one
 * link per part and platform type. Each getter returns its field and each setter assigns it, with
 * no validation.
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
 * The second index is unique. A part that already has a link for a given EshopType_ therefore
 * needs its row updated, and inserting a second row with the same type fails on this index.
 */
@Component
@Entity
@Table(name = "part_eshop", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corpNo_partCode_eshopType_", columnList = "CorpNo_,PartCode_,EshopType_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("商品与电商平台链接关联表")
public class Part_eshop extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 20, nullable = false)
    private Long UID_;
    @Column(name = "帐套代码", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "商品料号", length = 18, nullable = false)
    private String PartCode_;
    // Status_ and EshopType_ are integer codes whose values are not defined in this class. The
    // declared length 11 is only the integer column width.
    @Column(name = "启用状态", length = 11, nullable = false)
    private Integer Status_;
    @Column(name = "电商平台类型", length = 11, nullable = false)
    private Integer EshopType_;
    // The platform name is stored in each row next to EshopType_. Nothing here derives one from
    // the other or keeps the two consistent.
    @Column(name = "电商平台名称", length = 30, nullable = false)
    private String EshopName_;
    // The listing URL is required and limited to 255 characters. setEshopPartUrl_ stores it as
    // given, with no format check.
    @Column(name = "商品在电商平台的链接", length = 255, nullable = false)
    private String EshopPartUrl_;
    // The audit columns are required and the class sets no defaults, so a row needs them filled
    // before it is written.
    @Column(name = "创建人", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        this.CorpNo_ = corpNo_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        this.PartCode_ = partCode_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        this.Status_ = status_;
    }

    public Integer getEshopType_() {
        return EshopType_;
    }

    public void setEshopType_(Integer eshopType_) {
        EshopType_ = eshopType_;
    }

    public String getEshopName_() {
        return EshopName_;
    }

    public void setEshopName_(String eshopName_) {
        EshopName_ = eshopName_;
    }

    public String getEshopPartUrl_() {
        return EshopPartUrl_;
    }

    public void setEshopPartUrl_(String eshopPartUrl_) {
        EshopPartUrl_ = eshopPartUrl_;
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

    // This assigns the value as given, like the other setters. Nothing in the class refreshes it
    // on change.
    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }
}
