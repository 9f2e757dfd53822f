/*
 * Maps rows of the MySQL supcontact table, each one a contact person for a supplier within a
 * company, with optional mobile, email, QQ and remark fields. The entity key is company plus
 * supplier code, with Redis named as its cache level. The index on those same two columns is not
 * unique, so the table itself does not stop several rows for one supplier. The insert and update
 * hooks fill the audit fields from the handle. Unlike the safe-stock and unit entities here, the
 * company code is not set by these hooks and keeps whatever value the row already has.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

/**
 * Mobile_, Email_, QQ_ and Remark_ are the only nullable columns. CorpNo_, SupCode_ and Contact_
 * are declared NOT NULL with no default and are not filled by the hooks, while the four audit
 * fields come from the hooks.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "SupCode_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "supcontact", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,SupCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("供应商联络人记录表")
public class SupcontactEntity extends CustomEntity {

    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;
    // 公司别
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    // 供应商代码
    @Column(name = "供应商代码", nullable = false, length = 10)
    private String SupCode_;
    // 序
    @Column(name = "序", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer It_;
    // 联系人
    @Column(name = "联系人", nullable = false, length = 10)
    private String Contact_;
    // 手机号
    @Column(name = "手机号", nullable = true, length = 20)
    private String Mobile_;
    // 邮箱
    @Column(name = "邮箱", nullable = true, length = 30)
    private String Email_;
    // QQ号码
    @Column(name = "QQ号码", nullable = true, length = 20)
    private String QQ_;
    // 备注
    @Column(name = "备注", nullable = true, length = 100)
    private String Remark_;
    // 更新人员
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    // 更新日期
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // 建档人员
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    // 建档时间
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Runs the base insert hook, then stamps creator and updater with the handle's user code and
    // two separate current-time Datetime values.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Only the updater fields change on update; AppUser_ and AppDate_ keep the values written at
    // insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // UID_ is a Long mapped with length 19, whereas the other entities in this package use Integer
    // keys.
    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getSupCode_() {
        return SupCode_;
    }

    public void setSupCode_(String supCode_) {
        SupCode_ = supCode_;
    }

    // Sequence number of the contact row. Its declared default is 0, but the field itself is null
    // until set or loaded.
    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getContact_() {
        return Contact_;
    }

    public void setContact_(String contact_) {
        Contact_ = contact_;
    }

    public String getMobile_() {
        return Mobile_;
    }

    public void setMobile_(String mobile_) {
        Mobile_ = mobile_;
    }

    public String getEmail_() {
        return Email_;
    }

    public void setEmail_(String email_) {
        Email_ = email_;
    }

    public String getQQ_() {
        return QQ_;
    }

    public void setQQ_(String qQ_) {
        QQ_ = qQ_;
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
