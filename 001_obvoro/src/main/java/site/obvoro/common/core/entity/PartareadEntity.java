/*
 * Maps a row of the MySQL table PartAreaD, labelled as the exclusive-sale area list. Each row
 * links a company's part code and a customer code to an area code and a control flag. The
 * accessors only move values. The one piece of behaviour is onInsertPost, the insert hook, which
 * stamps company, creating user, creation time and a fresh update key from the calling handle.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
 * The business key and the unique index named CorpNo_ both cover company, part and customer, so a
 * customer has at most one area row per part. AreaCode_ is outside the key, so it can change
 * without creating a new row.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "PartCode_", "CusCode_" }, corpNo = true)
@Table(name = "PartAreaD", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,PartCode_,CusCode_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("专卖商品区域列表")
public class PartareadEntity extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;

    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "商品料号", nullable = false, length = 18)
    private String PartCode_;

    @Column(name = "专卖区域", nullable = false, length = 30)
    private String AreaCode_;

    @Column(name = "客户编号", nullable = false, length = 10)
    private String CusCode_;

    // Declared as a non-null column of length 1. The boxed Boolean getter returns null until a
    // value is set or loaded.
    @Column(name = "控制", nullable = false, length = 1)
    private Boolean Control_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    // Gets a new value from Utils.newGuid() in onInsertPost; nothing in this class replaces it
    // afterwards.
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

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getAreaCode_() {
        return AreaCode_;
    }

    public void setAreaCode_(String areaCode_) {
        AreaCode_ = areaCode_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public Boolean getControl_() {
        return Control_;
    }

    public void setControl_(Boolean control_) {
        Control_ = control_;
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

    // Calls the inherited hook first and then sets four fields, so these values overwrite whatever
    // the caller or the superclass put there. CorpNo_ always ends up as handle.getCorpNo(), even
    // if another company was set before the insert. UID_, PartCode_, AreaCode_, CusCode_ and
    // Control_ are left to the caller.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setAppDate_(new Datetime());
        this.setAppUser_(handle.getUserCode());
        this.setUpdateKey_(Utils.newGuid());
    }
}
