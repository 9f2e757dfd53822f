/*
 * Maps the MySQL table reportmsg, which stores per-company report data as text together with a
 * template class name, a numeric report type and a sort order. It is a Spring component entity
 * with plain getters and setters and no lifecycle hooks. AppUser_ and AppDate_ are both non-null,
 * so whoever saves a row must fill them.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Class_" }, corpNo = true)
@Table(name = "reportmsg", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("智能报表信息表")
@LastModified(name = "张伟", date = "2023-08-31")
public class Reportmsg extends CustomEntity {
    @Column(name = "主键UID", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // A text column holding the report payload as a string; its format is up to the reader of
    // Class_.
    @Column(name = "报表数据", columnDefinition = "text")
    private String Data_;
    @Column(name = "模版（用于显示消息的类）", length = 30)
    private String Class_;
    // Non-null integer category with no declared default, so it must be set before insert.
    @Column(name = "类型（基本、财务、库存等）", length = 11, nullable = false)
    private Integer ReportType_;
    // Custom sort value with a declared default of 0.
    @Column(name = "自定义排序", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Sort_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getData_() {
        return Data_;
    }

    public void setData_(String data_) {
        Data_ = data_;
    }

    public String getClass_() {
        return Class_;
    }

    public void setClass_(String class_) {
        Class_ = class_;
    }

    public Integer getReportType_() {
        return ReportType_;
    }

    public void setReportType_(Integer reportType_) {
        ReportType_ = reportType_;
    }

    public Integer getSort_() {
        return Sort_;
    }

    public void setSort_(Integer sort_) {
        Sort_ = sort_;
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
