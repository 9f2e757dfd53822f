/*
 * Maps each row of the MySQL table sendermail onto a Spring-managed CustomEntity; the table is
 * described as the automatic alert settings. Each row names one alert project and holds its
 * subject, a frequency text, a delivery type, a permission code and a SysProc_ value, plus
 * creation and update audit fields. Like the other entities here, it holds only column metadata
 * and plain getters and setters.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * This table has no company number column and no EntityKey annotation, unlike Scmsupbrand.
 * Uniqueness comes only from the Project_ index, so each alert project exists once across the
 * whole table.
 */
@Component
@Entity
@Table(name = "sendermail", indexes = {
    @Index(name = "PRIMARY", columnList = "UID_", unique = true),
    @Index(name = "Project_", columnList = "Project_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("自动预警设置表")
public class Sendermail extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // Project_ is required and unique. Saving a second row with the same project is rejected by
    // the database, not by this class.
    @Column(name = "预警项目", length = 30, nullable = false)
    private String Project_;
    @Column(name = "标题", length = 100)
    private String Subject_;
    // Frequency_ is free text of at most 10 characters, and nothing here parses or checks it.
    @Column(name = "频率", length = 10)
    private String Frequency_;
    // Type_ defaults to 0 through Describe, which is the first of the two codes listed in its
    // column label. The setter accepts any other integer unchanged.
    @Column(name = "发送类别（0、邮件，1、系统消息）", length = 11)
    @Describe(def = "0")
    private Integer Type_;
    @Column(name = "权限代码", length = 30)
    private String ProcCode_;
    // Every audit column in this table is nullable, unlike the other entities here, so a row can
    // be saved without creator or update details.
    @Column(name = "建档人员", length = 10)
    private String AppUser_;
    @Column(name = "建档时间", columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新时间", length = 10)
    private String UpdateUser_;
    @Column(name = "更新人员", columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "SysProc_", length = 30)
    private String SysProc_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getProject_() {
        return Project_;
    }

    public void setProject_(String Project_) {
        this.Project_ = Project_;
    }

    public String getSubject_() {
        return Subject_;
    }

    public void setSubject_(String Subject_) {
        this.Subject_ = Subject_;
    }

    public String getFrequency_() {
        return Frequency_;
    }

    public void setFrequency_(String Frequency_) {
        this.Frequency_ = Frequency_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer Type_) {
        this.Type_ = Type_;
    }

    public String getProcCode_() {
        return ProcCode_;
    }

    public void setProcCode_(String ProcCode_) {
        this.ProcCode_ = ProcCode_;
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

    public void setAppDate_(Datetime AppDate_) {
        this.AppDate_ = AppDate_;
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

    public void setUpdateDate_(Datetime UpdateDate_) {
        this.UpdateDate_ = UpdateDate_;
    }

    public String getSysProc_() {
        return SysProc_;
    }

    public void setSysProc_(String SysProc_) {
        this.SysProc_ = SysProc_;
    }
}
