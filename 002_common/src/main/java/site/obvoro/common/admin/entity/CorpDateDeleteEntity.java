/*
 * Maps the system data deletion request table (t_corpdate_delete), one row per request, keyed by
 * its unique DeleteNo_ within a MySQL store. The boolean flags pick which kinds of company data a
 * request covers, and Status_ tracks whether it has run. The framework's insert and update hooks
 * fill in the company, audit stamps and status from the calling handle. The same hooks turn any
 * null boxed flag into false, so callers may leave the three vehicle-related flags unset.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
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
 * The entity key and the unique Index3_ both sit on DeleteNo_, so a lookup by delete number finds
 * at most one request. UID_ is only the generated row id.
 */
@Component
@Entity
@EntityKey(fields = { "DeleteNo_" })
@Table(name = "t_corpdate_delete", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_"),
        @Index(name = "Index2_", columnList = "Status_"),
        @Index(name = "Index3_", columnList = "DeleteNo_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("系统数据删除申请表")
@LastModified(name = "张三", date = "2023-12-28")
public class CorpDateDeleteEntity extends CustomEntity {

    // Same string as the @Table name, kept for code that builds queries by hand.
    public static final String Table = "t_corpdate_delete";

    // onInsertPost always starts a request at 未删除; nothing here moves it to 已删除 or 已作废.
    public enum DeleteStatusEnum {
        未删除, 已删除, 已作废
    }

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // Set from the handle on insert, so any value a caller puts here before saving is overwritten.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // No hook assigns this, so the caller must set it before insert; the unique index rejects a
    // second request with the same number.
    @Column(name = "删除编号", length = 10, nullable = false)
    private String DeleteNo_;

    // Primitive booleans read as false when never set, so an unset flag means "do not delete"
    // without any hook help.
    @Column(name = "删除所有单据", length = 1, nullable = false)
    private boolean ChkTran_;

    // The only nullable selection field, so a request may carry no document date at all.
    @Column(name = "删除单据日期", nullable = true)
    private Datetime TranDate_;

    @Column(name = "删除所有商品", length = 1, nullable = false)
    private boolean ChkPart_;

    @Column(name = "删除所有财务", length = 1, nullable = false)
    private boolean ChkAC_;

    @Column(name = "删除所有供应商", length = 1, nullable = false)
    private boolean ChkSup_;

    @Column(name = "删除所有客户", length = 1, nullable = false)
    private boolean ChkCus_;

    @Column(name = "删除所有其他", length = 1, nullable = false)
    private boolean ChkOther_;

    // Boxed unlike the flags above, so it can be null in memory; the hooks replace null with false
    // because the column is not nullable.
    @Column(name = "删除车队长相关数据", length = 1, nullable = false)
    private Boolean ChkCaptain;

    @Column(name = "删除司机相关数据", length = 1, nullable = false)
    private Boolean ChkDriver;

    @Column(name = "删除车辆相关数据", length = 1, nullable = false)
    private Boolean ChkCar;

    // Always overwritten with 未删除 on insert, whatever the caller passed.
    @Column(name = "删除状态", length = 1, nullable = false)
    private DeleteStatusEnum Status_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "更新人员", length = 10, nullable = true)
    private String UpdateUser_;

    // Nullable because only onUpdatePost fills it; a request that was never updated keeps null
    // here and in UpdateUser_.
    @Column(name = "更新时间", nullable = true, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, then these stamps, so they win over anything the parent sets
        // on the same fields.
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setCorpNo_(handle.getCorpNo());
        // For example, a caller that sets 已删除 before inserting still gets a stored row with 未删除.
        setStatus_(DeleteStatusEnum.未删除);
        // A request built without calling setChkCar, setChkDriver or setChkCaptain is saved with
        // false for each.
        if (getChkCaptain() == null)
            setChkCaptain(false);
        if (getChkDriver() == null)
            setChkDriver(false);
        if (getChkCar() == null)
            setChkCar(false);
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // AppUser_ and AppDate_ are left alone, so the creator and creation time survive every
        // edit.
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        // Defaulting is repeated here because a setter may have put null on an already loaded
        // entity.
        if (getChkCaptain() == null)
            setChkCaptain(false);
        if (getChkDriver() == null)
            setChkDriver(false);
        if (getChkCar() == null)
            setChkCar(false);
    }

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

    public String getDeleteNo_() {
        return DeleteNo_;
    }

    public void setDeleteNo_(String deleteNo_) {
        DeleteNo_ = deleteNo_;
    }

    public boolean isChkTran_() {
        return ChkTran_;
    }

    public void setChkTran_(boolean chkTran_) {
        ChkTran_ = chkTran_;
    }

    public Datetime getTranDate_() {
        return TranDate_;
    }

    public void setTranDate_(Datetime tranDate_) {
        TranDate_ = tranDate_;
    }

    public boolean isChkPart_() {
        return ChkPart_;
    }

    public void setChkPart_(boolean chkPart_) {
        ChkPart_ = chkPart_;
    }

    public boolean isChkAC_() {
        return ChkAC_;
    }

    public void setChkAC_(boolean chkAC_) {
        ChkAC_ = chkAC_;
    }

    public boolean isChkSup_() {
        return ChkSup_;
    }

    public void setChkSup_(boolean chkSup_) {
        ChkSup_ = chkSup_;
    }

    public boolean isChkCus_() {
        return ChkCus_;
    }

    public void setChkCus_(boolean chkCus_) {
        ChkCus_ = chkCus_;
    }

    public boolean isChkOther_() {
        return ChkOther_;
    }

    public void setChkOther_(boolean chkOther_) {
        ChkOther_ = chkOther_;
    }

    public DeleteStatusEnum getStatus_() {
        return Status_;
    }

    public void setStatus_(DeleteStatusEnum status_) {
        Status_ = status_;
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

    // May return null before a hook runs; unboxing that into a primitive boolean throws
    // NullPointerException.
    public Boolean getChkCaptain() {
        return ChkCaptain;
    }

    public void setChkCaptain(Boolean chkCaptain) {
        ChkCaptain = chkCaptain;
    }

    public Boolean getChkDriver() {
        return ChkDriver;
    }

    public void setChkDriver(Boolean chkDriver) {
        ChkDriver = chkDriver;
    }

    public Boolean getChkCar() {
        return ChkCar;
    }

    public void setChkCar(Boolean chkCar) {
        ChkCar = chkCar;
    }

}
