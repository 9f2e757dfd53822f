/*
 * Maps one order header of the MySQL table "tranoch" to a Java object. The header holds the
 * order's identity, customer and salesperson, recipient address, logistics data, status flags,
 * amounts and audit stamps. Class-level annotations declare the indexes, and @Describe declares
 * default values for many columns. Each field has a getter and setter that pass the value straight
 * through, with no validation, conversion or null handling. Because the class is also a Spring
 * @Component that extends CustomEntity, instances can be obtained from the container as well as
 * created with new.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * The index list sets the uniqueness rules: UID_ is unique, and TBNo_ only needs to be unique
 * within one company (CorpNo_). Two companies may reuse the same order number, but a repeated
 * TBNo_ inside one company fails the CorpNo_TBNo_ index. Every secondary index starts with
 * CorpNo_, so lookups by date, management number or shipment code are indexed only when the
 * company is part of the filter.
 */
@Component
@Entity
@Table(name = "tranoch", indexes = {
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"),  // 主键索引
        @Index(name = "CorpNo_TBNo_", unique = true, columnList = "CorpNo_,TBNo_"),
        @Index(name = "CorpNo_TBDate_", columnList = "CorpNo_,TBDate_"),
        @Index(name = "CorpNo_ManageNo_", columnList = "CorpNo_,ManageNo_"),
        @Index(name = "CorpNo_OutOrderCode_", columnList = "CorpNo_,OutOrderCode_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("网单单头表")
public class Tranoch extends CustomEntity {
    //主键UID
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // Company code, required and up to 10 characters. It is the leading column of every
    // non-primary index, so it scopes the order number and all indexed searches.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    // System order category code, up to 4 characters and required. It is not part of any declared
    // index, so it does not affect uniqueness.
    @Column(name = "系统单别", length = 4, nullable = false)
    private String TB_;
    // Order number, up to 20 characters. Together with CorpNo_ it forms the declared unique
    // business key.
    @Column(name = "订单单号", length = 20, nullable = false)
    private String TBNo_;
    //管理编号
    @Column(name = "管理编号", length = 200, nullable = false)
    private String ManageNo_;
    //发货单编号
    @Column(name = "发货单编号", length = 128)
    private String OutOrderCode_;
    // Document date, stored as a datetime and required. It is indexed together with CorpNo_, which
    // supports date-range listings within a company.
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    @Column(name = "不再使用_订单来源（0、自建1、天猫2、淘宝3、京东4、微信5、其它）", length = 11)
    @Describe(def = "0")
    private Integer OrdType_;
    // Channel the order came from, free text of up to 30 characters with no default.
    @Column(name = "渠道来源", length = 30)
    private String OrderChannel_;
    // Shop code and shop name (next field) are independent columns of up to 30 characters each,
    // and nothing here keeps them consistent with each other.
    @Column(name = "店铺编号", length = 30)
    private String ShopCode_;
    @Column(name = "订单来源店铺", length = 30)
    private String ShopName_;
    // The label encodes 0 as wholesale and 1 as retail, so false (the declared default) means
    // wholesale and true means retail. Note that the accessors drop the "Is" prefix.
    @Column(name = "销售类别(0、批发1、零售)", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean IsBE_;
    // Customer code, required and limited to 10 characters, like the salesperson code below.
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;
    @Column(name = "会员卡号", length = 10)
    private String CardNo_;
    // Salesperson code, required, up to 10 characters.
    @Column(name = "业务人员", length = 10, nullable = false)
    private String SalesCode_;
    /*
    0：总部发货
    1：厂家发货
    2：店家发货
     */
    @Column(name = "发货类型（0、总部发货1、厂家发货2、店家发货）", length = 10, nullable = false)
    @Describe(def = "0")
    private String DeliverType_;
    //放入代发供应商代码
    @Column(name = "代发供应商", length = 10)
    private String ProxySupCode_;
    //放入代发客户代码
    @Column(name = "代发客户", length = 10)
    private String ProxyCusCode_;
    //代发帐套
    @Column(name = "代发帐套", length = 10)
    private String ProxyCorpNo_;
    // Recipient name and the two phone fields allow up to 512 characters each and may be null,
    // unlike the address parts below.
    @Column(name = "收货人员", length = 512)
    private String Contact_;
    @Column(name = "收货电话", length = 512)
    private String Mobile_;
    @Column(name = "电话号码", length = 512)
    private String Tel_;
    // Area1_ to Area4_ hold province, city, county and street, each required and up to 100
    // characters. A null in any of them violates the declared NOT NULL on write, so callers must
    // supply at least an empty value.
    @Column(name = "省份", length = 100, nullable = false)
    private String Area1_;
    @Column(name = "城市", length = 100, nullable = false)
    private String Area2_;
    @Column(name = "县城", length = 100, nullable = false)
    private String Area3_;
    @Column(name = "街道", length = 100, nullable = false)
    private String Area4_;
    // Area5_ is the required address line of up to 512 characters. The optional Address_ below has
    // the same length and holds a detailed address.
    @Column(name = "地址", length = 512, nullable = false)
    private String Area5_;
    @Column(name = "详细地址", length = 512)
    private String Address_;
    //奇门货主编码
    @Column(name = "奇门货主编码", length = 30)
    private String OwnerCode_;
    //奇门OAID
    @Column(name = "奇门OAID", length = 128)
    private String QimenOaid_;
    // Logistics company code (10 characters), carrier outlet name (30) and tracking number (100,
    // next fields) are all optional.
    @Column(name = "物流公司代码", length = 10)
    private String LogisticsCode_;
    @Column(name = "物流网点名称", length = 30)
    private String Logistics_;
    @Column(name = "发货快递单号", length = 100)
    private String FastMail_;
    // Marks whether the downstream party ships the goods itself; defaults to false and is
    // required.
    @Column(name = "（下游）自行发货", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Selfdelivery_;
    @Column(name = "订单备注", length = 200)
    private String Remark_;
    //单据状态
    @Column(name = "单据状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Status_;
    // Order total, declared with 18 digits and 4 decimals and a default of 0.0000. It is held in
    // Java as a Double, so the in-memory value is binary floating point while the column keeps 4
    // decimal places.
    @Column(name = "单据总额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double TOriAmount_;
    // Final_, TossSal_, TossPur_ and TossAcc_ are required flags defaulting to false. By their
    // labels they record confirmation and whether a sales, purchase or receivable document has
    // been generated.
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;
    @Column(name = "生成销（零）售单", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean TossSal_;
    @Column(name = "生成进货单", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean TossPur_;
    @Column(name = "生成应收（减少）单", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean TossAcc_;
    // Unlike the three generation flags above, this notice flag is nullable, though it still
    // defaults to false.
    @Column(name = "转网单通知单", length = 1)
    @Describe(def = "0")
    private Boolean ToNotice_;
    //0：待备货
    //1：已发货
    //2：已收货
    @Column(name = "收货状态(0、待备货1、已发货2、已收货)", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Receiving_;
    // Image count and image URL are independent fields, and the URL uses a text column with no
    // declared length. Nothing here keeps the count equal to the number of URLs.
    @Column(name = "图片数量", length = 11)
    private Integer ImageNum_;
    @Column(name = "图片地址", columnDefinition = "text")
    private String ImageUrl_;
    // UpdateUser_/UpdateDate_ and AppUser_/AppDate_ (creator and creation time) are all required.
    // These accessors do not stamp them, so whoever saves the entity must fill them in.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // DeadLine_ is required, while ShipDeadLine_ below may be null.
    @Column(name = "截止时间", nullable = false, columnDefinition = "datetime")
    private Datetime DeadLine_;
    @Column(name = "发货截止时间", columnDefinition = "datetime")
    private Datetime ShipDeadLine_;
    // Return reason, optional free text of up to 200 characters.
    @Column(name = "退货原因", length = 200)
    private String Reason_;
    // Tracking-number sync state with codes 0 not synced, 1 synced and 2 failed; the default is 0.
    // The Integer type allows other values, and nothing here rejects them.
    @Column(name = "同步物流到云起状态（0、未同步、1、已同步、2同步失败）", length = 11)
    @Describe(def = "0")
    private Integer SynFastMail_;
    // Payment flag, required and defaulting to false. Its accessors are named getPay_/setPay_.
    @Column(name = "是否已付款", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean IsPay_;
    // Up to 200 characters. The column label calls it a seller remark.
    @Column(name = "卖家备注", length = 200)
    private String BuyerMessage_;
    // The only Boolean flag in this entity whose declared default is 1 (true), so orders count as
    // verified unless this is set otherwise.
    @Column(name = "是否审核", length = 1, nullable = false)
    @Describe(def = "1")
    private Boolean IsVerify_;
    // Lock flag, nullable with a default of false. Readers should treat null the same way callers
    // expect the default to behave.
    @Column(name = "是否被锁定，默认为否", length = 1)
    @Describe(def = "0")
    private Boolean Locked_;
    // Payment method code: 0 is cash on delivery, and 1 and 2 are the two online payment channels
    // named in the label. The default is 0.
    @Column(name = "支付方式，0：货到付款，1、微信，2、支付宝", length = 11)
    @Describe(def = "0")
    private Integer PayType_;
    // Loyalty points on the order (default 0). IntegralAmount_ below is the amount those points
    // deducted, declared with 4 decimals.
    @Column(name = "钓友汇订单积分", length = 11)
    @Describe(def = "0")
    private Integer Integral_;
    @Column(name = "钓友汇积分抵扣金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double IntegralAmount_;
    // Freight charge, with 4 decimals and a default of 0.0000. It is nullable, unlike TOriAmount_.
    @Column(name = "运费", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double FreightAmount_;
    // Payment time of the online order; null when unpaid or unknown.
    @Column(name = "电商订单支付时间", columnDefinition = "datetime")
    private Datetime PayTime_;
    // Buyer nickname from the online store, up to 512 characters.
    @Column(name = "电商买家昵称", length = 512)
    private String BuyerNick_;
    // Outbound order type code of up to 30 characters. Per the label: JYCK is a general trade
    // shipment, HHCK an exchange, BFCK a reshipment and QTCK other.
    @Column(name = "电商订单类型，JYCK=一般交易出库单;HHCK=换货出库单;BFCK=补发出库单;QTCK=其他出库单", length = 30)
    private String OrderType_;
    // Code of the external platform the order is pushed to, up to 10 characters.
    @Column(name = "推送平台（聚水潭等）", length = 10)
    private String ErpPlatform_;

    // The accessors below return and store values unchanged. Wrapper types mean every getter can
    // return null, for example before a row is loaded or when a nullable column is empty.
    public Integer getUID_() {
        return UID_;
    }

    // UID_ is marked @GeneratedValue, so it is normally left null on a new row.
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

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public String getOutOrderCode_() {
        return OutOrderCode_;
    }

    public void setOutOrderCode_(String outOrderCode_) {
        OutOrderCode_ = outOrderCode_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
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

    public String getShopName_() {
        return ShopName_;
    }

    public void setShopName_(String shopName_) {
        ShopName_ = shopName_;
    }

    // JavaBeans introspection treats this pair as a property named "BE_", not "IsBE_". Code that
    // maps by property name must use that spelling. The same applies to getPay_ and getVerify_.
    public Boolean getBE_() {
        return IsBE_;
    }

    public void setBE_(Boolean BE_) {
        IsBE_ = BE_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getCardNo_() {
        return CardNo_;
    }

    public void setCardNo_(String cardNo_) {
        CardNo_ = cardNo_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    // Delivery type is a String even though its codes are digits. Compare it with "0", "1" or "2"
    // as text, not as numbers.
    public String getDeliverType_() {
        return DeliverType_;
    }

    public void setDeliverType_(String deliverType_) {
        DeliverType_ = deliverType_;
    }

    public String getProxySupCode_() {
        return ProxySupCode_;
    }

    public void setProxySupCode_(String proxySupCode_) {
        ProxySupCode_ = proxySupCode_;
    }

    public String getProxyCusCode_() {
        return ProxyCusCode_;
    }

    public void setProxyCusCode_(String proxyCusCode_) {
        ProxyCusCode_ = proxyCusCode_;
    }

    public String getProxyCorpNo_() {
        return ProxyCorpNo_;
    }

    public void setProxyCorpNo_(String proxyCorpNo_) {
        ProxyCorpNo_ = proxyCorpNo_;
    }

    public String getContact_() {
        return Contact_;
    }

    public void setContact_(String contact_) {
        Contact_ = contact_;
    }

    public String getMobile_() {
        return Mobile_;
    }

    public void setMobile_(String mobile_) {
        Mobile_ = mobile_;
    }

    public String getTel_() {
        return Tel_;
    }

    public void setTel_(String tel_) {
        Tel_ = tel_;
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

    public String getLogisticsCode_() {
        return LogisticsCode_;
    }

    public void setLogisticsCode_(String logisticsCode_) {
        LogisticsCode_ = logisticsCode_;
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

    public Boolean getSelfdelivery_() {
        return Selfdelivery_;
    }

    public void setSelfdelivery_(Boolean selfdelivery_) {
        Selfdelivery_ = selfdelivery_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    // Status_ is a required Integer defaulting to 0; this getter does not range-check it.
    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Double getTOriAmount_() {
        return TOriAmount_;
    }

    public void setTOriAmount_(Double TOriAmount_) {
        this.TOriAmount_ = TOriAmount_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Boolean getTossSal_() {
        return TossSal_;
    }

    public void setTossSal_(Boolean tossSal_) {
        TossSal_ = tossSal_;
    }

    public Boolean getTossPur_() {
        return TossPur_;
    }

    public void setTossPur_(Boolean tossPur_) {
        TossPur_ = tossPur_;
    }

    public Boolean getTossAcc_() {
        return TossAcc_;
    }

    public void setTossAcc_(Boolean tossAcc_) {
        TossAcc_ = tossAcc_;
    }

    public Boolean getToNotice_() {
        return ToNotice_;
    }

    public void setToNotice_(Boolean toNotice_) {
        ToNotice_ = toNotice_;
    }

    // Receiving state codes follow the field's own comment (0 awaiting stock, 1 shipped, 2
    // received). The setter accepts any Integer, so keeping the value in that range is the
    // caller's job.
    public Integer getReceiving_() {
        return Receiving_;
    }

    public void setReceiving_(Integer receiving_) {
        Receiving_ = receiving_;
    }

    public Integer getImageNum_() {
        return ImageNum_;
    }

    public void setImageNum_(Integer imageNum_) {
        ImageNum_ = imageNum_;
    }

    public String getImageUrl_() {
        return ImageUrl_;
    }

    public void setImageUrl_(String imageUrl_) {
        ImageUrl_ = imageUrl_;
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

    public Datetime getDeadLine_() {
        return DeadLine_;
    }

    public void setDeadLine_(Datetime deadLine_) {
        DeadLine_ = deadLine_;
    }

    public Datetime getShipDeadLine_() {
        return ShipDeadLine_;
    }

    public void setShipDeadLine_(Datetime shipDeadLine_) {
        ShipDeadLine_ = shipDeadLine_;
    }

    public String getReason_() {
        return Reason_;
    }

    public void setReason_(String reason_) {
        Reason_ = reason_;
    }

    public Integer getSynFastMail_() {
        return SynFastMail_;
    }

    public void setSynFastMail_(Integer synFastMail_) {
        SynFastMail_ = synFastMail_;
    }

    // Accessor pair for IsPay_, named without the "Is" prefix.
    public Boolean getPay_() {
        return IsPay_;
    }

    public void setPay_(Boolean pay_) {
        IsPay_ = pay_;
    }

    public String getBuyerMessage_() {
        return BuyerMessage_;
    }

    public void setBuyerMessage_(String buyerMessage_) {
        BuyerMessage_ = buyerMessage_;
    }

    // Accessor pair for IsVerify_. A freshly constructed object holds null here, because the
    // default of 1 is declared on the column rather than assigned to the field.
    public Boolean getVerify_() {
        return IsVerify_;
    }

    public void setVerify_(Boolean verify_) {
        IsVerify_ = verify_;
    }

    public Boolean getLocked_() {
        return Locked_;
    }

    public void setLocked_(Boolean locked_) {
        Locked_ = locked_;
    }

    public Integer getPayType_() {
        return PayType_;
    }

    public void setPayType_(Integer payType_) {
        PayType_ = payType_;
    }

    public Integer getIntegral_() {
        return Integral_;
    }

    public void setIntegral_(Integer integral_) {
        Integral_ = integral_;
    }

    public Double getIntegralAmount_() {
        return IntegralAmount_;
    }

    public void setIntegralAmount_(Double integralAmount_) {
        IntegralAmount_ = integralAmount_;
    }

    public Double getFreightAmount_() {
        return FreightAmount_;
    }

    public void setFreightAmount_(Double freightAmount_) {
        FreightAmount_ = freightAmount_;
    }

    public Datetime getPayTime_() {
        return PayTime_;
    }

    public void setPayTime_(Datetime payTime_) {
        PayTime_ = payTime_;
    }

    public String getBuyerNick_() {
        return BuyerNick_;
    }

    public void setBuyerNick_(String buyerNick_) {
        BuyerNick_ = buyerNick_;
    }

    public String getOrderType_() {
        return OrderType_;
    }

    // Stores the code as given; it is not checked against JYCK, HHCK, BFCK or QTCK.
    public void setOrderType_(String orderType_) {
        OrderType_ = orderType_;
    }

    public String getErpPlatform_() {
        return ErpPlatform_;
    }

    // Stores the platform code as given. A value longer than the declared 10 characters is not
    // truncated here.
    public void setErpPlatform_(String erpPlatform_) {
        ErpPlatform_ = erpPlatform_;
    }

}
