/*
 * Maps rows of the MySQL table logistics, which registers logistics carriers under a surrogate
 * UID_ and a code that is unique across the whole table. Each row holds the carrier's name, an
 * optional phone and remark, audit fields, an update ID and a level number. There are no lifecycle
 * hooks here, so whoever creates or updates a row must set the non-null audit fields and
 * UpdateKey_. The accessors only read and write fields.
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

@Component
@Entity
@Table(name = "logistics", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Code_", columnList = "Code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("物流公司登记表")
public class Logistics extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    // Carrier code, made unique by the Code_ index; that index has no corp column, so one code is
    // shared by every corp.
    @Column(name = "物流公司", length = 20, nullable = false)
    private String Code_;

    @Column(name = "公司名称", length = 30, nullable = false)
    private String Name_;

    // The phone number and the remark below are the only nullable columns in this table.
    @Column(name = "电话号码", length = 20, nullable = true)
    private String Tel_;

    @Column(name = "备注", length = 100, nullable = true)
    private String Remark_;

    // Updater and creator codes are capped at 10 characters, unlike the 30-character user columns
    // of the shop entity.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Non-null update ID of up to 38 characters; this class never generates it, so the caller must
    // supply it on every insert.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Level number with a declared default of 0 through @Describe that is also non-null, so a row
    // relies on that default whenever no level is set.
    @Column(name = "Level_", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Level_;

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

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public String getTel_() {
        return Tel_;
    }

    public void setTel_(String tel_) {
        Tel_ = tel_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public Integer getLevel_() {
        return Level_;
    }

    public void setLevel_(Integer level_) {
        Level_ = level_;
    }
}
