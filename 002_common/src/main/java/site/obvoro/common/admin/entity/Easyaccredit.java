/*
 * Maps one row of the easyaccredit table: a code tied to an optional phone number, along with the
 * creating user and the creation time. It declares no entity key and no lifecycle hooks. Callers
 * must therefore fill every field themselves, including the non-null code and AppDate_, before
 * saving.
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

@Component
@Entity
@Table(name = "easyaccredit",indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Code_", columnList = "Code_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("忘记密码验证码记录表")
public class Easyaccredit extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "更新ID", length = 11, nullable = false)
    private Integer UID_;

    // Limited to 10 characters. Its index is not unique, so a lookup by code may return several
    // rows.
    @Column(name = "授权码", length = 10, nullable = false)
    private String Code_;

    @Column(name = "授权的手机号码", length = 20)
    private String Phone_;

    @Column(name = "建档人员", length = 10)
    private String AppUser_;

    // Required, with nothing here to default it, whereas AppUser_ may stay null.
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getPhone_() {
        return Phone_;
    }

    public void setPhone_(String phone_) {
        Phone_ = phone_;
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
