/*
 * Maps the header of a notice document to the MySQL table t_oc_notice_h. It holds the company,
 * document number and date, the source shop and channel, the receiver's address and contact,
 * logistics details, status flags, a total amount, and audit users and times. It is a plain bean
 * whose getters and setters read and write the fields directly, with persistence handled by
 * CustomEntity and the annotations. Its lines live in T_oc_notice_b under the same CorpNo_ and
 * TBNo_, and T_order_history records actions against the same CorpNo_ and ManageNo_. No foreign
 * keys tie these tables together, so nothing here enforces that the pairs match.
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

import org.springframework.stereotype.Component;

/**
 * Index2_ on CorpNo_ and TBNo_ is not unique, so the table itself accepts two headers with the
 * same document number; only the line table enforces uniqueness, and then only per line number.
 * Index1_ supports listing a company's documents by date, and Index3_ supports finding a header by
 * ManageNo_, the same pair that T_order_history is indexed on.
 */
@Component
@Entity
@Table(name = "t_oc_notice_h", indexes = {@Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "Index1_", columnList = "CorpNo_,TBDate_"),
        @Index(name = "Index2_", columnList = "CorpNo_,TBNo_"),
        @Index(name = "Index3_", columnList = "CorpNo_,ManageNo_")
})
@SqlServer(type = SqlServerType.Mysql)
public class T_oc_notice_h extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "单号", nullable = false, length = 20)
    private String TBNo_;
    // Date columns use the framework's Datetime type and are declared as SQL datetime. TBDate_
    // cannot be null, so a header must be dated before it is saved.
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    @Column(name = "渠道来源", length = 30)
    private String OrderChannel_;
    @Column(name = "店铺编号", length = 30)
    private String ShopCode_;
    @Column(name = "订单来源店铺", length = 30)
    private String ShopName_;
    // ManageNo_ holds up to 200 characters here, while T_order_history allows 300 for its column
    // of the same name, so a history row can carry a longer value than any header stores.
    @Column(name = "管理编号", length = 200)
    private String ManageNo_;
    @Column(name = "客户代码", length = 10)
    private String CusCode_;
    @Column(name = "备注", length = 200)
    private String Remark_;
    // Area1_ to Area4_ hold the province, city, county and street, Area5_ holds a further address
    // part, and Address_ holds the detailed address at up to 512 characters. All of them are
    // nullable, so any may be missing.
    @Column(name = "省份", length = 100)
    private String Area1_;
    @Column(name = "城市", length = 100)
    private String Area2_;
    @Column(name = "县城", length = 100)
    private String Area3_;
    @Column(name = "街道", length = 100)
    private String Area4_;
    @Column(name = "地址", length = 100)
    private String Area5_;
    @Column(name = "详细地址", length = 512)
    private String Address_;
    @Column(name = "收货人员", length = 255)
    private String Contact_;
    @Column(name = "电话号码", length = 255)
    private String Tel_;
    // PrintTimes_ is nullable with a declared default of 0. Nothing here increments it, so the
    // count changes only when a caller sets it.
    @Column(name = "打印次数", length = 11)
    @Describe(def = "0")
    private Integer PrintTimes_;
    @Column(name = "奇门货主编码", length = 30)
    private String OwnerCode_;
    @Column(name = "奇门OAID", length = 128)
    private String QimenOaid_;
    // LogisticsCode_ keeps a code of at most 10 characters alongside the carrier name in
    // Logistics_ and the tracking number in FastMail_. Nothing here checks that the code and the
    // name agree.
    @Column(name = "物流公司代码", length = 10)
    private String LogisticsCode_;
    @Column(name = "物流公司", length = 30)
    private String Logistics_;
    @Column(name = "物流单号", length = 100)
    private String FastMail_;
    // Status_ and Final_ are both required and default to 0, so a new header starts at status 0
    // and unconfirmed. The meaning of other status numbers is not defined in this class.
    @Column(name = "单据状态", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer Status_;
    @Column(name = "确认否", nullable = false, length = 1)
    @Describe(def = "0")
    private Boolean Final_;
    // TOriAmount_ is stored as set, since no method here sums the line amounts in T_oc_notice_b.
    // It matches their total only if the code that writes it keeps it so.
    @Column(name = "金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TOriAmount_;
    @Column(name = "买家备注", length = 200)
    private String BuyerMessage_;
    // The four audit columns are all required, so both the creating and the last updating user,
    // with their times, must be filled before an insert.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "推送平台（聚水潭等）", length = 10)
    private String ErpPlatform_;
    // The column label lists the codes this field takes. At 30 characters it has room for any of
    // them, and it may be null.
    @Column(name = "电商订单类型，JYCK=一般交易出库单;HHCK=换货出库单;BFCK=补发出库单;QTCK=其他出库单", length = 30)
    private String OrderType_;
    @Column(name = "电商买家昵称", length = 30)
    private String BuyerNick_;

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

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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

    public String getContact_() {
        return Contact_;
    }

    public void setContact_(String contact_) {
        Contact_ = contact_;
    }

    public String getTel_() {
        return Tel_;
    }

    public void setTel_(String tel_) {
        Tel_ = tel_;
    }

    public Integer getPrintTimes_() {
        return PrintTimes_;
    }

    public void setPrintTimes_(Integer printTimes_) {
        PrintTimes_ = printTimes_;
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

    public Double getTOriAmount_() {
        return TOriAmount_;
    }

    public void setTOriAmount_(Double TOriAmount_) {
        this.TOriAmount_ = TOriAmount_;
    }

    public String getBuyerMessage_() {
        return BuyerMessage_;
    }

    public void setBuyerMessage_(String buyerMessage_) {
        BuyerMessage_ = buyerMessage_;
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

    public String getErpPlatform_() {
        return ErpPlatform_;
    }

    public void setErpPlatform_(String erpPlatform_) {
        ErpPlatform_ = erpPlatform_;
    }

    public String getOrderType_() {
        return OrderType_;
    }

    public void setOrderType_(String orderType_) {
        OrderType_ = orderType_;
    }

    public String getBuyerNick_() {
        return BuyerNick_;
    }

    // Like every setter here, it stores the argument as given, with no trimming and no length
    // check against the 30-character column.
    public void setBuyerNick_(String buyerNick_) {
        BuyerNick_ = buyerNick_;
    }
}
