/*
 * Maps t_authorize_token, where each row binds one authorization token to a user in a company
 * (CorpNo_, UserCode_). A row can also carry a machine code, computer name, permission string,
 * callback token and remark, plus creator and updater stamps. The Token_ index is unique, so a
 * token identifies at most one row. The CorpNo_ and UserCode_ index is not unique, so one user can
 * hold several tokens. The class has no lifecycle hooks and no @EntityKey, so the audit fields are
 * set through setters like every other column.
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

import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = "t_authorize_token", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "Token_", unique = true),
        @Index(name = "Index2_", columnList = "CorpNo_,UserCode_"),
        @Index(name = "Index3_", columnList = "CorpNo_,Permissions_")})
@SqlServer(type = SqlServerType.Mysql)
public class T_authorize_token extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "账号", length = 10, nullable = false)
    private String UserCode_;
    // Up to 50 characters and non-null. Because of the unique Index1_, a new row needs a value
    // that no other row uses.
    @Column(name = "授权Token", length = 50, nullable = false)
    private String Token_;
    // The machine code and computer name are nullable, so a token need not be tied to a device.
    @Column(name = "设备码", length = 50, nullable = true)
    private String MachineCode_;
    @Column(name = "电脑名称", length = 30, nullable = true)
    private String Computer_;
    // Stored as a single string of up to 200 characters. Index3_ pairs it with CorpNo_, so rows
    // can be looked up by company and exact permission string.
    @Column(name = "权限设置", length = 200, nullable = true)
    private String Permissions_;
    // An optional second token with the same 50-character width as Token_, but it has no index and
    // no uniqueness rule.
    @Column(name = "回调Token", length = 50, nullable = true)
    private String CallBackToken_;
    @Column(name = "备注", length = 50, nullable = true)
    private String Remark_;
    // Unlike SysProcEntity, nothing in this class stamps these four audit columns, yet every one
    // of them is declared non-null.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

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

    public String getToken_() {
        return Token_;
    }

    public void setToken_(String token_) {
        Token_ = token_;
    }

    public String getMachineCode_() {
        return MachineCode_;
    }

    public void setMachineCode_(String machineCode_) {
        MachineCode_ = machineCode_;
    }

    public String getComputer_() {
        return Computer_;
    }

    public void setComputer_(String computer_) {
        Computer_ = computer_;
    }

    public String getPermissions_() {
        return Permissions_;
    }

    public void setPermissions_(String permissions_) {
        Permissions_ = permissions_;
    }

    public String getCallBackToken_() {
        return CallBackToken_;
    }

    public void setCallBackToken_(String callBackToken_) {
        CallBackToken_ = callBackToken_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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
}
