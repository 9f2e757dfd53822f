/*
 * Maps a user's print device record to the MySQL table accountprint: company, user, hardware code,
 * device name, printer name and two flags for sharing and last use. It declares no entity key and
 * overrides no insert or update hook, so every value apart from the generated UID_, including
 * CorpNo_, comes from the caller.
 */
package site.obvoro.common.core.entity;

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
 * The CorpNo_,UserCode_,MachineCode_ index is not unique, so it allows several rows for the same
 * user and machine, for example one for each printer.
 */
@Component
@Entity
@Table(name = "accountprint", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_UserCode_MachineCode", columnList = "CorpNo_,UserCode_,MachineCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("用户打印设备表")
public class Accountprint extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // Every column besides UID_ is nullable, so readers must be ready for null in any of these
    // fields.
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

    // Both flags are nullable Booleans, so null is a third state apart from false; their accessors
    // getShare_ and getLastPrint_ drop the Is prefix.
    @Column(name = "是否共享", length = 1)
    private Boolean IsShare_;

    @Column(name = "最后一次打印", length = 1)
    private Boolean IsLastPrint_;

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
