/*
 * Maps a row of the MySQL table partareat, which carries the same exclusive-sale area label. Each
 * row defines one area code for a company, with a sequence number, an optional managing company, a
 * remark and audit fields. Unlike PartareadEntity it has no insert hook and no @EntityKey. This
 * class therefore sets none of the not-null audit fields or UpdateKey_; they arrive only through
 * the setters.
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
 * The unique index on CorpNo_ and Code_ allows each area code once per company, so the database
 * rejects a second row with the same code for the same company.
 */
@Component
@Entity
@Table(name = "partareat", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,Code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("专卖商品区域列表")
public class Partareat extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;

    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;

    // The sequence number It_ is a non-null Integer, and nothing in this class assigns or orders
    // it.
    @Column(name = "序号", nullable = false, length = 11)
    private Integer It_;

    @Column(name = "专卖区域", nullable = false, length = 30)
    private String Code_;

    // ManageCorpNo_ and Remark_ are the only columns in this table that may be null.
    @Column(name = "专卖管理单位", length = 10)
    private String ManageCorpNo_;

    @Column(name = "备注", length = 50)
    private String Remark_;

    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    @Column(name = "更新ID", nullable = false, length = 38)
    private String UpdateKey_;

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

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getManageCorpNo_() {
        return ManageCorpNo_;
    }

    public void setManageCorpNo_(String manageCorpNo_) {
        ManageCorpNo_ = manageCorpNo_;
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

    // Plain setter. Because no code in this class generates the key, UpdateKey_ stays null unless
    // a caller sets it, even though the column is declared not-null.
    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }
}
