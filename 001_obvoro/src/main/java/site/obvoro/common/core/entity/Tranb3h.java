/*
 * Maps one row of the MySQL table tranb3h, the header of a stock transfer document (described as
 * 调拨单-单头) that moves goods from a source warehouse (SrcWHCode_) to a target warehouse
 * (TarWHCode_). Each row is identified by company plus document number. It also carries optional
 * logistics, sync and in-transit status fields. The CustomEntity base class calls the onInsertPost
 * and onUpdatePost hooks, which stamp the company and audit fields from the caller's IHandle.
 * Callers therefore supply only the business fields, while the who, when and version-key columns
 * are filled at save time.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key is CorpNo_ plus TBNo_ with corpNo = true, and the same pair carries a declared
 * unique index, so one company cannot hold two headers with the same TBNo_. CorpNo__2 covers
 * lookups by date and document type within a company, and CorpNo_3 covers lookups by the logistics
 * number FastMail_.
 */
@Component
@Entity
@Table(name = "tranb3h", //
        indexes = { //
                @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
                @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),//
                @Index(name = "CorpNo__2", columnList = "CorpNo_,TBDate_,TB_"), //
                @Index(name = "CorpNo_3", columnList = "CorpNo_,FastMail_") })
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("调拨单-单头")
public class Tranb3h extends CustomEntity {

    // Database-generated surrogate id. Rows are looked up by the CorpNo_ and TBNo_ entity key, not
    // by this value.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "单据ID", length = 38, nullable = false)
    private String ID_;
    // Whatever the caller sets here is replaced on insert by handle.getCorpNo() in onInsertPost,
    // so a row always belongs to the inserting session's company.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单据类型", length = 4, nullable = false)
    private String TB_;
    @Column(name = "异动单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "单据日期", columnDefinition = "datetime", nullable = false)
    private Datetime TBDate_;
    @Column(name = "自定义编号", length = 50)
    private String ManageNo_;
    // Both warehouse codes are required, up to 10 characters each, and nothing here checks that
    // they differ.
    @Column(name = "源头存储仓别", length = 10, nullable = false)
    private String SrcWHCode_;
    @Column(name = "目标存储仓别", length = 10, nullable = false)
    private String TarWHCode_;
    @Column(name = "收发类别编码", length = 30)
    private String RDCode_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // Required with no declared default, so the caller must set it before insert. Its values are
    // not defined in this class.
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer Status_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    // Defaults to 0 through @Describe when the caller leaves it unset.
    @Column(name = "打印次数", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer PrintTimes_;
    // This field and the three after it are not-null audit columns that the caller never needs to
    // set, because the save hooks below fill them.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;
    // Replaced with a fresh GUID from Utils.newGuid() on every insert and update, so its value
    // changes with each save that goes through these hooks.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    @Column(name = "抛转否", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ToAcc_;
    @Column(name = "同步时间", columnDefinition = "datetime")
    private Datetime SyncTime_;
    @Column(name = "同步结果", length = 255)
    private String SyncResult_;

    // Per its label: 0 pending sync, 1 synced, 2 sync failed. It defaults to 0, and SyncTime_ and
    // SyncResult_ hold the when and the outcome text.
    @Column(name = "同步状态 0：待同步 1已同步 2同步失败", length = 11)
    @Describe(def = "0")
    private Integer SyncStatus_;
    @Column(name = "成本中心", length = 10)
    private String CostCorpNo_;
    @Column(name = "终点仓", length = 10)
    private String EndWHCode_;
    // Per its label: 0 normal, 1 in transit, 2 arrived. It defaults to 0 and sits alongside
    // EndWHCode_ as the final warehouse.
    @Column(name = "在途状态 0普通 1在途 2到货", length = 11)
    @Describe(def = "0")
    private Integer WayStatus_;
    // This and the other precision 18, scale 4 totals allow up to 14 digits before the point and 4
    // after, for example 12345678901234.5678. They are held as Double in Java and default to
    // 0.0000.
    @Column(name = "物流总重", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LogisticsWeight_;
    @Column(name = "总重量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TWeight_;
    @Column(name = "客户代码", length = 10)
    private String CusCode_;
    @Column(name = "目的地仓", length = 20)
    private String DestinationCWCode_;
    @Column(name = "追踪单号", length = 100)
    private String TrackNo_;
    @Column(name = "总箱数", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TBoxNumber_;
    @Column(name = "物流金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TOriAmount_;
    @Column(name = "物流公司", length = 30)
    private String Logistics_;
    // Indexed together with CorpNo_ by CorpNo_3, so a header can be found by its logistics number
    // within a company.
    @Column(name = "物流单号", length = 50)
    private String FastMail_;

    // Calls super first so the base insert handling runs, then sets company, creator and updater
    // from the handle. AppDate_ and UpdateDate_ come from two separate new Datetime() calls, so on
    // a new row both timestamps are taken at the moment of this hook.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateKey_(Utils.newGuid());
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
    }

    // Unlike the insert hook, it leaves CorpNo_, AppUser_ and AppDate_ alone, so the creation
    // stamp survives edits. Only the updater, update time and a new UpdateKey_ are rewritten.
    @Override
    public void onUpdatePost(IHandle handle) {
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

    public String getID_() {
        return ID_;
    }

    public void setID_(String ID_) {
        this.ID_ = ID_;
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

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public String getSrcWHCode_() {
        return SrcWHCode_;
    }

    public void setSrcWHCode_(String srcWHCode_) {
        SrcWHCode_ = srcWHCode_;
    }

    public String getTarWHCode_() {
        return TarWHCode_;
    }

    public void setTarWHCode_(String tarWHCode_) {
        TarWHCode_ = tarWHCode_;
    }

    // The only getter here that wraps its value, so a null RDCode_ comes back as Optional.empty()
    // rather than null.
    public Optional<String> getRDCode_() {
        return Optional.ofNullable(RDCode_);
    }

    public void setRDCode_(String rDCode_) {
        RDCode_ = rDCode_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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

    public Integer getPrintTimes_() {
        return PrintTimes_;
    }

    public void setPrintTimes_(Integer printTimes_) {
        PrintTimes_ = printTimes_;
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

    public Integer getToAcc_() {
        return ToAcc_;
    }

    public void setToAcc_(Integer toAcc_) {
        ToAcc_ = toAcc_;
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

    public String getCostCorpNo_() {
        return CostCorpNo_;
    }

    public void setCostCorpNo_(String costCorpNo_) {
        CostCorpNo_ = costCorpNo_;
    }

    public String getEndWHCode_() {
        return EndWHCode_;
    }

    public void setEndWHCode_(String endWHCode_) {
        EndWHCode_ = endWHCode_;
    }

    public Integer getWayStatus_() {
        return WayStatus_;
    }

    public void setWayStatus_(Integer wayStatus_) {
        WayStatus_ = wayStatus_;
    }

    public Double getLogisticsWeight_() {
        return LogisticsWeight_;
    }

    public void setLogisticsWeight_(Double logisticsWeight_) {
        LogisticsWeight_ = logisticsWeight_;
    }

    public Double getTWeight_() {
        return TWeight_;
    }

    public void setTWeight_(Double TWeight_) {
        this.TWeight_ = TWeight_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getDestinationCWCode_() {
        return DestinationCWCode_;
    }

    public void setDestinationCWCode_(String destinationCWCode_) {
        DestinationCWCode_ = destinationCWCode_;
    }

    public String getTrackNo_() {
        return TrackNo_;
    }

    public void setTrackNo_(String trackNo_) {
        TrackNo_ = trackNo_;
    }

    public Double getTBoxNumber_() {
        return TBoxNumber_;
    }

    public void setTBoxNumber_(Double TBoxNumber_) {
        this.TBoxNumber_ = TBoxNumber_;
    }

    public Double getTOriAmount_() {
        return TOriAmount_;
    }

    public void setTOriAmount_(Double TOriAmount_) {
        this.TOriAmount_ = TOriAmount_;
    }

    public String getLogistics_() {
        return Logistics_;
    }

    public void setLogistics_(String logistics_) {
        Logistics_ = logistics_;
    }

    public String getFastMail_() {
        return FastMail_;
    }

    public void setFastMail_(String fastMail_) {
        FastMail_ = fastMail_;
    }

}
