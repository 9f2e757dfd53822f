/*
 * Maps one contact person of a customer in MySQL table CusContact, identified by company, customer
 * code and the It_ sequence, with the EntityKey cache level set to Redis. Besides contact details
 * it holds a birthday plus a reminder type and reminder date, which a composite index makes
 * searchable per company. The insert and update hooks stamp audit user and time from the handle
 * and put a fresh GUID in UpdateKey_ on every save. The remaining getters and setters only carry
 * values.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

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
@EntityKey(corpNo = true, fields = {"CorpNo_", "CusCode_", "It_"}, cache = CacheLevelEnum.Redis)
@Table(name = "CusContact", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,CusCode_,It_", unique = true),
        @Index(name = "IX__CusContact_1", columnList = "CorpNo_,ReminderType_,ReminderBirthday_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户联系人登记表")
@LastModified(name = "李明", date = "2023-10-09")
public class CuscontactEntity extends CustomEntity {

    // Generated surrogate key. Rows are addressed by CorpNo_, CusCode_ and It_, and the unique
    // index named CorpNo_ enforces that, so a second contact with the same It_ under one customer
    // is rejected by the database.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;
    // Third key part, distinguishing contacts within one customer. This class never assigns It_,
    // so callers must supply a value that is distinct per customer before insert.
    @Column(name = "层级", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "联系人", length = 30, nullable = false)
    private String Contact_;
    @Column(name = "电子邮件", length = 80)
    private String Email_;
    @Column(name = "QQ号码", length = 18)
    private String QQ_;
    @Column(name = "出生日期", columnDefinition = "datetime")
    private Datetime Birthday_;
    // Non-null with column default 0. It is paired with ReminderBirthday_ in IX__CusContact_1 for
    // per-company reminder queries.
    @Column(name = "生日提醒类别", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ReminderType_;
    // Text of up to five characters, stored alongside Birthday_; this class does not derive one
    // from the other.
    @Column(name = "生日提醒日期", length = 5)
    private String ReminderBirthday_;
    // Up to ten characters, kept apart from Birthday_ and ReminderBirthday_; nothing in this class
    // keeps them consistent.
    @Column(name = "生日输入", length = 10)
    private String InputBirthday_;
    @Column(name = "手机", length = 20)
    private String Mobile_;
    @Column(name = "法人身份证号", length = 20)
    private String CorporateCard_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Non-null, length 38, and filled with Utils.newGuid() by both hooks. Its value therefore
    // changes on every insert and update, so a reader can compare it with a value read earlier to
    // tell whether the row was saved in between.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first. Afterwards creator and updater are both the handle's user,
        // both times are new Datetime instances, and UpdateKey_ gets a new GUID, replacing any
        // value the caller set.
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateKey_(Utils.newGuid());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Refreshes the updater, the time and the GUID, but leaves AppUser_ and AppDate_ as stored
        // at insert.
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateKey_(Utils.newGuid());
    }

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

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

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

    public String getEmail_() {
        return Email_;
    }

    public void setEmail_(String email_) {
        Email_ = email_;
    }

    public String getQQ_() {
        return QQ_;
    }

    public void setQQ_(String QQ_) {
        this.QQ_ = QQ_;
    }

    public Datetime getBirthday_() {
        return Birthday_;
    }

    public void setBirthday_(Datetime birthday_) {
        Birthday_ = birthday_;
    }

    public Integer getReminderType_() {
        return ReminderType_;
    }

    public void setReminderType_(Integer reminderType_) {
        ReminderType_ = reminderType_;
    }

    public String getReminderBirthday_() {
        return ReminderBirthday_;
    }

    public void setReminderBirthday_(String reminderBirthday_) {
        ReminderBirthday_ = reminderBirthday_;
    }

    public String getInputBirthday_() {
        return InputBirthday_;
    }

    public void setInputBirthday_(String inputBirthday_) {
        InputBirthday_ = inputBirthday_;
    }

    public String getMobile_() {
        return Mobile_;
    }

    public void setMobile_(String mobile_) {
        Mobile_ = mobile_;
    }

    public String getCorporateCard_() {
        return CorporateCard_;
    }

    public void setCorporateCard_(String corporateCard_) {
        CorporateCard_ = corporateCard_;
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
        this.UpdateKey_ = updateKey_;
    }
}
