/*
 * Maps one header row of the table labelled as retail, retail-return and sales-return bills onto a
 * Java object. The row holds the bill's identity, customer, payment and currency amounts, tax,
 * delivery address, and flags for external sync and accounting transfer, each as a plain field
 * with a getter and setter. Two hooks inherited from CustomEntity fill the company, the audit user
 * and time, an update key and a default transfer state, so callers need not set those before
 * saving. Rows are keyed by company plus bill number, which matches a unique index. Two nested
 * enums give integer codes names by their ordinal position.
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
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.IBillSource;

/**
 * The EntityKey on CorpNo_ and TBNo_, with corpNo set, matches the unique index CorpNo_TBNo, so a
 * bill number identifies a row only within one company and may repeat across companies. The
 * separate unique PRIMARY index covers the generated UID_. The columnList entries use the Java
 * field names, so renaming a field means editing these index lists too. The secondary indexes
 * support lookups by company together with ManageNo_, customer, date or card number.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = Tranb2h.TABLE, indexes = {
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "CorpNo_TBNo", unique = true, columnList = "CorpNo_,TBNo_"),
        @Index(name = "CorpNo_", columnList = "CorpNo_,ManageNo_"),
        @Index(name = "IDX_CO_CU_TB", columnList = "CorpNo_,CusCode_,TBNo_"),
        @Index(name = "CorpNo_TBDate_TBNo", columnList = "CorpNo_,TBDate_,TB_"),
        @Index(name = "IX_CorpNo_CardNo_", columnList = "CorpNo_,CardNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("零售、零售退货、销售退货-单头")
@LastModified(name = "张三", date = "2023-10-18")
public class Tranb2h extends CustomEntity {
    // Referenced by the @Table annotation above, so the physical table name is defined in one
    // place.
    public static final String TABLE = "TranB2H";

    // UID_ is the generated @Id, but the EntityKey above names CorpNo_ and TBNo_ instead, so UID_
    // serves only as a surrogate with its own unique index.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;

    // ID_ is required and 38 characters long, but nothing in this class fills it, so the caller
    // must supply it before insert.
    @Column(name = "单据ID", nullable = false, length = 38)
    private String ID_;

    // Any value set here before insert is discarded, because onInsertPost always overwrites
    // CorpNo_ from the handle's company.
    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "系统单别", nullable = false, length = 4)
    private String TB_;

    // TBNo_ must be unique within a company because of the CorpNo_TBNo index, and no hook
    // generates it.
    @Column(name = "异动单号", nullable = false, length = 20)
    private String TBNo_;

    // TBDate_ is required and has no @Describe default, and neither hook sets it, so the caller
    // must assign the bill date.
    @Column(name = "单据日期", columnDefinition = "datetime", nullable = false)
    private Datetime TBDate_;

    // CusCode_ leads the IDX_CO_CU_TB index after CorpNo_, which supports listing one customer's
    // bills in bill-number order.
    @Column(name = "客户代码", nullable = false, length = 10)
    private String CusCode_;

    @Column(name = "经手人", length = 10)
    private String SalesCode_;

    // OrdType_ falls back to 0 through its @Describe default when not set.
    @Column(name = "订单类别", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer OrdType_;

    @Column(name = "渠道来源", length = 30)
    private String OrderChannel_;

    @Column(name = "店铺编号", length = 30)
    private String ShopCode_;

    // ManageNo_ is indexed together with CorpNo_ under the index named "CorpNo_".
    @Column(name = "自定义编号", length = 200)
    private String ManageNo_;

    @Column(name = "存放仓别", nullable = false, length = 10)
    private String WHCode_;

    @Column(name = "备注", length = 255)
    private String Remark_;

    // Status_, PayType_ and CashType_ are non-null columns with no default, and no hook here fills
    // them, so each insert must set all three.
    @Column(name = "单据状态", nullable = false, length = 11)
    private Integer Status_;

    @Column(name = "付款类别", nullable = false, length = 11)
    private Integer PayType_;

    // CashType_ is held as an enum. The Integer overload of its setter converts a stored code by
    // ordinal, so code 1 becomes 现钞支付.
    @Column(name = "支付类型", nullable = false, length = 11)
    private CashTypeEnum CashType_;

    @Column(name = "付款备注", length = 50)
    private String PayRemark_;

    // The money columns use precision 18 and scale 4, and most default to 0.0000. Profit_ further
    // down uses scale 6 instead.
    @Column(name = "付现金", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CashAmount_;

    @Column(name = "付款金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double PayAmount_;

    @Column(name = "找零金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double GiveAmount_;

    @Column(name = "币别", nullable = false, length = 4)
    private String Currency_;

    // ExRate_ and TOriAmount_ are required and have no default. Nothing in this class derives
    // TOriAmount_ from Amount_ and ExRate_, so the caller computes and sets both.
    @Column(name = "汇率", nullable = false, precision = 18, scale = 4)
    private Double ExRate_;

    @Column(name = "母币金额", nullable = false, precision = 18, scale = 4)
    private Double TOriAmount_;

    @Column(name = "原币金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Amount_;

    @Column(name = "毛利", nullable = false, precision = 18, scale = 6)
    @Describe(def = "0.000000")
    private Double Profit_;

    // Final_ and Settle_ are Boolean columns of length 1 without a default. Final_ is non-null, so
    // it must be set on insert.
    @Column(name = "确认否", nullable = false, length = 1)
    private Boolean Final_;

    @Column(name = "税金", nullable = false, precision = 18, scale = 4)
    private Double Tax_;

    @Column(name = "税率", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TaxRate_;

    // CardNo_ is indexed with CorpNo_ by IX_CorpNo_CardNo_, which lets bills be found by card
    // within one company.
    @Column(name = "会员卡号", length = 20)
    private String CardNo_;

    @Column(name = "积分抵现", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double WorthCash_;

    @Column(name = "退货单号", length = 20)
    private String CusBGNo_;

    @Column(name = "物流单号", length = 100)
    private String FastMail_;

    @Column(name = "物流公司", length = 30)
    private String Logistics_;

    @Column(name = "物流通知", length = 100)
    private String LogisticsNotice_;

    // The field keeps the spelling Wight_, and that name is what the persistence layer sees. It
    // defaults to 0.0000 and may not be null.
    @Column(name = "重量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Wight_;

    // ERPControl_ is a non-null integer that defaults to 0 when not given.
    @Column(name = "ERP同步状态", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer ERPControl_;

    @Column(name = "历史结余", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double HistAmount_;

    @Column(name = "刷卡金额", precision = 18, scale = 4)
    private Double BankAmount_;

    @Column(name = "代收金额", precision = 18, scale = 4)
    private Double FastAmount_;

    @Column(name = "代收企业", length = 10)
    private String FastCorpNo_;

    @Column(name = "刷卡帐户", length = 30)
    private String BankName_;

    // PrintTimes_ starts at 0 through its default, and nothing in this class increments it.
    @Column(name = "打印次数", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer PrintTimes_;

    // The four audit fields and UpdateKey_ are non-null without @Describe defaults. They are
    // satisfied on insert because onInsertPost assigns all of them.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    @Column(name = "更新ID", nullable = false, length = 38)
    private String UpdateKey_;

    @Column(name = "ERPID_", length = 38)
    private String ERPID_;

    @Column(name = "优惠合计", precision = 18, scale = 4)
    private Double TDisAcount_;

    @Column(name = "其它优惠", precision = 18, scale = 4)
    private Double OtherDiscount_;

    @Column(name = "优惠卷额", precision = 18, scale = 4)
    private Double CouponAmount_;

    @Column(name = "优惠卷号", length = 20)
    private String CouponNo_;

    @Column(name = "仓别代码", length = 10)
    private String CWCode_;

    @Column(name = "收款否", length = 1)
    private Boolean Settle_;

    @Column(name = "Jifen_", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Jifen_;

    @Column(name = "收货客户", length = 10)
    private String RecCode_;

    @Column(name = "运费", precision = 18, scale = 4)
    private Double PostFee_;

    // The default b'0' is a MySQL bit literal, so a new row is unlocked (false) unless the caller
    // sets lock_. ToCost_ uses the same default.
    @Column(name = "锁定", nullable = false, length = 1)
    @Describe(def = "b'0'")
    private Boolean lock_;

    @Column(name = "当前签核人员", length = 10)
    private String FlowUser_;

    @Column(name = "签核人员列表", length = 200)
    private String FlowList_;

    @Column(name = "会计凭证单号", length = 20)
    private String ToAccNo_;

    // ToAcc_ defaults to 0 and ToAccNo_ is nullable, so a new row starts with no accounting
    // voucher number recorded.
    @Column(name = "抛转否", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer ToAcc_;

    @Column(name = "临时会员卡", length = 10)
    private String Temp_CardNo;

    // Area1_ to Area5_ hold the address levels labelled province, city, county, town and street,
    // and Address_ holds the detailed address. All of them are optional.
    @Column(name = "省", length = 100)
    private String Area1_;

    @Column(name = "市", length = 100)
    private String Area2_;

    @Column(name = "县", length = 100)
    private String Area3_;

    @Column(name = "镇", length = 100)
    private String Area4_;

    @Column(name = "街", length = 512)
    private String Area5_;

    @Column(name = "详细地址", length = 512)
    private String Address_;

    @Column(name = "收货电话", length = 256)
    private String Tel_;

    @Column(name = "收货人员", length = 256)
    private String Contact_;

    @Column(name = "同步时间", columnDefinition = "datetime")
    private Datetime SyncTime_;

    @Column(name = "同步结果", length = 255)
    private String SyncResult_;

    // The column label defines SyncStatus_ codes as 0 pending, 1 synced and 2 failed. The default
    // of 0 means new rows start as pending sync, while SyncTime_ and SyncResult_ stay null until
    // filled.
    @Column(name = "同步状态 0：待同步 1已同步 2同步失败", length = 11)
    @Describe(def = "0")
    private Integer SyncStatus_;

    @Column(name = "成本中心", length = 10)
    private String CostCorpNo_;

    @Column(name = "奇门货主编码", length = 30)
    private String OwnerCode_;

    @Column(name = "奇门OAID", length = 128)
    private String QimenOaid_;

    @Column(name = "发货单编号", length = 20)
    private String OutOrderCode_;

    @Column(name = "结账单号", length = 20)
    private String BillNo_;

    // ToBill_ is required and has no @Describe default. onInsertPost fills it with 待抛转 only when
    // it is still null at insert time.
    @Column(name = "对账抛转否", nullable = false, length = 11)
    private IBillSource.ToBillTypeEnum ToBill_;

    @Column(name = "包装金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxAmount_;

    @Column(name = "是否进行成本审核", nullable = false, length = 1)
    @Describe(def = "b'0'")
    private Boolean ToCost_;

    // RDCode_ is nullable, which is why its getter wraps the value in an Optional rather than
    // returning it directly.
    @Column(name = "收发类别", length = 20)
    private String RDCode_;

    @Column(name = "二维码", length = 30)
    private String QRCode_;

    // 支付类型
    public enum CashTypeEnum {

        /**
         * Constant order is the integer code, because setCashType_(Integer) indexes values().
         * Reordering these constants changes what stored codes mean, while adding one at the end
         * extends the valid range.
         */
        无, // 0
        现钞支付, // 1
        扫码支付, // 2
    }

    // 付款类型
    public enum PayTypeEnum {

        /**
         * The trailing comments give each constant's ordinal, 0 to 2, which is the code used when
         * converting by position.
         */
        现金, // 0
        月结, // 1
        预付款; // 2
    }

    // Insert hook that stamps ownership and audit data, so a caller only needs to fill the
    // business fields before saving a new row.
    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first, so the assignments below take precedence over anything it sets
        // for the same fields.
        super.onInsertPost(handle);
        // The company always comes from the handle, which ties the new row to the caller's company
        // and makes CorpNo_ part of the key without the caller supplying it.
        this.setCorpNo_(handle.getCorpNo());
        // On a new row the creator and the last updater are the same user, and both timestamps are
        // taken at insert time.
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        // UpdateKey_ gets a fresh GUID only here. onUpdatePost leaves it alone, so it keeps its
        // insert-time value unless a caller changes it.
        this.setUpdateKey_(Utils.newGuid());
        // Only a null is replaced, so a caller that set a transfer state before insert keeps its
        // own value.
        if (this.ToBill_ == null) {
            this.setToBill_(IBillSource.ToBillTypeEnum.待抛转);
        }
    }

    // Update hook that refreshes only UpdateUser_ and UpdateDate_. The creator fields, CorpNo_ and
    // UpdateKey_ keep their stored values.
    @Override
    public void onUpdatePost(IHandle handle) {
        // The base hook runs first, then the update user and time are overwritten from the handle.
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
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

    // Has an effect only on rows not saved through the insert hook, since onInsertPost replaces
    // this value from the handle.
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

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    public Integer getOrdType_() {
        return OrdType_;
    }

    public void setOrdType_(Integer ordType_) {
        OrdType_ = ordType_;
    }

    public String getOrderChannel_() {
        return OrderChannel_;
    }

    public void setOrderChannel_(String orderChannel_) {
        OrderChannel_ = orderChannel_;
    }

    public String getShopCode_() {
        return ShopCode_;
    }

    public void setShopCode_(String shopCode_) {
        ShopCode_ = shopCode_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public String getWHCode_() {
        return WHCode_;
    }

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

    public Integer getPayType_() {
        return PayType_;
    }

    public void setPayType_(Integer payType_) {
        PayType_ = payType_;
    }

    public CashTypeEnum getCashType_() {
        return CashType_;
    }

    public void setCashType_(CashTypeEnum cashType_) {
        this.CashType_ = cashType_;
    }

    // Converts an ordinal code to a constant. For example, 2 gives 扫码支付. A code below 0 or above 2
    // throws ArrayIndexOutOfBoundsException, and a null argument throws NullPointerException when
    // it is unboxed.
    public void setCashType_(Integer cashType_) {
        this.CashType_ = CashTypeEnum.values()[cashType_];
    }

    public String getPayRemark_() {
        return PayRemark_;
    }

    public void setPayRemark_(String payRemark_) {
        PayRemark_ = payRemark_;
    }

    public Double getCashAmount_() {
        return CashAmount_;
    }

    public void setCashAmount_(Double cashAmount_) {
        CashAmount_ = cashAmount_;
    }

    public Double getPayAmount_() {
        return PayAmount_;
    }

    public void setPayAmount_(Double payAmount_) {
        PayAmount_ = payAmount_;
    }

    public Double getGiveAmount_() {
        return GiveAmount_;
    }

    public void setGiveAmount_(Double giveAmount_) {
        GiveAmount_ = giveAmount_;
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

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public Double getProfit_() {
        return Profit_;
    }

    public void setProfit_(Double profit_) {
        Profit_ = profit_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Double getTax_() {
        return Tax_;
    }

    public void setTax_(Double tax_) {
        Tax_ = tax_;
    }

    public Double getTaxRate_() {
        return TaxRate_;
    }

    public void setTaxRate_(Double taxRate_) {
        TaxRate_ = taxRate_;
    }

    public String getCardNo_() {
        return CardNo_;
    }

    public void setCardNo_(String cardNo_) {
        CardNo_ = cardNo_;
    }

    public Double getWorthCash_() {
        return WorthCash_;
    }

    public void setWorthCash_(Double worthCash_) {
        WorthCash_ = worthCash_;
    }

    public String getCusBGNo_() {
        return CusBGNo_;
    }

    public void setCusBGNo_(String cusBGNo_) {
        CusBGNo_ = cusBGNo_;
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

    public String getLogisticsNotice_() {
        return LogisticsNotice_;
    }

    public void setLogisticsNotice_(String logisticsNotice_) {
        LogisticsNotice_ = logisticsNotice_;
    }

    public Double getWight_() {
        return Wight_;
    }

    public void setWight_(Double wight_) {
        Wight_ = wight_;
    }

    public Integer getERPControl_() {
        return ERPControl_;
    }

    public void setERPControl_(Integer ERPControl_) {
        this.ERPControl_ = ERPControl_;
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

    public String getBankName_() {
        return BankName_;
    }

    public void setBankName_(String bankName_) {
        BankName_ = bankName_;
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

    // Both the insert and update hooks overwrite this with the handle's user, so a value set here
    // is kept only outside those hooks.
    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    // Both hooks replace this with a new Datetime, so a caller's value does not reach storage
    // through them.
    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    // onInsertPost overwrites AppUser_ and AppDate_, so these setters matter only when rows are
    // built without that hook.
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

    // onInsertPost replaces this with a new GUID, so a caller-set key survives only on updates.
    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public String getERPID_() {
        return ERPID_;
    }

    public void setERPID_(String ERPID_) {
        this.ERPID_ = ERPID_;
    }

    public Double getTDisAcount_() {
        return TDisAcount_;
    }

    public void setTDisAcount_(Double TDisAcount_) {
        this.TDisAcount_ = TDisAcount_;
    }

    public Double getOtherDiscount_() {
        return OtherDiscount_;
    }

    public void setOtherDiscount_(Double otherDiscount_) {
        OtherDiscount_ = otherDiscount_;
    }

    public Double getCouponAmount_() {
        return CouponAmount_;
    }

    public void setCouponAmount_(Double couponAmount_) {
        CouponAmount_ = couponAmount_;
    }

    public String getCouponNo_() {
        return CouponNo_;
    }

    public void setCouponNo_(String couponNo_) {
        CouponNo_ = couponNo_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String CWCode_) {
        this.CWCode_ = CWCode_;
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

    public String getRecCode_() {
        return RecCode_;
    }

    public void setRecCode_(String recCode_) {
        RecCode_ = recCode_;
    }

    public Double getPostFee_() {
        return PostFee_;
    }

    public void setPostFee_(Double postFee_) {
        PostFee_ = postFee_;
    }

    public Boolean getLock_() {
        return lock_;
    }

    public void setLock_(Boolean lock_) {
        this.lock_ = lock_;
    }

    public String getFlowUser_() {
        return FlowUser_;
    }

    public void setFlowUser_(String flowUser_) {
        FlowUser_ = flowUser_;
    }

    public String getFlowList_() {
        return FlowList_;
    }

    public void setFlowList_(String flowList_) {
        FlowList_ = flowList_;
    }

    public String getToAccNo_() {
        return ToAccNo_;
    }

    public void setToAccNo_(String toAccNo_) {
        ToAccNo_ = toAccNo_;
    }

    public Integer getToAcc_() {
        return ToAcc_;
    }

    public void setToAcc_(Integer toAcc_) {
        ToAcc_ = toAcc_;
    }

    public String getTemp_CardNo() {
        return Temp_CardNo;
    }

    public void setTemp_CardNo(String temp_CardNo) {
        Temp_CardNo = temp_CardNo;
    }

    public String getArea1_() {
        return Area1_;
    }

    public void setArea1_(String area1_) {
        Area1_ = area1_;
    }

    public String getArea2_() {
        return Area2_;
    }

    public void setArea2_(String area2_) {
        Area2_ = area2_;
    }

    public String getArea3_() {
        return Area3_;
    }

    public void setArea3_(String area3_) {
        Area3_ = area3_;
    }

    public String getArea4_() {
        return Area4_;
    }

    public void setArea4_(String area4_) {
        Area4_ = area4_;
    }

    public String getArea5_() {
        return Area5_;
    }

    public void setArea5_(String area5_) {
        Area5_ = area5_;
    }

    public String getAddress_() {
        return Address_;
    }

    public void setAddress_(String address_) {
        Address_ = address_;
    }

    public String getTel_() {
        return Tel_;
    }

    public void setTel_(String tel_) {
        Tel_ = tel_;
    }

    public String getContact_() {
        return Contact_;
    }

    public void setContact_(String contact_) {
        Contact_ = contact_;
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

    public String getOwnerCode_() {
        return OwnerCode_;
    }

    public void setOwnerCode_(String ownerCode_) {
        OwnerCode_ = ownerCode_;
    }

    public String getQimenOaid_() {
        return QimenOaid_;
    }

    public void setQimenOaid_(String qimenOaid_) {
        QimenOaid_ = qimenOaid_;
    }

    public String getOutOrderCode_() {
        return OutOrderCode_;
    }

    public void setOutOrderCode_(String outOrderCode_) {
        OutOrderCode_ = outOrderCode_;
    }

    public String getBillNo_() {
        return BillNo_;
    }

    public void setBillNo_(String billNo_) {
        BillNo_ = billNo_;
    }

    public IBillSource.ToBillTypeEnum getToBill_() {
        return ToBill_;
    }

    // A non-null value set before insert survives onInsertPost. Leaving it null yields 待抛转.
    public void setToBill_(IBillSource.ToBillTypeEnum toBill_) {
        ToBill_ = toBill_;
    }

    public Double getBoxAmount_() {
        return BoxAmount_;
    }

    public void setBoxAmount_(Double boxAmount_) {
        BoxAmount_ = boxAmount_;
    }

    public Boolean getToCost_() {
        return ToCost_;
    }

    public void setToCost_(Boolean toCost_) {
        ToCost_ = toCost_;
    }

    // Unlike the other getters, this returns Optional.empty() when RDCode_ is null instead of
    // returning null.
    public Optional<String> getRDCode_() {
        return Optional.ofNullable(RDCode_);
    }

    // Accepts null, which the getter then reports as an empty Optional.
    public void setRDCode_(String rDCode_) {
        RDCode_ = rDCode_;
    }

    public String getQRCode_() {
        return QRCode_;
    }

    public void setQRCode_(String QRCode_) {
        this.QRCode_ = QRCode_;
    }
}
