/*
 * Describes a custom-function registration row stored in the MySQL table t_custom_function and
 * keeps its audit columns current through two persistence hooks. On insert, the record takes its
 * company number and both creator and updater stamps from the calling handle. On update, only the
 * updater and update time are refreshed, so the original creation stamp is kept. The remaining
 * members are plain accessors with no validation or defaulting.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
 * The business key is CorpNo_ plus Code_, the same pair covered by the unique Index1_, so a code
 * may repeat across companies but not within one. Index2_ is non-unique and serves lookups by
 * CustomCorpNo_.
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = { "CorpNo_", "Code_" })
@Table(name = "t_custom_function", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,Code_", unique = true),
        @Index(name = "Index2_", columnList = "CustomCorpNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("客制化功能登记表")
public class CustomFunctionEntity extends CustomEntity {

    // Generated surrogate key with its own unique PRIMARY index; callers normally find rows by
    // CorpNo_ and Code_ instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别(000000)", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "编号", length = 10, nullable = false)
    private String Code_;

    @Column(name = "客制化公司别", length = 10, nullable = false)
    private String CustomCorpNo_;

    @Column(name = "所属菜单", length = 30, nullable = false)
    private String Menu_;

    @Column(name = "客制化功能描述", length = 200, nullable = false)
    private String Content_;

    @Column(name = "备注", length = 200, nullable = true)
    private String Remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    // Runs the parent hook first and then overwrites the audit fields, so any values the caller
    // set on them beforehand are replaced. Creator and updater both come from
    // handle.getUserCode(). Each stamp gets its own new Datetime(), so the two times can differ by
    // a few milliseconds.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        // The company comes from the handle, not from the caller, so a CorpNo_ set on the entity
        // before insert does not survive.
        this.setCorpNo_(handle.getCorpNo());
    }

    // Touches only UpdateUser_ and UpdateDate_, so AppUser_ and AppDate_ keep the values written
    // on insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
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

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getCustomCorpNo_() {
        return CustomCorpNo_;
    }

    public void setCustomCorpNo_(String customCorpNo_) {
        CustomCorpNo_ = customCorpNo_;
    }

    public String getMenu_() {
        return Menu_;
    }

    public void setMenu_(String menu_) {
        Menu_ = menu_;
    }

    public String getContent_() {
        return Content_;
    }

    public void setContent_(String content_) {
        Content_ = content_;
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
