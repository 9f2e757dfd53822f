/*
 * Maps the MySQL table accountprint, which holds a printer name per company, user and device code,
 * with flags for sharing and for the most recently used printer. It is a plain entity whose fields
 * have matching getters and setters and no logic of their own.
 */
package site.obvoro.common.admin.entity;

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
 * The composite index on company, user and device code is not unique, so one device can hold
 * several printer rows for the same user.
 */
@Component
@Entity
@Table(name = "accountprint", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_UserCode_MachineCode", columnList = "CorpNo_,UserCode_,MachineCode_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("用户打印设备表")
public class Accountprint extends CustomEntity {
    // Generated primary key, also covered by the unique index named PRIMARY.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "用户帐号", length = 10)
    private String CorpNo_;

    @Column(name = "用户帐号", length = 30)
    private String UserCode_;

    @Column(name = "硬件认证码", length = 150)
    private String MachineCode_;

    @Column(name = "设备名称", length = 30)
    private String MachineName_;

    @Column(name = "打印设备名", length = 150)
    private String PrintName_;

    // Both flags are boxed Booleans, so a row can hold null as well as true and false.
    @Column(name = "是否共享", length = 1)
    private Boolean IsShare_;

    @Column(name = "最后一次打印", length = 1)
    private Boolean IsLastPrint_;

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

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getMachineCode_() {
        return MachineCode_;
    }

    public void setMachineCode_(String machineCode_) {
        MachineCode_ = machineCode_;
    }

    public String getMachineName_() {
        return MachineName_;
    }

    public void setMachineName_(String machineName_) {
        MachineName_ = machineName_;
    }

    public String getPrintName_() {
        return PrintName_;
    }

    public void setPrintName_(String printName_) {
        PrintName_ = printName_;
    }

    // The accessors for IsShare_ and IsLastPrint_ drop the Is from the field name.
    public Boolean getShare_() {
        return IsShare_;
    }

    public void setShare_(Boolean share_) {
        IsShare_ = share_;
    }

    public Boolean getLastPrint_() {
        return IsLastPrint_;
    }

    public void setLastPrint_(Boolean lastPrint_) {
        IsLastPrint_ = lastPrint_;
    }
}
