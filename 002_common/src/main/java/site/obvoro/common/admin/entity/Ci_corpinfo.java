/*
 * Maps the ci_corpinfo MySQL table, which holds content blocks for each company account. Each
 * block has a display order, a title and text, icon and picture addresses, and an outside link.
 * The non-unique index on CorpNo_ then Sort_ lets two blocks of one company share a sort value.
 * The class has only columns and plain accessors, with no insert or update hooks. Callers must
 * therefore set UpdateUser_, UpdateDate_, AppUser_ and AppDate_ themselves, and all four are
 * declared nullable = false.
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
 * There is no EntityKey annotation here, unlike the entities above, so the only declared identity
 * is the generated UID_ primary key.
 */
@Component
@Entity
@Table(name = "ci_corpinfo",
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "IX_CorpNo_", columnList = "CorpNo_,Sort_")
        })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "企业资讯信息表")
public class Ci_corpinfo extends CustomEntity {
    /**
     * 主键UID
     */
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 19)
    private Long UID_;
    /**
     * 公司别
     */
    @Column(name = "帐套编号", nullable = false, length = 10)
    private String CorpNo_;
    /**
     * 板块标题
     */
    @Column(name = "板块标题(帐套级自定义：企业简介/董事长致辞/企业荣誉/企业优势/团队展示/企业新闻/企业网站/微信公众号/组织结构)", nullable = false, length = 100)
    private String Category_;
    /**
     * OSS上图标文件访问的完整地址
     */
    @Column(name = "板块图标地址(OSS上图标文件访问的完整地址)", length = 255)
    private String IconAddr_;
    /**
     * 板块外链地址
     */
    @Column(name = "板块外链地址", length = 255)
    private String LinkAddr_;
    /**
     * 板块显示顺序
     */
    @Column(name = "板块显示顺序", nullable = false, length = 11)
    private Integer Sort_;
    /**
     * 信息标题
     */
    @Column(name = "信息标题", length = 100)
    private String Title_;
    /**
     * OSS上图片文件访问的完整地址
     */
    @Column(name = "信息图片地址(OSS上图片文件访问的完整地址)", length = 255)
    private String PicAddr_;
    /**
     * 信息内容
     */
    @Column(name = "信息内容", length = 1024)
    private String Content_;
    /**
     * 修改人员
     */
    @Column(name = "修改人员", nullable = false, length = 10)
    private String UpdateUser_;
    /**
     * 修改日期
     */
    @Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    /**
     * 创建人员
     */
    @Column(name = "创建人员", nullable = false, length = 10)
    private String AppUser_;
    /**
     * 创建日期
     */
    @Column(name = "创建日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Long getUID_() {
        return UID_;
    }

    // UID_ is a Long declared @GeneratedValue, so its value is assigned rather than chosen by the
    // caller.
    public void setUID_(Long uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    // CorpNo_ is the leading column of IX_CorpNo_. Nothing here copies it from a session, so it
    // must be set before saving.
    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;
    }

    public String getCategory_() {
        return Category_;
    }

    // Category_ is free text of up to 100 characters. The column label lists typical block titles,
    // but nothing here restricts the value.
    public void setCategory_(String Category_) {
        this.Category_ = Category_;
    }

    public String getIconAddr_() {
        return IconAddr_;
    }

    public void setIconAddr_(String IconAddr_) {
        this.IconAddr_ = IconAddr_;
    }

    public String getLinkAddr_() {
        return LinkAddr_;
    }

    public void setLinkAddr_(String LinkAddr_) {
        this.LinkAddr_ = LinkAddr_;
    }

    public Integer getSort_() {
        return Sort_;
    }

    // Sort_ is non-nullable and indexed after CorpNo_, and equal values within one company are
    // allowed.
    public void setSort_(Integer Sort_) {
        this.Sort_ = Sort_;
    }

    public String getTitle_() {
        return Title_;
    }

    public void setTitle_(String Title_) {
        this.Title_ = Title_;
    }

    public String getPicAddr_() {
        return PicAddr_;
    }

    public void setPicAddr_(String PicAddr_) {
        this.PicAddr_ = PicAddr_;
    }

    public String getContent_() {
        return Content_;
    }

    public void setContent_(String Content_) {
        this.Content_ = Content_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String UpdateUser_) {
        this.UpdateUser_ = UpdateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    // UpdateDate_ is a Datetime stored in a datetime column, and no code here refreshes it on
    // change.
    public void setUpdateDate_(Datetime UpdateDate_) {
        this.UpdateDate_ = UpdateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String AppUser_) {
        this.AppUser_ = AppUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    // AppUser_ and AppDate_ record the creation and are set only through these setters.
    public void setAppDate_(Datetime AppDate_) {
        this.AppDate_ = AppDate_;
    }

}
