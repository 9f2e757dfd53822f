/*
 * Maps one sales order header row of the MySQL table ordh to a Spring-managed entity. The
 * framework keys it by corporation number plus order number, and a generated integer UID_ serves
 * as the surrogate key. Nearly every member is a plain getter or setter over a column field, and
 * several fields carry @Describe defaults. The two overridden CustomEntity methods stamp audit
 * values: on insert they set the corporation, the audit users and dates, and new GUIDs for ID_,
 * ERPID_ and UpdateKey_; on update they refresh only the update date and user. A nested MakeTBEnum
 * lists the MakeTB_ codes, and the static getBOML1 reads BOM lines for a part, preferring a
 * customer-specific BOM and falling back to one whose customer code is blank.
 */
package site.obvoro.common.ord.entity;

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

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = OrdHeadEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "FK_OrdH_CusCode_", columnList = "CorpNo_,CusCode_"),
        @Index(name = "CorpNo__2", columnList = "CorpNo_,TBDate_,TB_"),
        @Index(name = "IX_ManageNo_", columnList = "CorpNo_,ManageNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("销售订单-单头")
public class OrdHeadEntity extends CustomEntity {
    // The @Table annotation above reads this constant, so other code can refer to the table name
    // without repeating the literal.
    public static final String TABLE = "ordh";
    // UID_ is the surrogate key that backs the unique PRIMARY index. Because it is marked
    // @GeneratedValue, callers normally leave it unset before insert. Rows are still located by
    // CorpNo_ and TBNo_, as declared in @EntityKey.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    /**
     * 单据ID
     */
    @Column(name = "单据ID", nullable = false, length = 38)
    private String ID_;
    /**
     * ERPID
     */
    @Column(name = "ERPID", nullable = false, length = 38)
    private String ERPID_;
    /**
     * 企业编号
     */
    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;
    /**
     * 系统单别
     */
    @Column(name = "系统单别", nullable = false, length = 4)
    private String TB_;
    /**
     * 订单单号
     */
    @Column(name = "订单单号", nullable = false, length = 20)
    private String TBNo_;
    /**
     * 单据日期
     */
    @SuppressWarnings("JpaAttributeTypeInspection")
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    /**
     * 客户代码
     */
    @Column(name = "客户代码", nullable = false, length = 10)
    private String CusCode_;

    /**
     * 收货客户
     */
    @Column(name = "收货客户", length = 10)
    private String RecCode_;
    /**
     * 销售部门
     */
    @Column(name = "销售部门", length = 28)
    private String DeptCode_;
    /**
     * 线别代码
     */
    @Column(name = "线别代码", length = 28)
    private String LineCode_;

    /**
     * 生产部门
     */
    @Column(name = "生产部门", length = 28)
    private String MakeDept_;
    /**
     * 经手人
     */
    @Column(name = "经手人", length = 10)
    private String SalesCode_;
    /**
     * 自定义编号
     */
    @Column(name = "自定义编号", length = 30)
    private String ManageNo_;
    /**
     * 客户订单号
     */
    @Column(name = "客户订单号", length = 20)
    private String CusOrdNo_;
    /**
     * 促销代码
     */
    @Column(name = "促销代码", length = 20)
    private String SPCode_;
    /**
     * 报价单号
     */
    @Column(name = "报价单号", length = 20)
    private String CCNo_;
    /**
     * 物流单号
     */
    @Column(name = "物流单号", length = 100)
    private String FastMail_;
    /**
     * 物流公司
     */
    @Column(name = "物流公司", length = 30)
    private String Logistics_;
    /**
     * 存储仓别
     */
    @Column(name = "存储仓别", nullable = false, length = 10)
    private String WHCode_;
    /**
     * 备注
     */
    @Column(name = "备注", length = 100)
    private String Remark_;
    /**
     * 单据状态
     */
    @Column(name = "单据状态", nullable = false, length = 11)
    private Integer Status_;
    /**
     * 确认否
     */
    @Column(name = "确认否", nullable = false, length = 1)
    private Boolean Final_;
    /**
     * 付款方式
     */
    @Column(name = "付款方式", nullable = false, length = 11)
    private Integer PayType_;
    /**
     * 银行帐户
     */
    @Column(name = "银行帐户", length = 50)
    private String BankName_;
    /**
     * 币别
     */
    @Column(name = "币别", nullable = false, length = 4)
    private String Currency_;
    /**
     * 汇率
     */
    @Column(name = "汇率", nullable = false, precision = 18, scale = 4)
    private Double ExRate_;
    /**
     * 母币金额
     */
    @Column(name = "母币金额", nullable = false, precision = 18, scale = 4)
    private Double TOriAmount_;
    /**
     * 原币金额
     */
    @Column(name = "原币金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Amount_;
    /**
     * 合计数量
     */
    @Column(name = "合计数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SumNum_;
    /**
     * 业务提成比例
     */
    @Column(name = "业务提成比例", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SalesScale_;
    /**
     * 税金
     */
    @Column(name = "税金", nullable = false, precision = 18, scale = 4)
    private Double Tax_;
    /**
     * 消费积分
     */
    @Column(name = "消费积分", nullable = false, precision = 18, scale = 4)
    private Double Integral_;
    /**
     * ERP状态
     */
    @Column(name = "ERP状态", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer ERPControl_;
    /**
     * 出货进度
     */
    @Column(name = "出货进度", nullable = false, length = 11)
    private Integer Process_;
    /**
     * 历史结余
     */
    @Column(name = "历史结余", precision = 18, scale = 4)
    private Double HistAmount_;
    /**
     * 刷卡金额
     */
    @Column(name = "刷卡金额", precision = 18, scale = 4)
    private Double BankAmount_;
    /**
     * 现金收款
     */
    @Column(name = "现金收款", precision = 18, scale = 4)
    private Double CashAmount_;
    /**
     * 代收金额
     */
    @Column(name = "代收金额", precision = 18, scale = 4)
    private Double FastAmount_;
    /**
     * 代收企业
     */
    @Column(name = "代收企业", length = 10)
    private String FastCorpNo_;
    /**
     * 毛利
     */
    @Column(name = "毛利", precision = 18, scale = 6)
    private Double Profit_;
    /**
     * 货运方式
     */
    @Column(name = "货运方式", length = 30)
    private String FreightWay_;
    /**
     * 打印次数
     */
    @Column(name = "打印次数", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer PrintTimes_;
    /**
     * 生产类别，取值见 MakeTBEnum
     */
    @Column(name = "生产类别", nullable = false, length = 4)
    @Describe(def = "MK")
    private String MakeTB_;
    /**
     * 更新人员
     */
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    /**
     * 更新时间
     */
    @SuppressWarnings("JpaAttributeTypeInspection")
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    /**
     * 建档人员
     */
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    /**
     * 建档时间
     */
    @SuppressWarnings("JpaAttributeTypeInspection")
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    /**
     * 更新ID
     */
    @Column(name = "更新ID", nullable = false, length = 38)
    private String UpdateKey_;
    // This column is nullable and has no @Describe default, so it stays null unless a caller sets
    // it. Its getter may therefore return null rather than false.
    @Column(name = "InVine_", length = 1)
    private Boolean InVine_;
    /**
     * 收款否
     */
    @Column(name = "收款否", length = 1)
    private Boolean Settle_;
    // Jifen_ is a nullable decimal with four places and no default. It is stored separately from
    // Integral_, which is declared not-null.
    @Column(name = "Jifen_", precision = 18, scale = 4)
    private Double Jifen_;
    /**
     * 最后出货日期
     */
    @Column(name = "LastOutDate_", columnDefinition = "datetime")
    private Datetime LastOutDate_;
    /**
     * 排产状态
     */
    @Column(name = "排产状态", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer ToMK_;

    /**
     * 采购状态
     */
    @Column(name = "采购状态", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer ToDA_;
    /**
     * 派工状态
     */
    @Column(name = "派工状态", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer ToWK_;
    /**
     * 入库状态(0-未入库、1-已入库)
     */
    @Column(name = "入库状态(0-未入库 1-已入库)", length = 11)
    @Describe(def = "0")
    private Integer ToAB_;
    /**
     * 订单交期
     */
    @SuppressWarnings("JpaAttributeTypeInspection")
    @Column(name = "订单交期", columnDefinition = "datetime")
    private Datetime OutDate_;
    /**
     * 上线日期
     */
    @SuppressWarnings("JpaAttributeTypeInspection")
    @Column(name = "上线日期", columnDefinition = "datetime")
    private Datetime MakeDate_;
    /**
     * 采购交期
     */
    @SuppressWarnings("JpaAttributeTypeInspection")
    @Column(name = "采购交期", columnDefinition = "datetime")
    private Datetime PurDate_;
    /**
     * 备货状态
     */
    @Column(name = "备货状态", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer PrepareStatus_;
    /**
     * 结案金额
     */
    @Column(name = "结案金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double FinishAmount_;
    /**
     * 采购计划生成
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
     * MRP自动计算状态(0.未执行1.执行中2.已执行3.执行失败)
     */
    @Column(name = "MRP自动计算状态(0.未执行1.执行中2.已执行3.执行失败)", length = 11)
    @Describe(def = "0")
    private Integer AutoMRPStatus_;
    /**
     * 同步时间
     */
    @SuppressWarnings("JpaAttributeTypeInspection")
    @Column(name = "同步时间", columnDefinition = "datetime")
    private Datetime SyncTime_;

    /**
     * 同步结果
     */
    @Column(name = "同步结果", length = 255)
    private String SyncResult_;
    /**
     * 同步状态 0：待同步 1已同步 2同步失败
     */
    @Column(name = "同步状态 0：待同步 1已同步 2同步失败", length = 11)
    @Describe(def = "0")
    private Integer SyncStatus_;

    /**
     * 成本中心
     */
    @Column(name = "成本中心", length = 10)
    private String CostCorpNo_;
    /**
     * 包装金额
     */
    @Column(name = "包装金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxAmount_;

    /**
     * 欠料状态
     */
    @Column(name = "欠料状态", length = 11)
    private Integer OweStatus_;

    /**
     * 收发类别
     */
    @Column(name = "收发类别", length = 20)
    private String RDCode_;

    /**
     * 收货地址代码
     */
    @Column(name = "收货地址代码", length = 20)
    private String AddressCode_;

    /**
     * 错误码
     */
    @Column(name = "错误码", length = 11)
    @Describe(def = "0")
    private Integer ErrorCode_;

    /**
     * 业务单号
     */
    @Column(name = "业务单号", length = 20)
    private String OrderNo_;
    
    /**
     * 模版编号
     */
    @Column(name = "模版编号", length = 20)
    private String TemplateNo_;

    // Insert hook. It first lets CustomEntity run its own handling, then fills the audit and
    // identity columns, so values set here win over anything the parent set for the same fields.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // The corporation always comes from the session handle, so a CorpNo_ set by the caller
        // before insert is overwritten. Together with the @EntityKey corpNo flag, this keeps each
        // new order inside the caller's corporation.
        this.setCorpNo_(handle.getCorpNo());
        this.setUpdateDate_(new Datetime());
        // UpdateUser_ is filled from the handle only when it is empty, so a caller that presets it
        // (for example while loading data on behalf of another user) keeps that value. The same
        // applies to AppUser_ just below.
        if (Utils.isEmpty(UpdateUser_)) {
            this.setUpdateUser_(handle.getUserCode());
        }
        // Both dates are set unconditionally, so any AppDate_ or UpdateDate_ set before insert is
        // replaced.
        this.setAppDate_(new Datetime());
        if (Utils.isEmpty(AppUser_)) {
            this.setAppUser_(handle.getUserCode());
        }
        // All three identifiers receive a new GUID on every insert, whatever the caller set
        // earlier. The three values are generated independently, so ID_, ERPID_ and UpdateKey_
        // differ from one another.
        this.setUpdateKey_(Utils.newGuid());
        this.setID_(Utils.newGuid());
        this.setERPID_(Utils.newGuid());
    }

    // Update hook. Unlike the insert hook, it leaves CorpNo_, AppUser_, AppDate_ and the GUID
    // columns untouched, so the creation audit survives later edits.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateDate_(new Datetime());
        // The update user is replaced without an emptiness check, so a value preset by the caller
        // does not survive an update; only the insert path keeps preset users.
        this.setUpdateUser_(handle.getUserCode());
    }

    // UID_ may be null on an instance that has not been stored yet, because the generated key is
    // assigned on insert.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getID_() {
        return ID_;
    }

    // Any ID_ set before insert is replaced by the new GUID written in onInsertPost.
    public void setID_(String ID_) {
        this.ID_ = ID_;
    }

    public String getERPID_() {
        return ERPID_;
    }

    // As with ID_, a value set here before insert does not survive onInsertPost.
    public void setERPID_(String ERPID_) {
        this.ERPID_ = ERPID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    // Setting this before insert has no lasting effect, because onInsertPost takes CorpNo_ from
    // the handle.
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

    // TBNo_ forms the business key together with CorpNo_, and the unique index rejects a second
    // order with the same number in one corporation.
    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    // TBDate_ is not-null and has no default, so it must be set before the row is stored; the
    // CorpNo__2 index pairs it with TB_ for date-range lookups.
    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    // CusCode_ is not-null without a default, and the FK_OrdH_CusCode_ index supports lookups of
    // orders per customer within a corporation.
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

    public String getLineCode_() {
        return LineCode_;
    }

    public void setLineCode_(String lineCode_) {
        LineCode_ = lineCode_;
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

    // ManageNo_ is indexed together with CorpNo_ but not declared unique, so a lookup by it can
    // match several orders.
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

    public void setSPCode_(String SPCode_) {
        this.SPCode_ = SPCode_;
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

    // WHCode_ is declared not-null with no default, so an order needs a warehouse code before it
    // can be stored.
    public void setWHCode_(String WHCode_) {
        this.WHCode_ = WHCode_;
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

    // The column is not-null, but the getter returns a boxed Boolean, so an instance that has not
    // been loaded or filled can still yield null here.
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

    public Double getTOriAmount_() {
        return TOriAmount_;
    }

    public void setTOriAmount_(Double TOriAmount_) {
        this.TOriAmount_ = TOriAmount_;
    }

    // Amount_ has a @Describe default of 0.0000, whereas TOriAmount_ and ExRate_ next to it have
    // none, so those two must be filled by the caller.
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

    public void setERPControl_(Integer ERPControl_) {
        this.ERPControl_ = ERPControl_;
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

    public Integer getPrintTimes_() {
        return PrintTimes_;
    }

    // PrintTimes_ defaults to 0 through @Describe; nothing in this class increments it, so callers
    // must set the new count themselves.
    public void setPrintTimes_(Integer printTimes_) {
        PrintTimes_ = printTimes_;
    }

    public String getMakeTB_() {
        return MakeTB_;
    }

    // The setter accepts any string. MakeTBEnum.map() lists the codes MK, DB and DA, and the
    // field's @Describe default is MK.
    public void setMakeTB_(String makeTB_) {
        MakeTB_ = makeTB_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    // A non-empty value set before insert is kept, but onUpdatePost always overwrites it with the
    // handle's user code.
    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    // Both audit hooks overwrite this date, so a value set here lasts only until the next insert
    // or update.
    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    // Kept on insert when non-empty, otherwise filled from the handle; updates never change it.
    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    // Always overwritten on insert and left alone on update.
    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    // Replaced with a new GUID on every insert; onUpdatePost does not regenerate it.
    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public Boolean getInVine_() {
        return InVine_;
    }

    public void setInVine_(Boolean inVine_) {
        InVine_ = inVine_;
    }

    // The Settle_ column is nullable with no default, so this can return null, and unboxing it
    // directly in a condition would throw a NullPointerException.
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

    // ToMK_, ToDA_, ToWK_, ToAB_ and PrepareStatus_ all default to 0 through @Describe, so a new
    // order starts with every one of these statuses at 0 unless the caller sets them.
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

    // MakeToMK_ and AutoMRP_ use the bit literal b'0' as their @Describe default, unlike the
    // numeric defaults on the integer status fields.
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

    // SyncStatus_ defaults to 0 and is stored together with SyncTime_ and SyncResult_, which have
    // no defaults and stay null until set.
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

    // This is the only getter here that wraps its field in Optional. A null RDCode_ comes back as
    // Optional.empty(), so callers must unwrap it instead of comparing the result to null.
    public Optional<String> getRDCode_() {
        return Optional.ofNullable(RDCode_);
    }

    // Stores the raw value, null included; the wrapping happens only in the getter.
    public void setRDCode_(String rDCode_) {
        RDCode_ = rDCode_;
    }

    public String getAddressCode_() {
        return AddressCode_;
    }

    public void setAddressCode_(String addressCode_) {
        AddressCode_ = addressCode_;
    }

    // The constants are the codes expected in MakeTB_; MK matches the field's @Describe default.
    public enum MakeTBEnum {
        MK, DB, DA;

        /**
         * Builds a new map on each call, with each constant's name as both key and value.
         * LinkedHashMap keeps declaration order, so iteration yields MK, DB, DA, for example to
         * fill a selection list.
         */
        public static Map<String, String> map() {
            Map<String, String> map = new LinkedHashMap<>();
            for (MakeTBEnum item : MakeTBEnum.values()) {
                map.put(item.name(), item.name());
            }
            return map;
        }

    }

    // Reads the confirmed BOM lines for partCode in the caller's corporation and returns them as a
    // read-only DataSet. It first looks for a BOM whose header customer is cusCode; only when that
    // finds no rows does it run the same query against headers with a blank customer. For example,
    // with cusCode C01 and no C01 BOM for the part, the rows come from a header whose CusCode_ is
    // blank. If both queries are empty, the empty result of the second query is returned.
    public static DataSet getBOML1(IHandle handle, String cusCode, String partCode) {
        BuildQuery f1 = new BuildQuery(handle);
        // The corporation comes from the handle, not from a parameter, so the lookup never reaches
        // another corporation's BOMs.
        f1.byField("a.CorpNo_", handle.getCorpNo());
        // The part filter is applied to the BOMB table a, and the joins then pull every BOML1 line
        // of each BOM document that contains the part. The rows returned are the lines of those
        // documents, not only rows for partCode itself.
        f1.byField("a.PartCode_", partCode);
        // Only lines with Final_ set to true are returned.
        f1.byField("b.Final_", true);
        f1.byField("h.CusCode_", cusCode);
        // This restricts the lines to BomType_ values of '' or MBOM.
        f1.byParam(String.format("b.BomType_='' or b.BomType_='%s'", "MBOM"));
        // Both queries select the same column list, so callers get the same row shape whichever
        // branch produced the result.
        f1.add("select h.TBNo_,b.PartCode_,b.AssNum_,b.BaseNum_,b.LoseRate_,b.FixedLoss_,b.ProcCode_,b.MainMaterial_,");
        f1.add("b.Unit_,b.Genre_,h.CusCode_,b.Remark_,b.Select_");
        // The %s placeholder receives the table name, so each join names its table through the
        // format argument rather than a literal in the SQL text.
        f1.add("from %s a", "BOMB");
        f1.add("inner join %s b on a.CorpNo_=b.CorpNo_ and a.TBNo_=b.TBNo_", "BOML1");
        f1.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "BOMH");
        // The DataSet is opened read-only, so it is meant for reading and not for writing changes
        // back through it.
        DataSet cdsBOM = f1.openReadonly();
        // no BOM for this customer: fall back to the BOM without a customer
        if (cdsBOM.eof()) {
            // The fallback uses a new BuildQuery with the same corporation, part, Final_ and
            // BomType_ filters as the first query, and differs only in its customer condition.
            BuildQuery f2 = new BuildQuery(handle);
            f2.byField("a.CorpNo_", handle.getCorpNo());
            f2.byField("a.PartCode_", partCode);
            f2.byField("b.Final_", true);
            // Trimming both sides makes a header whose CusCode_ holds only spaces count as blank,
            // the same as an empty string.
            f2.byParam("ltrim(rtrim(h.CusCode_))=''");
            f2.byParam(String.format("b.BomType_='' or b.BomType_='%s'", "MBOM"));
            f2.add("select h.TBNo_,b.PartCode_,b.AssNum_,b.BaseNum_,b.LoseRate_,b.FixedLoss_,b.ProcCode_,b.MainMaterial_,");
            f2.add("b.Unit_,b.Genre_,h.CusCode_,b.Remark_,b.Select_");
            f2.add("from %s a", "BOMB");
            f2.add("inner join %s b on a.CorpNo_=b.CorpNo_ and a.TBNo_=b.TBNo_", "BOML1");
            f2.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "BOMH");
            // cdsBOM is replaced even when the fallback returns no rows, so an empty result means
            // neither a customer-specific BOM nor a blank-customer BOM matched.
            cdsBOM = f2.openReadonly();
        }
        return cdsBOM;
    }

    public Integer getErrorCode_() {
        return ErrorCode_;
    }

    // ErrorCode_ defaults to 0 through @Describe; the setter stores any value unchecked.
    public void setErrorCode_(Integer errorCode_) {
        ErrorCode_ = errorCode_;
    }

    public String getMakeDept_() {
        return MakeDept_;
    }

    public void setMakeDept_(String makeDept_) {
        MakeDept_ = makeDept_;
    }

    public String getCCNo_() {
        return CCNo_;
    }

    public void setCCNo_(String cCNo_) {
        CCNo_ = cCNo_;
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

    // TemplateNo_ is nullable with no default; the setter stores the value as given.
    public void setTemplateNo_(String templateNo_) {
        TemplateNo_ = templateNo_;
    }

}
