/*
 * Maps one row of the MySQL table reportdevice, which records, for a company, machine serial,
 * report file and report code, the chosen printer, how often it was chosen, the table row height
 * and an optional header. As a Spring component extending CustomEntity, it holds only private
 * fields with paired getters and setters that store and return values unchanged. It overrides no
 * insert or update hooks, so the caller must fill the non-null audit fields (users, dates, update
 * key) before saving.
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
 * The second unique index allows one row per combination of company, machine serial, report file
 * and report code, so a repeated combination is rejected by MySQL. RptCode_ is nullable, and MySQL
 * treats NULLs as distinct in unique indexes, so rows with a null report code do not collide.
 */
@Component
@Entity
@Table(name = "reportdevice", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "CorpNo_", columnList = "CorpNo_,MachineNo_,FileName_,RptCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("报表打印设备设置")
public class Reportdevice extends CustomEntity {
    // Generated value, so a new entity leaves it null and receives it on insert.
    @Column(name = "主键UID", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;
    @Column(name = "企业代码", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "电脑序列号", length = 50, nullable = false)
    private String MachineNo_;
    @Column(name = "报表编号", length = 30)
    private String RptCode_;
    @Column(name = "报表文件", length = 50, nullable = false)
    private String FileName_;
    @Column(name = "默认打印机", length = 80, nullable = false)
    private String DeviceName_;
    // Selection counter with a declared default of 0, so a new row starts at zero unless set.
    @Column(name = "选择次数", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Used_;
    // Stored with precision 18 and scale 4; the declared default is 1.0000.
    @Column(name = "表格行高", precision = 18, scale = 4, nullable = false)
    @Describe(def = "1.0000")
    private Double LineHeight_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Non-null, up to 38 characters; this class has no hook that fills it, unlike
    // ReportlistEntity, so callers supply it.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    // Besides RptCode_, this is the only column that may be null.
    @Column(name = "报表抬头", length = 100)
    private String RptHead_;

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

    public String getMachineNo_() {
        return MachineNo_;
    }

    public void setMachineNo_(String machineNo_) {
        MachineNo_ = machineNo_;
    }

    public String getRptCode_() {
        return RptCode_;
    }

    public void setRptCode_(String rptCode_) {
        RptCode_ = rptCode_;
    }

    public String getFileName_() {
        return FileName_;
    }

    public void setFileName_(String fileName_) {
        FileName_ = fileName_;
    }

    public String getDeviceName_() {
        return DeviceName_;
    }

    public void setDeviceName_(String deviceName_) {
        DeviceName_ = deviceName_;
    }

    public Integer getUsed_() {
        return Used_;
    }

    public void setUsed_(Integer used_) {
        Used_ = used_;
    }

    public Double getLineHeight_() {
        return LineHeight_;
    }

    public void setLineHeight_(Double lineHeight_) {
        LineHeight_ = lineHeight_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public String getRptHead_() {
        return RptHead_;
    }

    public void setRptHead_(String rptHead_) {
        RptHead_ = rptHead_;
    }

}
