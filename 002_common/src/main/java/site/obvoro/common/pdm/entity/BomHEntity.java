/*
 * Maps one BOM header row of table BOMH to private fields with plain getter and setter pairs, and
 * holds no logic beyond storing values. A header is identified by company plus document number,
 * which the unique CorpNo_ index enforces, while a second, non-unique index covers company,
 * document date and document type in that order. Unlike the BOML1 and BOML2 line entities, this
 * class has no insert or update hooks, so every value, the audit columns included, comes from
 * whoever fills the entity.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * EntityKey with corpNo = true makes CorpNo_ plus TBNo_ the business key, matching the unique
 * CorpNo_ index, so two headers in one company cannot share a TBNo_; UID_ is a separate generated
 * surrogate.
 */
@Component
@Entity
@Table(name = "BOMH", indexes = {
	    @Index(columnList = "UID_", name = "PRIMARY", unique = true)
	    , @Index(columnList = "CorpNo_,TBNo_", name = "CorpNo_", unique = true)
	    , @Index(columnList = "CorpNo_,TBDate_,TB_", name = "CorpNo_TBDate_")
})
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("产品BOM表")
public class BomHEntity extends CustomEntity {
    // Holds the same string as the @Table name, so changing one without the other would point code
    // that uses this constant at a different table.
    public static final String TABLE = "BOMH";
    // Generated on insert, so it is null on a new instance until the row is saved; lookups by
    // business key go through CorpNo_ and TBNo_ instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    // First column of both non-primary indexes, so lookups on those indexes begin with the
    // company.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // Document type of at most 4 characters; with CorpNo_ and TBDate_ it forms the non-unique
    // CorpNo_TBDate_ index.
    @Column(name = "单别", length = 4, nullable = false)
    private String TB_;
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    // Non-null datetime and the middle column of CorpNo_TBDate_, so that index can serve filters
    // on company followed by a date range.
    @Column(name = "单据日期", columnDefinition = "datetime", nullable = false)
    private Datetime TBDate_;
    // Required even though PartCode_ is optional, so every header carries a customer code of up to
    // 10 characters.
    @Column(name = "适用客户", length = 10, nullable = false)
    private String CusCode_;
    @Column(name = "管理编号", length = 30, nullable = true)
    private String ManageNo_;
    // Version and status are required integers with no declared default, so the caller must set
    // both before insert.
    @Column(name = "版本编号", length = 11, nullable = false)
    private Integer Ver_;
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer Status_;
    // Non-null flag with no declared default, so it must be set explicitly to true or false.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    @Column(name = "备注", length = 100, nullable = true)
    private String Remark_;
    @Column(name = "适用产品", length = 60, nullable = true)
    private String PartCode_;
    // The declared default 0 describes the column; the Java field itself starts as null on a new
    // instance.
    @Column(name = "打印次数", length = 11, nullable = true)
    @Describe(def = "0")
    private Integer PrintTimes_;
    // The four audit fields are non-null, and nothing in this class fills them, unlike BomL1Entity
    // and BomL2Entity, whose onInsertPost and onUpdatePost stamp them from the handle.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;
    @Column(name = "修改人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "修改日期", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;
    // Optional flag with declared default 0; no code in this class reads or acts on it.
    @Column(name = "更新商品基本档料品类别为制成品", length = 1, nullable = true)
    @Describe(def = "0")
    private Boolean UpdatePartLevel_;
    @Column(name = "同步时间", columnDefinition = "datetime", nullable = true)
    private Datetime SyncTime_;
    @Column(name = "同步结果", length = 255, nullable = true)
    private String SyncResult_;
    // Codes per the remark: 0 pending, 1 synced, 2 failed; SyncTime_ and SyncResult_ are nullable
    // and have no default.
    @Column(name = "同步状态", length = 11, nullable = true)
    @Describe(def = "0", remark = "0：待同步 1已同步 2同步失败")
    private Integer SyncStatus_;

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

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String TB_) {
        this.TB_ = TB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public Integer getVer_() {
        return Ver_;
    }

    public void setVer_(Integer ver_) {
        Ver_ = ver_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public Integer getPrintTimes_() {
        return PrintTimes_;
    }

    public void setPrintTimes_(Integer printTimes_) {
        PrintTimes_ = printTimes_;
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

    public Boolean getUpdatePartLevel_() {
        return UpdatePartLevel_;
    }

    public void setUpdatePartLevel_(Boolean updatePartLevel_) {
        UpdatePartLevel_ = updatePartLevel_;
    }

    public Datetime getSyncTime_() {
        return SyncTime_;
    }

    public void setSyncTime_(Datetime syncTime_) {
        SyncTime_ = syncTime_;
    }

    public String getSyncResult_() {
        return SyncResult_;
    }

    public void setSyncResult_(String syncResult_) {
        SyncResult_ = syncResult_;
    }

    public Integer getSyncStatus_() {
        return SyncStatus_;
    }

    public void setSyncStatus_(Integer syncStatus_) {
        SyncStatus_ = syncStatus_;
    }
}
