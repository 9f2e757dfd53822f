/*
 * Maps the BOMH MySQL table, the header of a product BOM document, with one row per company and
 * document number. Each row holds the document type and date, customer, version, status,
 * confirmation flag, product code and print count. The CorpNo_/TBNo_ pair is both the entity key
 * and a unique index, and it is the same pair that BomL2Entity and Bomb rows carry. A non-unique
 * index on company, date and document type supports lookups by date. Three sync fields record a
 * time, a result text and a status code for each header.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * The key has no cache level, so the default applies; corpNo = true marks CorpNo_ as the company
 * column.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = "BOMH", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "CorpNo_TBDate_", columnList = "CorpNo_,TBDate_,TB_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("产品BOM表")
public class Bomh extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    // Document type code of up to 4 characters, and the last column of the date index.
    @Column(name = "单别", length = 4, nullable = false)
    private String TB_;

    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;

    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    // Customer code the BOM applies to; declared not null, so it is required even when no
    // particular customer is meant.
    @Column(name = "适用客户", length = 10, nullable = false)
    private String CusCode_;

    @Column(name = "管理编号", length = 30)
    private String ManageNo_;

    // Version number, not null and with no default.
    @Column(name = "版本编号", length = 11, nullable = false)
    private Integer Ver_;

    // Integer status code; its values are not defined in this class.
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer Status_;

    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // Product code up to 60 characters, wider than the 18 allowed for PartCode_ in Bomb, and
    // nullable here.
    @Column(name = "适用产品", length = 60)
    private String PartCode_;

    // Nullable but with a Describe default of 0, so a row written without it can start at zero
    // prints.
    @Column(name = "打印次数", length = 11)
    @Describe(def = "0")
    private Integer PrintTimes_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "修改人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // Label: update the product master's item category to finished goods. It is a nullable flag
    // defaulting to 0, i.e. off.
    @Column(name = "更新商品基本档料品类别为制成品", length = 1)
    @Describe(def = "0")
    private Boolean UpdatePartLevel_;

    // Empty until a sync has been recorded, since the column is nullable and has no default.
    @Column(name = "同步时间", columnDefinition = "datetime")
    private Datetime SyncTime_;

    // Free-text outcome of the last sync, limited to 255 characters.
    @Column(name = "同步结果", length = 255)
    private String SyncResult_;

    // Codes per the remark: 0 waiting, 1 synced, 2 failed. For example, a header saved without a
    // value starts at 0, and a failed attempt would store 2 together with text in SyncResult_.
    @Column(name = "同步状态", length = 11)
    @Describe(remark = "0：待同步 1已同步 2同步失败", def = "0")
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

    // Can return null: the column is nullable even though a default of 0 is declared.
    public Integer getSyncStatus_() {
        return SyncStatus_;
    }

    public void setSyncStatus_(Integer syncStatus_) {
        SyncStatus_ = syncStatus_;
    }
}
