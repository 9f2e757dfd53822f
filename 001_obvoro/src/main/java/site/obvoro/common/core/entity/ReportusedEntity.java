/*
 * Maps the MySQL table reportused, which records, per company, report code and device code,
 * whether that report is the default and which printer it uses. The framework identifies a row by
 * those three fields, and the matching unique index makes MySQL reject a repeated combination. Its
 * only logic is onInsertPost, which stamps the creator and creation time. onUpdatePost just defers
 * to the parent, so updates leave the creation fields unchanged.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
@EntityKey(fields = { "CorpNo_", "RptCode_", "MachineCode_" })
@Table(name = "reportused", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,RptCode_,MachineCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("公司别报表设置")
public class ReportusedEntity extends CustomEntity {
    // Generated on insert; a new entity leaves it null.
    @Column(name = "主键", length = 10, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "报表编号", length = 30, nullable = false)
    private String RptCode_;
    // Default flag with a declared default of 0, meaning false.
    @Column(name = "默认否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Default_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Nullable although it is part of the key and the unique index; MySQL treats NULLs as
    // distinct, so several rows with a null device code may share a company and report code.
    @Column(name = "设备码", length = 30)
    private String MachineCode_;
    @Column(name = "打印机", length = 80)
    private String PrintName_;

    // After the parent hook, sets AppDate_ to the current time and AppUser_ to
    // handle.getUserCode(), replacing anything the caller set.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppDate_(new Datetime());
        setAppUser_(handle.getUserCode());
    }

    // Only calls the parent. The entity has no update user, update date or update key to refresh.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
    }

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

    public String getRptCode_() {
        return RptCode_;
    }

    public void setRptCode_(String rptCode_) {
        RptCode_ = rptCode_;
    }

    public Boolean getDefault_() {
        return Default_;
    }

    public void setDefault_(Boolean default_) {
        Default_ = default_;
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

    public String getMachineCode_() {
        return MachineCode_;
    }

    public void setMachineCode_(String machineCode_) {
        MachineCode_ = machineCode_;
    }

    public String getPrintName_() {
        return PrintName_;
    }

    public void setPrintName_(String printName_) {
        PrintName_ = printName_;
    }

}
