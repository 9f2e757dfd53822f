/*
 * Ordh maps one sales order header row to the MySQL table "ordh" for the persistence layer, and
 * holds one wrapped-type field per column. The framework calls onInsertPost and onUpdatePost
 * around writes. onInsertPost stamps the handle's corporation, audit users and dates, and three
 * fresh GUIDs. onUpdatePost refreshes only the update stamp and the updating user. The static
 * getBOML1 is separate from the row state. It reads confirmed bill-of-material lines for a part,
 * first those tied to the given customer, and if none exist, those whose header has a blank
 * customer code.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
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
 * The entity key is CorpNo_ plus TBNo_ with corpNo = true, and the unique index "CorpNo_" enforces
 * that pair in the database. UID_ has its own unique index. Every other index starts with CorpNo_,
 * so lookups by customer, by date and TB_, or by ManageNo_ can use them only when they are also
 * filtered by corporation.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = Ordh.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "FK_OrdH_CusCode_", columnList = "CorpNo_,CusCode_"),
        @Index(name = "CorpNo__2", columnList = "CorpNo_,TBDate_,TB_"),
        @Index(name = "IX_ManageNo_", columnList = "CorpNo_,ManageNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("销售订单-单头")
public class Ordh extends CustomEntity {
    // @Table reads this constant, so the mapped table name lives in one place. Code that builds
    // SQL against this table can reference Ordh.TABLE and stay in step with the mapping.
    public static final String TABLE = "ordh";
    // 0：主键
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // 1：单据ID
    @Column(name = "单据ID", length = 38, nullable = false)
    private String ID_;
    // 2：ERPID
    @Column(name = "ERPID", length = 38, nullable = false)
    private String ERPID_;
    // 3：企业编号
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // 4：系统单别
    @Column(name = "系统单别", length = 4, nullable = false)
    private String TB_;
    // 5：订单单号
    @Column(name = "订单单号", length = 20, nullable = false)
    private String TBNo_;
    // 6：单据日期
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    // 7：客户代码
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;
    // 8：收货客户
    @Column(name = "收货客户", length = 10)
    private String RecCode_;
    // 9：部门代码
    @Column(name = "部门代码", length = 28)
    private String DeptCode_;
    // 10：经手人
    @Column(name = "经手人", length = 10)
    private String SalesCode_;
    // 11：自定义编号
    @Column(name = "自定义编号", length = 30)
    private String ManageNo_;
    // 12：客户订单号
    @Column(name = "客户订单号", length = 20)
    private String CusOrdNo_;
    // 13：促销代码
    @Column(name = "促销代码", length = 20)
    private String SPCode_;
    // 14：物流单号
    @Column(name = "物流单号", length = 100)
    private String FastMail_;
    // 15：物流公司
    @Column(name = "物流公司", length = 30)
    private String Logistics_;
    // 16：存储仓别
    @Column(name = "存储仓别", length = 10, nullable = false)
    private String WHCode_;
    // 17：备注
    @Column(name = "备注", length = 100)
    private String Remark_;
    // 18：单据状态
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer Status_;
    // 19：确认否
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    // 20：付款方式
    @Column(name = "付款方式", length = 11, nullable = false)
    private Integer PayType_;
    // 21：银行帐户
    @Column(name = "银行帐户", length = 50)
    private String BankName_;
    // 22：币别
    @Column(name = "币别", length = 4, nullable = false)
    private String Currency_;
    // 23：汇率
    @Column(name = "汇率", precision = 18, scale = 4, nullable = false)
    private Double ExRate_;
    // 24：母币金额
    @Column(name = "母币金额", precision = 18, scale = 4, nullable = false)
    private Double TOriAmount_;
    // 25：原币金额
    @Column(name = "原币金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;
    // 26：合计数量
    @Column(name = "合计数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SumNum_;
    // 27：业务提成比例
    @Column(name = "业务提成比例", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SalesScale_;
    // 28：税金
    @Column(name = "税金", precision = 18, scale = 4, nullable = false)
    private Double Tax_;
    // 29：消费积分
    @Column(name = "消费积分", precision = 18, scale = 4, nullable = false)
    private Double Integral_;
    // 30：ERP状态
    @Column(name = "ERP状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ERPControl_;
    // 31：出货进度
    @Column(name = "出货进度", length = 11, nullable = false)
    private Integer Process_;
    // 32：历史结余
    @Column(name = "历史结余", precision = 18, scale = 4)
    private Double HistAmount_;
    // 33：刷卡金额
    @Column(name = "刷卡金额", precision = 18, scale = 4)
    private Double BankAmount_;
    // 34：现金收款
    @Column(name = "现金收款", precision = 18, scale = 4)
    private Double CashAmount_;
    // 35：代收金额
    @Column(name = "代收金额", precision = 18, scale = 4)
    private Double FastAmount_;
    // 36：代收企业
    @Column(name = "代收企业", length = 10)
    private String FastCorpNo_;
    // 37：毛利
    @Column(name = "毛利", precision = 18, scale = 6)
    private Double Profit_;
    // 38：货运方式
    @Column(name = "货运方式", length = 30)
    private String FreightWay_;
    // 39：打印次数
    @Column(name = "打印次数", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer PrintTimes_;
    // 更新人员
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    // 更新时间
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // 建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    // 建档时间
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // 更新ID
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    // InVine_ is a nullable one-character boolean column. Its column name is the field name
    // itself, unlike most columns here, which carry a descriptive label. No hook in this class
    // sets it, so it stays null unless a caller assigns it.
    @Column(name = "InVine_", length = 1)
    private Boolean InVine_;
    // 收款否
    @Column(name = "收款否", length = 1)
    private Boolean Settle_;
    // 积分
    @Column(name = "Jifen_", precision = 18, scale = 4)
    private Double Jifen_;
    // 最后出货时间
    @Column(name = "LastOutDate_", columnDefinition = "datetime")
    private Datetime LastOutDate_;
    // 排产状态
    @Column(name = "排产状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ToMK_;
    // 采购状态
    @Column(name = "采购状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ToDA_;
    // 派工状态
    @Column(name = "派工状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ToWK_;
    //入库状态
    @Column(name = "入库状态(0-未入库 1-已入库)", length = 11)
    @Describe(def = "0")
    private Integer ToAB_;
    // 订单交期
    @Column(name = "订单交期", columnDefinition = "datetime")
    private Datetime OutDate_;
    // 上线日期
    @Column(name = "上线日期", columnDefinition = "datetime")
    private Datetime MakeDate_;
    // 采购交期
    @Column(name = "采购交期", columnDefinition = "datetime")
    private Datetime PurDate_;
    // 备货状态
    @Column(name = "备货状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer PrepareStatus_;
    // 结案金额
    @Column(name = "结案金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double FinishAmount_;

    /**
     * 采购计划生成标记
     */
    @Column(name = "采购计划生成", length = 1)
    @Describe(def = "b'0'")
    private Boolean MakeToMK_;
    /**
     * 生产单号
     */
    @Column(name = "生产单号", length = 20)
    private String MakeNo_;
    /**
     * 是否自动MRP计算
     */
    @Column(name = "是否自动MRP计算", length = 1)
    @Describe(def = "b'0'")
    private Boolean AutoMRP_;
    /**
     * MRP自动计算状态(0.未执行 1.执行中 2.已执行 3.执行失败)
     */
    @Column(name = "MRP自动计算状态(0.未执行1.执行中2.已执行3.执行失败)", length = 11)
    @Describe(def = "0")
    private Integer AutoMRPStatus_;
    // 同步时间
    @Column(name = "同步时间", columnDefinition = "datetime")
    private Datetime SyncTime_;
    // SyncResult_ is free text of at most 255 characters and may be null. It pairs with SyncTime_
    // and SyncStatus_, but nothing in this class writes any of the three.
    @Column(name = "同步结果", length = 255)
    private String SyncResult_;
    // SyncStatus_ defaults to 0 through @Describe. The column label spells out three states, 0, 1
    // and 2, but the code stores any Integer without checking the range.
    @Column(name = "同步状态 0：待同步 1已同步 2同步失败", length = 11)
    @Describe(def = "0")
    private Integer SyncStatus_;
    // CostCorpNo_ is a nullable code of up to 10 characters, the same length as CorpNo_. The
    // insert hook leaves it untouched, unlike CorpNo_, which that hook always overwrites.
    @Column(name = "成本中心", length = 10)
    private String CostCorpNo_;
    // BoxAmount_ defaults to 0.0000 and has scale 4, like the other amount columns. Profit_ is the
    // exception, with scale 6.
    @Column(name = "包装金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxAmount_;
    // OweStatus_ has no @Describe default and is nullable. A row inserted without a value
    // therefore leaves it null, where the other status columns here default to 0.
    @Column(name = "欠料状态", length = 11)
    private Integer OweStatus_;
    // RDCode_ is nullable, and its getter further down returns an Optional instead of the raw
    // String.
    @Column(name = "收发类别", length = 20)
    private String RDCode_;
    // AddressCode_ is nullable and up to 20 characters long. Neither lifecycle hook touches it.
    @Column(name = "收货地址代码", length = 20)
    private String AddressCode_;

    // The framework runs this hook on insert. It fills every audit and identity column that is
    // declared nullable = false, so callers only need to supply business fields. User fields are
    // kept when already set, while dates, corporation and GUIDs are always replaced.
    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so every assignment below takes effect after whatever the
        // parent does and overrides it for these fields.
        super.onInsertPost(handle);
        // CorpNo_ is overwritten unconditionally. A corporation set by the caller is discarded,
        // and the row always lands under the handle's corporation, which is half of the CorpNo_,
        // TBNo_ key.
        this.setCorpNo_(handle.getCorpNo());
        // The update date equals the insert time on a new row. AppDate_ is set a moment later from
        // a separate new Datetime, so the two may differ slightly.
        this.setUpdateDate_(new Datetime());
        // Utils.isEmpty keeps a user code the caller already assigned, such as one copied from
        // another record. Only a missing value falls back to the handle's user.
        if (Utils.isEmpty(UpdateUser_)) {
            this.setUpdateUser_(handle.getUserCode());
        }
        this.setAppDate_(new Datetime());
        // The creating user follows the same rule as UpdateUser_: it is filled from the handle
        // only when empty.
        if (Utils.isEmpty(AppUser_)) {
            this.setAppUser_(handle.getUserCode());
        }
        // Each insert draws three independent GUIDs. Any ID_, ERPID_ or UpdateKey_ set before
        // insert is replaced, so callers cannot preserve those identifiers through this path.
        this.setUpdateKey_(Utils.newGuid());
        this.setID_(Utils.newGuid());
        this.setERPID_(Utils.newGuid());
    }

    // On update, UpdateUser_ is overwritten unconditionally, unlike the empty-check used on
    // insert. UpdateKey_, ID_, ERPID_, AppUser_ and AppDate_ are left as loaded. CorpNo_ is not
    // reapplied either.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // The timestamp is taken after super.onUpdatePost returns. The recorded time therefore
        // reflects this hook's moment, not the moment the caller changed a field.
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
    }

    // The getters return wrapped types. A field not yet loaded or assigned reads as null, and
    // unboxing it into a primitive throws NullPointerException. That holds even for columns
    // declared nullable = false.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getID_() {
        return ID_;
    }

    public void setID_(String iD_) {
        ID_ = iD_;
    }

    public String getERPID_() {
        return ERPID_;
    }

    public void setERPID_(String eRPID_) {
        ERPID_ = eRPID_;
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

    public void setTB_(String tB_) {
        TB_ = tB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime tBDate_) {
        TBDate_ = tBDate_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getRecCode_() {
        return RecCode_;
    }

    public void setRecCode_(String recCode_) {
        RecCode_ = recCode_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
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

    public String getCusOrdNo_() {
        return CusOrdNo_;
    }

    public void setCusOrdNo_(String cusOrdNo_) {
        CusOrdNo_ = cusOrdNo_;
    }

    public String getSPCode_() {
        return SPCode_;
    }

    public void setSPCode_(String sPCode_) {
        SPCode_ = sPCode_;
    }

    public String getFastMail_() {
        return FastMail_;
    }

    public void setFastMail_(String fastMail_) {
        FastMail_ = fastMail_;
    }

    public String getLogistics_() {
        return Logistics_;
    }

    public void setLogistics_(String logistics_) {
        Logistics_ = logistics_;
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

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    // Final_ is a Boolean, so a check like "if (getFinal_())" throws when the value is null.
    // Comparing with Boolean.TRUE.equals avoids the unboxing.
    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Integer getPayType_() {
        return PayType_;
    }

    public void setPayType_(Integer payType_) {
        PayType_ = payType_;
    }

    public String getBankName_() {
        return BankName_;
    }

    public void setBankName_(String bankName_) {
        BankName_ = bankName_;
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

    // TOriAmount_ and Amount_ are separate stored values. No code in this class derives one from
    // the other through ExRate_, so callers must keep the two consistent themselves.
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

    public Double getSumNum_() {
        return SumNum_;
    }

    public void setSumNum_(Double sumNum_) {
        SumNum_ = sumNum_;
    }

    public Double getSalesScale_() {
        return SalesScale_;
    }

    public void setSalesScale_(Double salesScale_) {
        SalesScale_ = salesScale_;
    }

    public Double getTax_() {
        return Tax_;
    }

    public void setTax_(Double tax_) {
        Tax_ = tax_;
    }

    public Double getIntegral_() {
        return Integral_;
    }

    public void setIntegral_(Double integral_) {
        Integral_ = integral_;
    }

    public Integer getERPControl_() {
        return ERPControl_;
    }

    public void setERPControl_(Integer eRPControl_) {
        ERPControl_ = eRPControl_;
    }

    public Integer getProcess_() {
        return Process_;
    }

    public void setProcess_(Integer process_) {
        Process_ = process_;
    }

    public Double getHistAmount_() {
        return HistAmount_;
    }

    public void setHistAmount_(Double histAmount_) {
        HistAmount_ = histAmount_;
    }

    public Double getBankAmount_() {
        return BankAmount_;
    }

    public void setBankAmount_(Double bankAmount_) {
        BankAmount_ = bankAmount_;
    }

    public Double getCashAmount_() {
        return CashAmount_;
    }

    public void setCashAmount_(Double cashAmount_) {
        CashAmount_ = cashAmount_;
    }

    public Double getFastAmount_() {
        return FastAmount_;
    }

    public void setFastAmount_(Double fastAmount_) {
        FastAmount_ = fastAmount_;
    }

    public String getFastCorpNo_() {
        return FastCorpNo_;
    }

    public void setFastCorpNo_(String fastCorpNo_) {
        FastCorpNo_ = fastCorpNo_;
    }

    public Double getProfit_() {
        return Profit_;
    }

    public void setProfit_(Double profit_) {
        Profit_ = profit_;
    }

    public String getFreightWay_() {
        return FreightWay_;
    }

    public void setFreightWay_(String freightWay_) {
        FreightWay_ = freightWay_;
    }

    // PrintTimes_ defaults to 0 only through @Describe at the column level. Incrementing it in
    // Java code needs a null check when the value was never loaded.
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

    public Boolean getInVine_() {
        return InVine_;
    }

    public void setInVine_(Boolean inVine_) {
        InVine_ = inVine_;
    }

    public Boolean getSettle_() {
        return Settle_;
    }

    public void setSettle_(Boolean settle_) {
        Settle_ = settle_;
    }

    public Double getJifen_() {
        return Jifen_;
    }

    public void setJifen_(Double jifen_) {
        Jifen_ = jifen_;
    }

    public Datetime getLastOutDate_() {
        return LastOutDate_;
    }

    public void setLastOutDate_(Datetime lastOutDate_) {
        LastOutDate_ = lastOutDate_;
    }

    public Integer getToMK_() {
        return ToMK_;
    }

    public void setToMK_(Integer toMK_) {
        ToMK_ = toMK_;
    }

    public Integer getToDA_() {
        return ToDA_;
    }

    public void setToDA_(Integer toDA_) {
        ToDA_ = toDA_;
    }

    public Integer getToWK_() {
        return ToWK_;
    }

    public void setToWK_(Integer toWK_) {
        ToWK_ = toWK_;
    }

    public Integer getToAB_() {
        return ToAB_;
    }

    public void setToAB_(Integer toAB_) {
        ToAB_ = toAB_;
    }

    public Datetime getOutDate_() {
        return OutDate_;
    }

    public void setOutDate_(Datetime outDate_) {
        OutDate_ = outDate_;
    }

    public Datetime getMakeDate_() {
        return MakeDate_;
    }

    public void setMakeDate_(Datetime makeDate_) {
        MakeDate_ = makeDate_;
    }

    public Datetime getPurDate_() {
        return PurDate_;
    }

    public void setPurDate_(Datetime purDate_) {
        PurDate_ = purDate_;
    }

    public Integer getPrepareStatus_() {
        return PrepareStatus_;
    }

    public void setPrepareStatus_(Integer prepareStatus_) {
        PrepareStatus_ = prepareStatus_;
    }

    public Double getFinishAmount_() {
        return FinishAmount_;
    }

    public void setFinishAmount_(Double finishAmount_) {
        FinishAmount_ = finishAmount_;
    }

    public Boolean getMakeToMK_() {
        return MakeToMK_;
    }

    public void setMakeToMK_(Boolean makeToMK_) {
        MakeToMK_ = makeToMK_;
    }

    public String getMakeNo_() {
        return MakeNo_;
    }

    public void setMakeNo_(String makeNo_) {
        MakeNo_ = makeNo_;
    }

    public Boolean getAutoMRP_() {
        return AutoMRP_;
    }

    public void setAutoMRP_(Boolean autoMRP_) {
        AutoMRP_ = autoMRP_;
    }

    public Integer getAutoMRPStatus_() {
        return AutoMRPStatus_;
    }

    public void setAutoMRPStatus_(Integer autoMRPStatus_) {
        AutoMRPStatus_ = autoMRPStatus_;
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

    public Double getBoxAmount_() {
        return BoxAmount_;
    }

    public void setBoxAmount_(Double boxAmount_) {
        BoxAmount_ = boxAmount_;
    }

    public Integer getOweStatus_() {
        return OweStatus_;
    }

    public void setOweStatus_(Integer oweStatus_) {
        OweStatus_ = oweStatus_;
    }

    // This getter, alone in the class, wraps its field in Optional. A null RDCode_ comes back as
    // Optional.empty() rather than null, while the setter still accepts a plain String, including
    // null.
    public Optional<String> getRDCode_() {
        return Optional.ofNullable(RDCode_);
    }

    public void setRDCode_(String rDCode_) {
        RDCode_ = rDCode_;
    }

    public String getAddressCode_() {
        return AddressCode_;
    }

    public void setAddressCode_(String addressCode_) {
        AddressCode_ = addressCode_;
    }

    // 获取BOM
    public static DataSet getBOML1(IHandle handle, String cusCode, String partCode) {
        // The first query looks for a customer-specific bill of material. It filters by the
        // handle's corporation, the part code, confirmed lines (b.Final_ true) and the header's
        // customer. For example, with cusCode "C1" and partCode "P1", it returns the confirmed
        // BOML1 lines of every BOMH header whose CusCode_ is "C1" and whose BOMB rows include part
        // "P1".
        BuildQuery bomQuery = new BuildQuery(handle);
        // byField adds equality conditions that combine with the SELECT text added below. The
        // conditions can be declared before the SQL body because BuildQuery assembles the
        // statement when the query opens.
        bomQuery.byField("a.CorpNo_", handle.getCorpNo());
        bomQuery.byField("a.PartCode_", partCode);
        bomQuery.byField("b.Final_", true);
        bomQuery.byField("h.CusCode_", cusCode);
        // Both queries select the same column list. Callers therefore get an identically shaped
        // DataSet whichever branch produced it, and can read TBNo_, PartCode_, AssNum_ and the
        // rest without checking which branch ran.
        bomQuery.add("select h.TBNo_,b.PartCode_,b.AssNum_,b.BaseNum_,b.LoseRate_,b.FixedLoss_,b.ProcCode_,b.MainMaterial_,");
        bomQuery.add("b.Unit_,b.Genre_,h.CusCode_,b.Remark_,b.Select_");
        // The %s placeholders take the table names. BOMB is joined to BOML1 on corporation and
        // TBNo_, and BOML1 to the header BOMH on the same pair. A part appearing in several BOMB
        // rows of one order can therefore repeat lines.
        bomQuery.add("from %s a", "BOMB");
        bomQuery.add("inner join %s b on a.CorpNo_=b.CorpNo_ and a.TBNo_=b.TBNo_", "BOML1");
        bomQuery.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "BOMH");
        // The result is opened read-only, so a caller that needs to edit rows must load them some
        // other way.
        DataSet cdsBOM = bomQuery.openReadonly();
        // eof() right after opening means the query matched no rows. Only then is the fallback
        // query run. If the customer-specific query returns even one row, the general BOM is never
        // consulted.
        if (cdsBOM.eof()) {
            // 没有找客户BOM就用通用的
            BuildQuery bomQueryNoCus = new BuildQuery(handle);
            bomQueryNoCus.byField("a.CorpNo_", handle.getCorpNo());
            bomQueryNoCus.byField("a.PartCode_", partCode);
            bomQueryNoCus.byField("b.Final_", true);
            // The fallback drops the customer filter and instead matches headers whose CusCode_ is
            // blank after trimming spaces. In SQL, a header with a NULL CusCode_ makes this
            // comparison NULL, so such headers are not matched.
            bomQueryNoCus.byParam("ltrim(rtrim(h.CusCode_))=''");
            bomQueryNoCus.add("select h.TBNo_,b.PartCode_,b.AssNum_,b.BaseNum_,b.LoseRate_,b.FixedLoss_,b.ProcCode_,b.MainMaterial_,");
            bomQueryNoCus.add("b.Unit_,b.Genre_,h.CusCode_,b.Remark_,b.Select_");
            bomQueryNoCus.add("from %s a", "BOMB");
            bomQueryNoCus.add("inner join %s b on a.CorpNo_=b.CorpNo_ and a.TBNo_=b.TBNo_", "BOML1");
            bomQueryNoCus.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "BOMH");
            // The fallback result replaces the empty first result. If it is also empty, the caller
            // receives an empty DataSet rather than null, and should test eof() before reading.
            cdsBOM = bomQueryNoCus.openReadonly();
        }
        // The caller cannot tell from the returned DataSet whether the customer BOM or the general
        // one was used. It can compare the returned CusCode_ column, which is blank in the
        // fallback case.
        return cdsBOM;
    }
}
