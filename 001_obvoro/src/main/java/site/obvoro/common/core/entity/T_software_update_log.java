/*
 * Maps one row of the MySQL table t_software_update_log, a log of software release notes, onto a
 * JPA entity that is also a Spring component. It has no logic: values move only through paired
 * getters and setters, and the length and null limits live only in the column annotations.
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
 * t_software_update_log(版本更新记录, 对应数据表：T_software_update_log)
 */
@Component
@Entity
@Table(name = "t_software_update_log", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("版本更新记录")
public class T_software_update_log extends CustomEntity {

    /**
     * 主键
     */
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    /**
     * 标题
     */
    @Column(name = "标题", length = 80, nullable = false)
    private String Title_;
    /**
     * 描述
     */
    @Column(name = "描述", columnDefinition = "text")
    private String Description_;
    /**
     * 语言
     */
    @Column(name = "语言", length = 10, nullable = false)
    private String Language_;
    /**
     * 软件更新日期
     */
    @Column(name = "软件更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime ReleaseDate_;
    /**
     * 建档人员
     */
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    /**
     * 建档时间
     */
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    // Title is required and capped at 80 characters; the setter stores any value, so trimming and
    // null checks fall to the caller.
    public String getTitle_() {
        return Title_;
    }

    public void setTitle_(String title_) {
        Title_ = title_;
    }

    // Description maps to a text column and is the one field here without a not-null flag, so it
    // may be left null.
    public String getDescription_() {
        return Description_;
    }

    public void setDescription_(String description_) {
        Description_ = description_;
    }

    public String getLanguage_() {
        return Language_;
    }

    public void setLanguage_(String language_) {
        Language_ = language_;
    }

    // ReleaseDate_ is the date of the update itself, kept apart from AppDate_, the time this row
    // was created; both are required.
    public Datetime getReleaseDate_() {
        return ReleaseDate_;
    }

    public void setReleaseDate_(Datetime releaseDate_) {
        ReleaseDate_ = releaseDate_;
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


    // The key is marked @GeneratedValue and carries the unique PRIMARY index, so new rows are
    // meant to get it on insert rather than from this setter.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }


    //Table Comment:版本更新记录
}
