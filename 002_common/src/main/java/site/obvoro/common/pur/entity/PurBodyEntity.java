/*
 * Maps one line of a purchase order to the MySQL table purb. It declares the table's columns,
 * indexes and business key, and gives a plain getter and setter for each column. Rows carry a
 * generated UID_ but are keyed by company, order number and line number, and the unique index
 * IX_PurB_0 enforces that same triple. On insert, onInsertPost stamps the current company and a
 * fresh update key, so callers need set neither. The nested PurbEntity reuses every column but
 * keys rows by part code instead of line number and asks for Redis caching.
 */
package site.obvoro.common.pur.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
 * The EntityKey triple CorpNo_, TBNo_, It_ is the same column list as the unique index IX_PurB_0.
 * The other indexes serve three lookups: an order's lines filtered by the Final_ and Finish_
 * flags, lines by part code, and lines linked to a sales order line through ODNo_ and ODIt_.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = PurBodyEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_PurB_0", columnList = "CorpNo_,TBNo_,It_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_,Final_,Finish_"),
        @Index(name = "IX_PartCode_", columnList = "CorpNo_,PartCode_"),
        @Index(name = "Ix_OrderNo", columnList = "CorpNo_,ODNo_,ODIt_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("采购单身")
public class PurBodyEntity extends CustomEntity {

    // The @Table annotation reads the table name from this constant, so other code should refer to
    // TABLE rather than repeat the literal.
    public static final String TABLE = "purb";

    // Surrogate key generated on insert and unique through the PRIMARY index. The business key
    // used by EntityKey is CorpNo_, TBNo_, It_, not this column.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // Overwritten in onInsertPost with the handle's company, so any value set before insert is
    // replaced.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "采购单号", length = 20, nullable = false)
    private String TBNo_;
    // Line number within the order; combined with CorpNo_ and TBNo_ it must be unique.
    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "供应商料号", length = 18)
    private String SupPart_;
    @Column(name = "品名", length = 100, nullable = false)
    private String Desc_;
    @Column(name = "规格", length = 250)
    private String Spec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    // The quantity columns Num_, SpareNum_, InNum_, SpareIn_, RetNum_ and ReqNum_ all keep four
    // decimals. Only SpareNum_ may be null, and ReqNum_ also declares a default of zero through
    // @Describe.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;
    @Column(name = "备品数量", precision = 18, scale = 4)
    private Double SpareNum_;
    @Column(name = "进货数量", precision = 18, scale = 4, nullable = false)
    private Double InNum_;
    @Column(name = "已进备品", precision = 18, scale = 4, nullable = false)
    private Double SpareIn_;
    @Column(name = "退货数量", precision = 18, scale = 4, nullable = false)
    private Double RetNum_;
    @Column(name = "请购数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double ReqNum_;
    @Column(name = "仓别", length = 10)
    private String CWCode_;
    @Column(name = "上次交易价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double LastUP_;
    // GoodUP_ and Discount_ keep six decimals, while OriUP_ and OriAmount_ keep four. Discount_
    // declares a default of 1.000000 and GoodUP_ a default of zero.
    @Column(name = "牌价", precision = 18, scale = 6, nullable = false)
    @Describe(def = "0.000000")
    private Double GoodUP_;
    @Column(name = "折数", precision = 18, scale = 6, nullable = false)
    @Describe(def = "1.000000")
    private Double Discount_;
    @Column(name = "原币单价", precision = 18, scale = 4, nullable = false)
    private Double OriUP_;
    @Column(name = "原币金额", precision = 18, scale = 4, nullable = false)
    private Double OriAmount_;
    @Column(name = "单价控制", length = 11)
    private Integer UPControl_;
    @Column(name = "备注", length = 200)
    private String Remark_;
    // Final_ is a boolean flag while Finish_ is an integer status. Both follow TBNo_ in the index
    // named CorpNo_, so queries that filter one order's lines by them can use that index.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    @Column(name = "结案否", length = 11, nullable = false)
    private Integer Finish_;
    // Dates use the framework's Datetime type with an explicit datetime column definition.
    // ReceiveDate_ is required, while LastInDate_ and ApprovalTime_ may be null.
    @Column(name = "订单交期", nullable = false, columnDefinition = "datetime")
    private Datetime ReceiveDate_;
    // Two accessor pairs, getReturn_/setReturn_ and getIsReturn_/setIsReturn_, both read and write
    // this one field.
    @Column(name = "已转供应商之订单", length = 1)
    private Boolean IsReturn_;
    @Column(name = "供应商受订状态", length = 11, nullable = false)
    private Integer SupAccept_;
    @Column(name = "副单位", length = 4)
    private String Unit1_;
    // Secondary-unit group: Unit1_ may be null, Rate1_ (six decimals) and Num1_ are required, and
    // BoxOriUP_ and BoxOriAmount_ are optional with declared zero defaults.
    @Column(name = "包装量", precision = 18, scale = 6, nullable = false)
    private Double Rate1_;
    @Column(name = "件数", precision = 18, scale = 4, nullable = false)
    private Double Num1_;
    // Required column that onInsertPost fills with a new GUID on every insert.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    @Column(name = "采购进度", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Process_;
    // Declares a default of 1 for this required flag; ApprovalUser_ and ApprovalTime_ below are
    // optional.
    @Column(name = "审核", length = 1, nullable = false)
    @Describe(def = "1")
    private Boolean Approval_;
    @Column(name = "最近进货日期", columnDefinition = "datetime")
    private Datetime LastInDate_;
    @Column(name = "结案备注", length = 100)
    private String FinishRemark_;
    @Column(name = "副单位单价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxOriUP_;
    @Column(name = "副单位金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxOriAmount_;
    @Column(name = "订单管理编号", length = 30)
    private String ODManageNo_;
    // ODNo_ and ODIt_ link the line to a sales order line and are indexed together with CorpNo_
    // under Ix_OrderNo.
    @Column(name = "销售订单号", length = 20)
    private String ODNo_;
    @Column(name = "销售单序", length = 11)
    private Integer ODIt_;
    @Column(name = "审核人员", length = 10)
    private String ApprovalUser_;
    @Column(name = "审核时间", columnDefinition = "datetime")
    private Datetime ApprovalTime_;
    // CDNo_ and CDIt_ link the line to a quotation line; CDIt_ declares a default of 0.
    @Column(name = "报价单号", length = 20)
    private String CDNo_;
    @Column(name = "报价单序", length = 11)
    @Describe(def = "0")
    private Integer CDIt_;

    // Calls super first, then forces CorpNo_ to the handle's company and assigns a new UpdateKey_.
    // Because both assignments come after super, they replace whatever the caller or the parent
    // hook left in those fields. Every inserted row therefore gets its own UpdateKey_, as the
    // not-null column requires.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setUpdateKey_(Utils.newGuid());
    }

    // Same columns as purb but a different EntityKey, CorpNo_, TBNo_ and PartCode_, with Redis as
    // the cache level. Lookups through this class address a line by part code within an order
    // rather than by line number.
    @EntityKey(fields = { "CorpNo_", "TBNo_", "PartCode_" }, corpNo = true, cache = CacheLevelEnum.Redis)
    public static class PurbEntity extends PurBodyEntity {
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

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getSupPart_() {
        return SupPart_;
    }

    public void setSupPart_(String supPart_) {
        SupPart_ = supPart_;
    }

    public String getDesc_() {
        return Desc_;
    }

    public void setDesc_(String desc_) {
        Desc_ = desc_;
    }

    public String getSpec_() {
        return Spec_;
    }

    public void setSpec_(String spec_) {
        Spec_ = spec_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Double getSpareNum_() {
        return SpareNum_;
    }

    public void setSpareNum_(Double spareNum_) {
        SpareNum_ = spareNum_;
    }

    public Double getInNum_() {
        return InNum_;
    }

    public void setInNum_(Double inNum_) {
        InNum_ = inNum_;
    }

    public Double getSpareIn_() {
        return SpareIn_;
    }

    public void setSpareIn_(Double spareIn_) {
        SpareIn_ = spareIn_;
    }

    public Double getRetNum_() {
        return RetNum_;
    }

    public void setRetNum_(Double retNum_) {
        RetNum_ = retNum_;
    }

    public Double getReqNum_() {
        return ReqNum_;
    }

    public void setReqNum_(Double reqNum_) {
        ReqNum_ = reqNum_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String cWCode_) {
        CWCode_ = cWCode_;
    }

    public Double getLastUP_() {
        return LastUP_;
    }

    public void setLastUP_(Double lastUP_) {
        LastUP_ = lastUP_;
    }

    public Double getGoodUP_() {
        return GoodUP_;
    }

    public void setGoodUP_(Double goodUP_) {
        GoodUP_ = goodUP_;
    }

    public Double getDiscount_() {
        return Discount_;
    }

    public void setDiscount_(Double discount_) {
        Discount_ = discount_;
    }

    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
    }

    public Double getOriAmount_() {
        return OriAmount_;
    }

    public void setOriAmount_(Double oriAmount_) {
        OriAmount_ = oriAmount_;
    }

    public Integer getUPControl_() {
        return UPControl_;
    }

    public void setUPControl_(Integer uPControl_) {
        UPControl_ = uPControl_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Integer getFinish_() {
        return Finish_;
    }

    public void setFinish_(Integer finish_) {
        Finish_ = finish_;
    }

    public Datetime getReceiveDate_() {
        return ReceiveDate_;
    }

    public void setReceiveDate_(Datetime receiveDate_) {
        ReceiveDate_ = receiveDate_;
    }

    // Reads IsReturn_, the same field as getIsReturn_.
    public Boolean getReturn_() {
        return IsReturn_;
    }

    // Writes IsReturn_, the same field as setIsReturn_.
    public void setReturn_(Boolean return_) {
        IsReturn_ = return_;
    }

    public Integer getSupAccept_() {
        return SupAccept_;
    }

    public void setSupAccept_(Integer supAccept_) {
        SupAccept_ = supAccept_;
    }

    public String getUnit1_() {
        return Unit1_;
    }

    public void setUnit1_(String unit1_) {
        Unit1_ = unit1_;
    }

    public Double getRate1_() {
        return Rate1_;
    }

    public void setRate1_(Double rate1_) {
        Rate1_ = rate1_;
    }

    public Double getNum1_() {
        return Num1_;
    }

    public void setNum1_(Double num1_) {
        Num1_ = num1_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public Integer getProcess_() {
        return Process_;
    }

    public void setProcess_(Integer process_) {
        Process_ = process_;
    }

    public Boolean getApproval_() {
        return Approval_;
    }

    public void setApproval_(Boolean approval_) {
        Approval_ = approval_;
    }

    public Datetime getLastInDate_() {
        return LastInDate_;
    }

    public void setLastInDate_(Datetime lastInDate_) {
        LastInDate_ = lastInDate_;
    }

    public String getFinishRemark_() {
        return FinishRemark_;
    }

    public void setFinishRemark_(String finishRemark_) {
        FinishRemark_ = finishRemark_;
    }

    public Boolean getIsReturn_() {
        return IsReturn_;
    }

    public void setIsReturn_(Boolean isReturn_) {
        IsReturn_ = isReturn_;
    }

    public Double getBoxOriUP_() {
        return BoxOriUP_;
    }

    public void setBoxOriUP_(Double boxOriUP_) {
        BoxOriUP_ = boxOriUP_;
    }

    public Double getBoxOriAmount_() {
        return BoxOriAmount_;
    }

    public void setBoxOriAmount_(Double boxOriAmount_) {
        BoxOriAmount_ = boxOriAmount_;
    }

    public String getODManageNo_() {
        return ODManageNo_;
    }

    public void setODManageNo_(String oDManageNo_) {
        ODManageNo_ = oDManageNo_;
    }

    public String getODNo_() {
        return ODNo_;
    }

    public void setODNo_(String oDNo_) {
        ODNo_ = oDNo_;
    }

    public Integer getODIt_() {
        return ODIt_;
    }

    public void setODIt_(Integer oDIt_) {
        ODIt_ = oDIt_;
    }

    public String getApprovalUser_() {
        return ApprovalUser_;
    }

    public void setApprovalUser_(String approvalUser_) {
        ApprovalUser_ = approvalUser_;
    }

    public Datetime getApprovalTime_() {
        return ApprovalTime_;
    }

    public void setApprovalTime_(Datetime approvalTime_) {
        ApprovalTime_ = approvalTime_;
    }

    public String getCDNo_() {
        return CDNo_;
    }

    public void setCDNo_(String cDNo_) {
        CDNo_ = cDNo_;
    }

    public Integer getCDIt_() {
        return CDIt_;
    }

    public void setCDIt_(Integer cDIt_) {
        CDIt_ = cDIt_;
    }

}
