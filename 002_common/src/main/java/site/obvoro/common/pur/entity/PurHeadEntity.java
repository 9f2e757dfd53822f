/*
 * Maps one row of the purh table, a purchase order header per its @Description, as a Spring
 * component entity on MySQL, keyed within a company by CorpNo_ and TBNo_. The fields are plain
 * getter and setter pairs, and the only behaviour sits in the two post hooks. onInsertPost stamps
 * the company code from the handle, the creator and updater, both timestamps and two fresh GUIDs.
 * onUpdatePost refreshes only the updater and the update time, so creation data and both GUIDs
 * stay as first written unless a caller changes them.
 */
package site.obvoro.common.pur.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
 * The entity key CorpNo_ plus TBNo_ with corpNo = true mirrors the unique index IX_PurH_1, so a
 * document number may repeat across companies but not within one; UID_ remains a separate
 * generated primary key.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = PurHeadEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_PurH_1", columnList = "CorpNo_,TBNo_", unique = true), //
        @Index(name = "FK_PurH_SupCode_", columnList = "CorpNo_,SupCode_"), //
        @Index(name = "IX_ManageNo_", columnList = "CorpNo_,ManageNo_"), //
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBDate_,TB_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "采购单头")
@LastModified(name = "张三", date = "2023-10-08")
public class PurHeadEntity extends CustomEntity {
    // Outsourcing category for DBType_; per that field's comment the stored values 0, 1 and 2 map
    // to these constants in declaration order, so reordering or inserting constants would change
    // what existing rows mean.
    public enum DBTypeEnum {
        委外采购, 委外制令, 委外制程
    }

    // Referenced by @Table above, so the mapping and any other code that uses this constant name
    // the same table.
    public static final String TABLE = "purh";

    // Generated surrogate key behind the PRIMARY index, distinct from the business key
    // CorpNo_/TBNo_ and from the GUID in ID_.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;// Int

    // Filled with a new GUID in onInsertPost; onUpdatePost never touches it.
    @Column(name = "单据ID", length = 38, nullable = false)
    private String ID_;// Varchar(38)

    // Overwritten from handle.getCorpNo() in onInsertPost, so a company code set by the caller
    // before insert does not survive.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;// Varchar(10)

    // Third column of the index on CorpNo_, TBDate_ and TB_, so that index helps filter by type
    // only after company and date are fixed.
    @Column(name = "系统单别", length = 4, nullable = false)
    private String TB_;

    // Unique within a company through IX_PurH_1 and the entity key, so callers must not reuse a
    // number under the same CorpNo_.
    @Column(name = "订单单号", length = 20, nullable = false)
    private String TBNo_;// Varchar(20)

    // Paired with CorpNo_ in FK_PurH_SupCode_ for per-company supplier lookups.
    @Column(name = "供应商代码", length = 10, nullable = false)
    private String SupCode_;// Varchar(10)

    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;// DateTime

    @Column(name = "经手人", length = 10)
    private String SalesCode_;// Varchar(10)

    // Indexed with CorpNo_ in IX_ManageNo_, but that index is not unique, so several orders may
    // share one value.
    @Column(name = "自定义编号", length = 30)
    private String ManageNo_;// Varchar(30)

    @Column(name = "促销代码", length = 20)
    private String SPCode_;// Varchar(20)

    @Column(name = "存储仓别", length = 10, nullable = false)
    private String WHCode_;// Varchar(10)

    @Column(name = "备注", length = 100)
    private String Remark_;// Varchar(100)

    @Column(name = "内部备注", length = 200)
    private String PayRemark_;// Varchar(200)

    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer Status_;

    @Column(name = "付款方式", length = 11, nullable = false)
    private Integer PayType_;

    @Column(name = "币别", length = 4, nullable = false)
    private String Currency_;// Varchar(4)

    // Neither hook assigns the exchange rate, so its value comes entirely from the caller.
    @Column(name = "汇率", precision = 18, scale = 4, nullable = false)
    private Double ExRate_;// Numeric(18,4)

    @Column(name = "完成率", precision = 18, scale = 4)
    private Double Achieve_;// Numeric(18,4)

    @Column(name = "收货日期", columnDefinition = "datetime")
    private Datetime ReceiveDate_;// Datetime

    @Column(name = "母币金额", precision = 18, scale = 4, nullable = false)
    private Double TOriAmount_;// Numeric(18,4)

    // Defaults to 0.0000 through @Describe, unlike TOriAmount_ above, which declares no default.
    @Column(name = "原币金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;// Numeric(18,4)

    @Column(name = "包装金额", precision = 18, scale = 4)
    private Double BoxAmount_;// Numeric(18,4)

    // Also defaults to 0.0000 through @Describe.
    @Column(name = "合计数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SumNum_;// Numeric(18,4)

    @Column(name = "税金", precision = 18, scale = 4, nullable = false)
    private Double Tax_;// Numeric(18,4)

    // Its accessors are getReturn_ and setReturn_, without the Is prefix of the field name.
    @Column(name = "已转供应商之订单", length = 1, nullable = false)
    private Boolean IsReturn_;

    @Column(name = "ERP同步状态", length = 11, nullable = false)
    private Integer ERPControl_;

    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    // Starts at 0 through @Describe.
    @Column(name = "打印次数", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer PrintTimes_;

    // The column is nullable, so an order with no outsourcing category holds null rather than any
    // constant.
    @Column(name = "委外类别", length = 11, nullable = true)
    private DBTypeEnum DBType_;// 委外类别 0:委外采购,1:委外制令,2:委外制程

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // AppUser_ and AppDate_ are set only in onInsertPost; onUpdatePost leaves both alone.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Gets its own newGuid call on insert, separate from ID_, and onUpdatePost does not regenerate
    // it.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    @Column(name = "ERPID_", length = 38)
    private String ERPID_;// ERP的ID

    @Column(name = "付款否", length = 1)
    private Boolean Settle_;

    @Column(name = "银行名称", length = 50)
    private String BankName_;

    @Column(name = "发货供应商", length = 10)
    private String RecCode_;

    // Defaults to 0, which is false for this boolean.
    @Column(name = "采购计划生成", length = 1)
    @Describe(def = "0")
    private Boolean MakeToDA_;

    // Declared as a text column with no length attribute, unlike the other string fields.
    @Column(name = "生产单号", columnDefinition = "text")
    private String MakeNo_;

    @Column(name = "同步时间", columnDefinition = "datetime")
    private Datetime SyncTime_;

    @Column(name = "同步结果", length = 255)
    private String SyncResult_;

    // Codes per the column label are 0 awaiting sync, 1 synced and 2 sync failed; new rows start
    // at 0.
    @Column(name = "同步状态 0：待同步 1已同步 2同步失败", length = 11)
    @Describe(def = "0")
    private Integer SyncStatus_;// 0：待同步 1已同步 2同步失败

    @Column(name = "成本中心", length = 10)
    private String CostCorpNo_; // 成本中心

    @Column(name = "业务单号", length = 20)
    private String OrderNo_;

    @Column(name = "模版编号", length = 20)
    private String TemplateNo_;

    @Column(name = "报价单号", length = 20)
    private String CDNo_;

    // Calls the parent hook first and then fills the audit and identity fields, so these values
    // replace whatever the caller or the parent set on them. Creator and updater get the same user
    // code, but the two timestamps are separate Datetime objects created moments apart and can
    // differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        // Two separate newGuid calls, so ID_ and UpdateKey_ never hold the same value.
        setID_(Utils.newGuid());
        setUpdateKey_(Utils.newGuid());
    }

    // Refreshes only the updater and the update time; CorpNo_, ID_, UpdateKey_, AppUser_ and
    // AppDate_ keep their inserted values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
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

    public void setID_(String iD_) {
        ID_ = iD_;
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

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public String getSupCode_() {
        return SupCode_;
    }

    public void setSupCode_(String supCode_) {
        SupCode_ = supCode_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime tBDate_) {
        TBDate_ = tBDate_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public String getSPCode_() {
        return SPCode_;
    }

    public void setSPCode_(String sPCode_) {
        SPCode_ = sPCode_;
    }

    public String getWHCode_() {
        return WHCode_;
    }

    public void setWHCode_(String wHCode_) {
        WHCode_ = wHCode_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getPayRemark_() {
        return PayRemark_;
    }

    public void setPayRemark_(String payRemark_) {
        PayRemark_ = payRemark_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Integer getPayType_() {
        return PayType_;
    }

    public void setPayType_(Integer payType_) {
        PayType_ = payType_;
    }

    public String getCurrency_() {
        return Currency_;
    }

    public void setCurrency_(String currency_) {
        Currency_ = currency_;
    }

    public Double getExRate_() {
        return ExRate_;
    }

    public void setExRate_(Double exRate_) {
        ExRate_ = exRate_;
    }

    public Double getAchieve_() {
        return Achieve_;
    }

    public void setAchieve_(Double achieve_) {
        Achieve_ = achieve_;
    }

    public Datetime getReceiveDate_() {
        return ReceiveDate_;
    }

    public void setReceiveDate_(Datetime receiveDate_) {
        ReceiveDate_ = receiveDate_;
    }

    public Double getTOriAmount_() {
        return TOriAmount_;
    }

    public void setTOriAmount_(Double tOriAmount_) {
        TOriAmount_ = tOriAmount_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public Double getBoxAmount_() {
        return BoxAmount_;
    }

    public void setBoxAmount_(Double boxAmount_) {
        BoxAmount_ = boxAmount_;
    }

    public Double getSumNum_() {
        return SumNum_;
    }

    public void setSumNum_(Double sumNum_) {
        SumNum_ = sumNum_;
    }

    public Double getTax_() {
        return Tax_;
    }

    public void setTax_(Double tax_) {
        Tax_ = tax_;
    }

    // Reads IsReturn_; the accessor name drops the Is prefix.
    public Boolean getReturn_() {
        return IsReturn_;
    }

    public void setReturn_(Boolean return_) {
        IsReturn_ = return_;
    }

    public Integer getERPControl_() {
        return ERPControl_;
    }

    public void setERPControl_(Integer eRPControl_) {
        ERPControl_ = eRPControl_;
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

    public DBTypeEnum getDBType_() {
        return DBType_;
    }

    // Passing null clears the category, which the nullable column allows.
    public void setDBType_(DBTypeEnum dBType_) {
        DBType_ = dBType_;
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

    // A value set here is overwritten when onUpdatePost runs, so it does not persist through an
    // update.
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

    // A key set here before insert is replaced by onInsertPost; after that only explicit calls
    // change it.
    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public String getERPID_() {
        return ERPID_;
    }

    public void setERPID_(String eRPID_) {
        ERPID_ = eRPID_;
    }

    public Boolean getSettle_() {
        return Settle_;
    }

    public void setSettle_(Boolean settle_) {
        Settle_ = settle_;
    }

    public String getBankName_() {
        return BankName_;
    }

    public void setBankName_(String bankName_) {
        BankName_ = bankName_;
    }

    public String getRecCode_() {
        return RecCode_;
    }

    public void setRecCode_(String recCode_) {
        RecCode_ = recCode_;
    }

    public Boolean getMakeToDA_() {
        return MakeToDA_;
    }

    public void setMakeToDA_(Boolean makeToDA_) {
        MakeToDA_ = makeToDA_;
    }

    public String getMakeNo_() {
        return MakeNo_;
    }

    public void setMakeNo_(String makeNo_) {
        MakeNo_ = makeNo_;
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

    // Accepts any integer; nothing here limits it to the codes 0, 1 and 2.
    public void setSyncStatus_(Integer syncStatus_) {
        SyncStatus_ = syncStatus_;
    }

    public String getCostCorpNo_() {
        return CostCorpNo_;
    }

    public void setCostCorpNo_(String costCorpNo_) {
        CostCorpNo_ = costCorpNo_;
    }

    public String getOrderNo_() {
        return OrderNo_;
    }

    public void setOrderNo_(String orderNo_) {
        OrderNo_ = orderNo_;
    }

    public String getTemplateNo_() {
        return TemplateNo_;
    }

    public void setTemplateNo_(String templateNo_) {
        TemplateNo_ = templateNo_;
    }

    public String getCDNo_() {
        return CDNo_;
    }

    public void setCDNo_(String cDNo_) {
        CDNo_ = cDNo_;
    }
}
