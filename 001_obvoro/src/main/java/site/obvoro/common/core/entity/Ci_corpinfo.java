/*
 * Maps one content block of a company's profile in ci_corpinfo. A block has a category heading
 * with an optional icon and an optional external link, a display position, and an optional title,
 * picture and body text. The non-unique index IX_CorpNo_ on CorpNo_ and then Sort_ fits reading
 * one company's blocks in display order. Two blocks may share a Sort_ value, and their relative
 * order is then whatever the query returns. UID_ is a generated Long key.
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
@Table(name = "ci_corpinfo", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true), @Index(name = "IX_CorpNo_", columnList = "CorpNo_,Sort_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("企业资讯信息表")
public class Ci_corpinfo extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "帐套编号", length = 10, nullable = false)
    private String CorpNo_;
    // Free text chosen per account set. The label lists typical headings such as company profile,
    // honours, team, news, website and organisation. Apart from the audit fields, it is the only
    // required text field.
    @Column(name = "板块标题(帐套级自定义：企业简介/董事长致辞/企业荣誉/企业优势/团队展示/企业新闻/企业网站/微信公众号/组织结构)", length = 100, nullable = false)
    private String Category_;
    // Per the labels, IconAddr_ and PicAddr_ hold the full access address of a file on OSS. Both
    // are nullable and capped at 255 characters, and the setters do not check the length.
    @Column(name = "板块图标地址(OSS上图标文件访问的完整地址)", length = 255)
    private String IconAddr_;
    @Column(name = "板块外链地址", length = 255)
    private String LinkAddr_;
    // Required display position. Rows for one company are meant to be sorted by it, as the index
    // column order shows.
    @Column(name = "板块显示顺序", length = 11, nullable = false)
    private Integer Sort_;
    @Column(name = "信息标题", length = 100)
    private String Title_;
    @Column(name = "信息图片地址(OSS上图片文件访问的完整地址)", length = 255)
    private String PicAddr_;
    // The setter does not check the text against the declared 1024-character limit.
    @Column(name = "信息内容", length = 1024)
    private String Content_;
    // Update and creation user and time are all non-null. This class sets none of them, so they
    // must be filled in before saving.
    @Column(name = "修改人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "创建日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uid) {
        this.UID_ = uid;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo) {
        this.CorpNo_ = corpNo;
    }

    public String getCategory_() {
        return Category_;
    }

    public void setCategory_(String category) {
        this.Category_ = category;
    }

    public String getIconAddr_() {
        return IconAddr_;
    }

    public void setIconAddr_(String iconAddr) {
        this.IconAddr_ = iconAddr;
    }

    public String getLinkAddr_() {
        return LinkAddr_;
    }

    public void setLinkAddr_(String linkAddr) {
        this.LinkAddr_ = linkAddr;
    }

    public Integer getSort_() {
        return Sort_;
    }

    public void setSort_(Integer sort) {
        this.Sort_ = sort;
    }

    public String getTitle_() {
        return Title_;
    }

    public void setTitle_(String title) {
        this.Title_ = title;
    }

    public String getPicAddr_() {
        return PicAddr_;
    }

    public void setPicAddr_(String picAddr) {
        this.PicAddr_ = picAddr;
    }

    public String getContent_() {
        return Content_;
    }

    public void setContent_(String content) {
        this.Content_ = content;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser) {
        this.UpdateUser_ = updateUser;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate) {
        this.UpdateDate_ = updateDate;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser) {
        this.AppUser_ = appUser;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate) {
        this.AppDate_ = appDate;
    }

}
