/*
 * Maps t_part_way_cw, which links a storage location (DefaultCW_) to a warehouse code (CWCode_)
 * within a company. The unique key on CorpNo_ and DefaultCW_ means each location points to exactly
 * one warehouse per company. Two lifecycle overrides keep the audit columns current: on insert
 * both the creator and updater pairs get the current time and the handle's user code, and on
 * update only the updater pair is refreshed. Neither hook fills CorpNo_, so it has to be set
 * before the row is saved, because the unique index depends on it.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.Datetime;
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

import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(corpNo = true, smallTable = true, fields = { "CorpNo_", "DefaultCW_" })
@Table(name = "t_part_way_cw", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,DefaultCW_", unique = true),
})
@SqlServer(type = SqlServerType.Mysql)
public class PartWayCWEntity extends CustomEntity {

    // This is a database identity value; the business identity is CorpNo_ plus DefaultCW_, as the
    // entity key states.
    @Id
    @GeneratedValue // identity
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "储位", length = 10, nullable = false)
    private String DefaultCW_;
    @Column(name = "仓别", length = 10, nullable = false)
    private String CWCode_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    // Calls super first and then overwrites all four audit fields, so any values a caller put
    // there are replaced. Two separate Datetime instances are created, so AppDate_ and UpdateDate_
    // can differ by the short gap between the calls.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppDate_(new Datetime());
        setAppUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
    }

    // Leaves AppUser_ and AppDate_ untouched, so the original creator stamp survives every later
    // update.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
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

    public String getDefaultCW_() {
        return DefaultCW_;
    }

    public void setDefaultCW_(String defaultCW_) {
        DefaultCW_ = defaultCW_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String CWCode_) {
        this.CWCode_ = CWCode_;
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

}
