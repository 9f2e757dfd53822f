/*
 * Maps the MySQL table "cusinfo", the customer master records, onto an entity whose lookup key is
 * the pair CorpNo_ and Code_, with Redis as the cache level for keyed reads. The insert and update
 * hooks stamp audit users, times and a fresh GUID into UpdateKey_, and turn a null
 * DesignatedCaptain_ into false before the record is handed on. A nested subclass reuses every
 * column but declares a second key, CorpNo_ plus ShortName_, for lookups by short name. Most
 * accessors are plain, but getPayType_ fills in a default on first read, and OilScheme_ and
 * DeptCode_ can also be read as an Optional.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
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

import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.admin.entity.SystemHistoryLog;

/**
 * Three indexes are unique: UID_, (CorpNo_, Code_) and (CorpNo_, OutUPLevel_, Code_). Because the
 * second already makes a code unique within a corporation, two rows for corporation A with code
 * C001 are rejected even if their OutUPLevel_ values differ. The remaining indexes are non-unique
 * and serve lookups by area level, linked corporation, salesperson code and classification.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "cusinfo", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_Code", columnList = "CorpNo_,Code_", unique = true),
        @Index(name = "IX_CusInfo_1", columnList = "CorpNo_,OutUPLevel_,Code_", unique = true),
        @Index(name = "CorpNo_Code_AreaLevel_", columnList = "CorpNo_,Code_,AreaLevel_"),
        @Index(name = "IX_CusInfo_2", columnList = "CorpNo_,VineCorp_,OutUPLevel_"),
        @Index(name = "IX_CusInfo_3", columnList = "CorpNo_,SalesCode_"),
        @Index(name = "IX_ObjType_", columnList = "CorpNo_,ObjType_") })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "客户基本资料表")
@LastModified(name = "张三", date = "2024-01-08")
public class CusInfoEntity extends CustomEntity {
    // Must match the name in the Table annotation above, since both spell the table name
    // separately.
    public static final String TABLE = "cusinfo";

    // Generated surrogate key, used only by the PRIMARY index; keyed reads through EntityKey go by
    // CorpNo_ and Code_ instead.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // The first field of both entity keys and of every index except PRIMARY, so every keyed lookup
    // or indexed search is scoped to one corporation.
    @Column(name = "企业编号", length = 10, nullable = false)
    @History(master = true)
    private String CorpNo_;
    // Unique per corporation through the CorpNo_Code index; together with CorpNo_ it forms the
    // main entity key.
    @Column(name = "企业代码", length = 10, nullable = false)
    @History(master = true)
    private String Code_;
    // The second field of the Ix_ShortName key, so a lookup by short name goes through that
    // subclass rather than this class's key.
    @Column(name = "企业简称", length = 50, nullable = false)
    @History(master = true)
    private String ShortName_;
    // Defaults to "1001" through Describe and is indexed together with CorpNo_ for filtering by
    // classification.
    @Column(name = "分类代码", length = 30, nullable = false)
    @Describe(def = "1001")
    private String ObjType_;
    @Column(name = "拼音速查码", length = 30, nullable = true)
    private String PYCode_;
    @Column(name = "企业全称", length = 80, nullable = false)
    private String Name_;
    @Column(name = "所在区域", length = 30, nullable = true)
    private String SalesArea_;
    @Column(name = "联络人", length = 20, nullable = true)
    private String Contact_;
    @Column(name = "手机", length = 50, nullable = true)
    @History
    private String Mobile_;
    // Tel1_ and Tel2_ carry the same column title, so only their field names tell them apart.
    @Column(name = "电话号码", length = 50, nullable = true)
    private String Tel1_;
    @Column(name = "电话号码", length = 50, nullable = true)
    private String Tel2_;
    @Column(name = "传真号码", length = 50, nullable = true)
    private String Fax_;
    @Column(name = "电子邮件", length = 50, nullable = true)
    private String Email_;
    @Column(name = "币别", length = 4, nullable = false)
    private String Currency_;
    @Column(name = "期初欠款", precision = 18, scale = 4, nullable = false)
    private Double InitAmount_;
    // Defaults to 1 and is the third column of the CorpNo_Code_AreaLevel_ index.
    @Column(name = "代发等级", length = 10, nullable = false)
    @Describe(def = "1")
    private Integer AreaLevel_;
    // Area1_ to Area5_ run from province down to street, following their column titles; the street
    // level allows 200 characters, the others 100.
    @Column(name = "省", length = 100, nullable = true)
    private String Area1_;
    @Column(name = "市", length = 100, nullable = true)
    private String Area2_;
    @Column(name = "县", length = 100, nullable = true)
    private String Area3_;
    @Column(name = "镇", length = 100, nullable = true)
    private String Area4_;
    @Column(name = "街", length = 200, nullable = true)
    private String Area5_;
    @Column(name = "企业所在地址", length = 200, nullable = true)
    private String Address_;
    @Column(name = "简要地址", length = 100, nullable = true)
    private String JYAddress_;
    @Column(name = "会计科目", length = 30, nullable = false)
    private String AccCode_;
    @Column(name = "对象代码", length = 10, nullable = false)
    private String ObjCode_;
    @Column(name = "备注", length = 300, nullable = true)
    private String Remark_;
    @Column(name = "业务代码", length = 10, nullable = true)
    private String SalesCode_;
    @Column(name = "营业执照号码", length = 30, nullable = true)
    private String RegCode_;
    @Column(name = "发票地址", length = 200, nullable = true)
    private String InvAddress_;
    // Not null, with the default "2" taken from Describe. It sits in the unique index IX_CusInfo_1
    // and in IX_CusInfo_2 after VineCorp_.
    @Column(name = "取价设置", length = 11, nullable = false)
    @Describe(def = "2")
    private OutUPLevelEnum OutUPLevel_;
    // Kept to six decimal places, unlike the four used by the money columns, and defaults to 1.
    @Column(name = "售价折扣率", precision = 18, scale = 6, nullable = false)
    @Describe(def = "1")
    private Double Discount_;
    @Column(name = "总渠道费率", precision = 18, scale = 4, nullable = true)
    @Describe(def = "0.00")
    private Double ChannelCostRate_;
    @Column(name = "默认货运方式", length = 30, nullable = true)
    private String FreightWay_;
    @Column(name = "客户类别", length = 10, nullable = true)
    private String CusType_;
    // Held as a plain Integer; the nested SalesMode enum is not tied to this field anywhere in
    // this class.
    @Column(name = "销售登记模式", length = 11, nullable = false)
    private Integer SalesMode_;
    @Column(name = "与之使用系统进行交易", length = 1, nullable = true)
    private Boolean InVine_;
    // Not null, defaults to 0, and is one of the fields marked History, alongside Mobile_,
    // PayType_ and TaxRate_.
    @Column(name = "停用否", length = 1, nullable = false)
    @Describe(def = "0")
    @History
    private Boolean Disable_;
    @Column(name = "专卖区域控制", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer CusAreaControl_;
    @Column(name = "授权类别", length = 11, nullable = false)
    private Integer Accredit_;
    @Column(name = "代理商代码", length = 10, nullable = true)
    private String OwnerCode_;
    // Shares the column title of CorpNo_ but may be null. It leads the IX_CusInfo_2 index after
    // CorpNo_.
    @Column(name = "企业编号", length = 10, nullable = true)
    private String VineCorp_;
    @Column(name = "付款备注", length = 100, nullable = true)
    private String PayRemark_;
    @Column(name = "取上次交易价", length = 1, nullable = false)
    private Boolean GetLastUP_;
    @Column(name = "ERP客户代码", length = 10, nullable = true)
    private String ERPCode_;
    @Column(name = "ERP业务代码", length = 10, nullable = true)
    private String ERPSalesCode_;
    @Column(name = "允许代收款", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean PayForFast_;
    @Column(name = "确认否", length = 1, nullable = true)
    private Boolean Final_;
    @Column(name = "物流货源方案配置", length = 10, nullable = true)
    private String CargoProject_;
    @Column(name = "油浮方案配置", length = 10, nullable = true)
    private String OilScheme_;
    @Column(name = "所属部门", length = 28, nullable = true)
    private String DeptCode_;
    // The column is not null with default 0; both write hooks also replace a null value with
    // false, so an entity built in code without this flag still has one.
    @Column(name = "指定车队长", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean DesignatedCaptain_;
    // UpdateUser_, UpdateDate_, AppUser_, AppDate_ and UpdateKey_ are all declared not null; the
    // two hooks below are the only code in this class that fills them.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;
    // Receives a new value from Utils.getGuid on every insert and update, so its value changes
    // with each write.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    @Column(name = "专卖管控", length = 1, nullable = true)
    private Boolean AreaControl_;
    @Column(name = "会员卡号", length = 20, nullable = true)
    private String VipCard_;
    // Nullable in the table, but getPayType_ never returns null because it writes a default into
    // this field when it finds none.
    @Column(name = "付款方式", length = 11, nullable = true)
    @History
    private Integer PayType_;
    // AllowAmount_ and ARAmount_ below both default to 0 and keep four decimal places.
    @Column(name = "授权额度", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0")
    private Double AllowAmount_;
    @Column(name = "信用等级", length = 11, nullable = false)
    private Integer Credit_;
    @Column(name = "应收账款", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0")
    private Double ARAmount_;
    @Column(name = "置顶显示", length = 1, nullable = true)
    @Describe(def = "0")
    private Boolean CusViewTop_;
    @Column(name = "加盟时间", columnDefinition = "datetime", nullable = true)
    private Datetime JoinDate_;
    @Column(name = "对应招商", length = 30, nullable = true)
    private String Investment_;
    @Column(name = "最后出货时间", columnDefinition = "datetime", nullable = true)
    private Datetime LastBCDate_;
    @Column(name = "税号", length = 50, nullable = true)
    private String TaxNo_;
    @Column(name = "坐标经度", length = 30, nullable = true)
    private String Longitude_;
    @Column(name = "坐标纬度", length = 30, nullable = true)
    private String Latitude_;
    @Column(name = "月结天数", length = 11, nullable = true)
    @Describe(def = "0")
    private Integer MonthDay_;
    // Defaults to 0.0000 and is marked History, so changes to the rate are among the tracked
    // fields.
    @Column(name = "税率", precision = 18, scale = 4, nullable = true)
    @Describe(def = "0.0000")
    @History
    private Double TaxRate_;
    @Column(name = "请款日", length = 11, nullable = true)
    @Describe(def = "0")
    private Integer ArDay_;
    @Column(name = "共用客户代码", length = 10, nullable = true)
    private String CommonCusCode_;
    @Column(name = "社会统一信用代码", length = 20, nullable = true)
    private String CreditCode_;
    @Column(name = "启用报价并受报价控制", length = 1, nullable = true)
    @Describe(def = "0")
    private Boolean EnableQuoteControl_;
    @Column(name = "托管企业代码", length = 10, nullable = true)
    private String EntrustCode_;
    @Column(name = "集团代码", length = 10, nullable = true)
    private String GroupCode_;
    // Describe is present here without a def value, unlike the other defaulted columns.
    @Column(name = "共用集团代码", length = 20, nullable = true)
    @Describe
    private String CommonGroupCode_;
    @Column(name = "是否企业用户对应的客户资料", length = 1, nullable = true)
    private Boolean IsEntrust_;
    @Column(name = "库存委托帐套", length = 10, nullable = true)
    private String StockEntrustCorpNo_;

    // Two sales modes: wholesale (批发模式) and retail (零售模式).
    public enum SalesMode {
        批发模式, 零售模式
    }

    // Each price level carries a display title, such as 出厂价 (factory price) or 会员价 (member price),
    // which title() returns. The trailing comma before the semicolon is legal Java.
    public enum OutUPLevelEnum {
        OutUP_("出厂价"), OutUP2_("批发价"), ListUP_("零售价"), InUP_("进货价"), VipUP_("会员价"), LogisticsOrderUP_("物流订单价"),;

        private String title;

        OutUPLevelEnum(String title) {
            this.title = title;
        }

        public String title() {
            return title;
        }
    }

    // Inherits every column and hook and changes only the entity key to CorpNo_ plus ShortName_,
    // cached in Redis, so callers can fetch a customer by short name within a corporation.
    @EntityKey(fields = { "CorpNo_", "ShortName_" }, corpNo = true, cache = CacheLevelEnum.Redis)
    public static class Ix_ShortName extends CusInfoEntity {
    }

    // Calls super first so the base behaviour runs before the stamps. The creator and updater get
    // the same user code, but each field gets its own new Datetime(), so the two times can differ
    // slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        // A fresh GUID on insert, matching what onUpdatePost does on every update.
        this.setUpdateKey_(Utils.getGuid());
        // Replaces a null with false so the not-null DesignatedCaptain_ column always has a value
        // on insert.
        if (this.getDesignatedCaptain_() == null)
            this.setDesignatedCaptain_(false);
    }

    // Leaves AppUser_ and AppDate_ alone, so the creation stamp set at insert is kept, and
    // refreshes the updater, the update time and UpdateKey_.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateKey_(Utils.getGuid());
        // Repeats the insert-time null guard, since an update can also carry an entity whose flag
        // was never set.
        if (this.getDesignatedCaptain_() == null)
            this.setDesignatedCaptain_(false);
    }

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

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getShortName_() {
        return ShortName_;
    }

    public void setShortName_(String shortName_) {
        ShortName_ = shortName_;
    }

    public String getObjType_() {
        return ObjType_;
    }

    public void setObjType_(String objType_) {
        ObjType_ = objType_;
    }

    public String getPYCode_() {
        return PYCode_;
    }

    public void setPYCode_(String PYCode_) {
        this.PYCode_ = PYCode_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public String getSalesArea_() {
        return SalesArea_;
    }

    public void setSalesArea_(String salesArea_) {
        SalesArea_ = salesArea_;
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

    public String getTel1_() {
        return Tel1_;
    }

    public void setTel1_(String tel1_) {
        Tel1_ = tel1_;
    }

    public String getTel2_() {
        return Tel2_;
    }

    public void setTel2_(String tel2_) {
        Tel2_ = tel2_;
    }

    public String getFax_() {
        return Fax_;
    }

    public void setFax_(String fax_) {
        Fax_ = fax_;
    }

    public String getEmail_() {
        return Email_;
    }

    public void setEmail_(String email_) {
        Email_ = email_;
    }

    public String getCurrency_() {
        return Currency_;
    }

    public void setCurrency_(String currency_) {
        Currency_ = currency_;
    }

    public Double getInitAmount_() {
        return InitAmount_;
    }

    public void setInitAmount_(Double initAmount_) {
        InitAmount_ = initAmount_;
    }

    public Integer getAreaLevel_() {
        return AreaLevel_;
    }

    public void setAreaLevel_(Integer areaLevel_) {
        AreaLevel_ = areaLevel_;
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

    public String getJYAddress_() {
        return JYAddress_;
    }

    public void setJYAddress_(String JYAddress_) {
        this.JYAddress_ = JYAddress_;
    }

    public String getAccCode_() {
        return AccCode_;
    }

    public void setAccCode_(String accCode_) {
        AccCode_ = accCode_;
    }

    public String getObjCode_() {
        return ObjCode_;
    }

    public void setObjCode_(String objCode_) {
        ObjCode_ = objCode_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    public String getRegCode_() {
        return RegCode_;
    }

    public void setRegCode_(String regCode_) {
        RegCode_ = regCode_;
    }

    public String getInvAddress_() {
        return InvAddress_;
    }

    public void setInvAddress_(String invAddress_) {
        InvAddress_ = invAddress_;
    }

    public OutUPLevelEnum getOutUPLevel_() {
        return OutUPLevel_;
    }

    public void setOutUPLevel_(OutUPLevelEnum outUPLevel_) {
        OutUPLevel_ = outUPLevel_;
    }

    public Double getDiscount_() {
        return Discount_;
    }

    public void setDiscount_(Double discount_) {
        Discount_ = discount_;
    }

    public Double getChannelCostRate_() {
        return ChannelCostRate_;
    }

    public void setChannelCostRate_(Double channelCostRate_) {
        ChannelCostRate_ = channelCostRate_;
    }

    public String getFreightWay_() {
        return FreightWay_;
    }

    public void setFreightWay_(String freightWay_) {
        FreightWay_ = freightWay_;
    }

    public String getCusType_() {
        return CusType_;
    }

    public void setCusType_(String cusType_) {
        CusType_ = cusType_;
    }

    public Integer getSalesMode_() {
        return SalesMode_;
    }

    public void setSalesMode_(Integer salesMode_) {
        SalesMode_ = salesMode_;
    }

    public Boolean getInVine_() {
        return InVine_;
    }

    public void setInVine_(Boolean inVine_) {
        InVine_ = inVine_;
    }

    public Boolean getDisable_() {
        return Disable_;
    }

    public void setDisable_(Boolean disable_) {
        Disable_ = disable_;
    }

    public Integer getCusAreaControl_() {
        return CusAreaControl_;
    }

    public void setCusAreaControl_(Integer cusAreaControl_) {
        CusAreaControl_ = cusAreaControl_;
    }

    public Integer getAccredit_() {
        return Accredit_;
    }

    public void setAccredit_(Integer accredit_) {
        Accredit_ = accredit_;
    }

    public String getOwnerCode_() {
        return OwnerCode_;
    }

    public void setOwnerCode_(String ownerCode_) {
        OwnerCode_ = ownerCode_;
    }

    public String getVineCorp_() {
        return VineCorp_;
    }

    public void setVineCorp_(String vineCorp_) {
        VineCorp_ = vineCorp_;
    }

    public String getPayRemark_() {
        return PayRemark_;
    }

    public void setPayRemark_(String payRemark_) {
        PayRemark_ = payRemark_;
    }

    public Boolean getGetLastUP_() {
        return GetLastUP_;
    }

    public void setGetLastUP_(Boolean getLastUP_) {
        GetLastUP_ = getLastUP_;
    }

    public String getERPCode_() {
        return ERPCode_;
    }

    public void setERPCode_(String ERPCode_) {
        this.ERPCode_ = ERPCode_;
    }

    public String getERPSalesCode_() {
        return ERPSalesCode_;
    }

    public void setERPSalesCode_(String ERPSalesCode_) {
        this.ERPSalesCode_ = ERPSalesCode_;
    }

    public Boolean getPayForFast_() {
        return PayForFast_;
    }

    public void setPayForFast_(Boolean payForFast_) {
        PayForFast_ = payForFast_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getCargoProject_() {
        return CargoProject_;
    }

    public void setCargoProject_(String CargoProject_) {
        this.CargoProject_ = CargoProject_;
    }

    // Reads the same OilScheme_ field as getOilScheme_ further down, but wraps a null in an empty
    // Optional instead of returning null.
    public Optional<String> getOilScheme() {
        return Optional.ofNullable(OilScheme_);
    }

    // Writes the same field as setOilScheme_; either setter can be used.
    public void setOilScheme(String oilScheme) {
        OilScheme_ = oilScheme;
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

    public Boolean getAreaControl_() {
        return AreaControl_;
    }

    public void setAreaControl_(Boolean areaControl_) {
        AreaControl_ = areaControl_;
    }

    public String getVipCard_() {
        return VipCard_;
    }

    public void setVipCard_(String vipCard_) {
        VipCard_ = vipCard_;
    }

    // Reading has a side effect: when PayType_ is null, this getter stores the ordinal of
    // Tranb2h.PayTypeEnum.月结 (monthly settlement) in the field and returns it. After one read of
    // an entity with no pay type, the field holds that ordinal, not null. The stored number
    // depends on where that constant sits in its enum.
    public Integer getPayType_() {
        if (PayType_ == null)
            PayType_ = Tranb2h.PayTypeEnum.月结.ordinal();
        return PayType_;
    }

    public void setPayType_(Integer payType_) {
        PayType_ = payType_;
    }

    public Double getAllowAmount_() {
        return AllowAmount_;
    }

    public void setAllowAmount_(Double allowAmount_) {
        AllowAmount_ = allowAmount_;
    }

    public Integer getCredit_() {
        return Credit_;
    }

    public void setCredit_(Integer credit_) {
        Credit_ = credit_;
    }

    public Double getARAmount_() {
        return ARAmount_;
    }

    public void setARAmount_(Double ARAmount_) {
        this.ARAmount_ = ARAmount_;
    }

    public Boolean getCusViewTop_() {
        return CusViewTop_;
    }

    public void setCusViewTop_(Boolean cusViewTop_) {
        CusViewTop_ = cusViewTop_;
    }

    public Datetime getJoinDate_() {
        return JoinDate_;
    }

    public void setJoinDate_(Datetime joinDate_) {
        JoinDate_ = joinDate_;
    }

    public String getInvestment_() {
        return Investment_;
    }

    public void setInvestment_(String investment_) {
        Investment_ = investment_;
    }

    public Datetime getLastBCDate_() {
        return LastBCDate_;
    }

    public void setLastBCDate_(Datetime lastBCDate_) {
        LastBCDate_ = lastBCDate_;
    }

    public String getTaxNo_() {
        return TaxNo_;
    }

    public void setTaxNo_(String taxNo_) {
        TaxNo_ = taxNo_;
    }

    public String getLongitude_() {
        return Longitude_;
    }

    public void setLongitude_(String longitude_) {
        Longitude_ = longitude_;
    }

    public String getLatitude_() {
        return Latitude_;
    }

    public void setLatitude_(String latitude_) {
        Latitude_ = latitude_;
    }

    public Integer getMonthDay_() {
        return MonthDay_;
    }

    public void setMonthDay_(Integer monthDay_) {
        MonthDay_ = monthDay_;
    }

    public Double getTaxRate_() {
        return TaxRate_;
    }

    public void setTaxRate_(Double taxRate_) {
        TaxRate_ = taxRate_;
    }

    public Integer getArDay_() {
        return ArDay_;
    }

    public void setArDay_(Integer arDay_) {
        ArDay_ = arDay_;
    }

    public String getCommonCusCode_() {
        return CommonCusCode_;
    }

    public void setCommonCusCode_(String commonCusCode_) {
        CommonCusCode_ = commonCusCode_;
    }

    public String getCreditCode_() {
        return CreditCode_;
    }

    public void setCreditCode_(String creditCode_) {
        CreditCode_ = creditCode_;
    }

    public Boolean getEnableQuoteControl_() {
        return EnableQuoteControl_;
    }

    public void setEnableQuoteControl_(Boolean enableQuoteControl_) {
        EnableQuoteControl_ = enableQuoteControl_;
    }

    // Unlike most getters, this returns an Optional that is empty when DeptCode_ is null, while
    // the setter still takes a plain String.
    public Optional<String> getDeptCode_() {
        return Optional.ofNullable(DeptCode_);
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public Boolean getDesignatedCaptain_() {
        return DesignatedCaptain_;
    }

    public void setDesignatedCaptain_(Boolean designatedCaptain_) {
        DesignatedCaptain_ = designatedCaptain_;
    }

    // Builds a new SystemHistoryLog tagged as customer management (客户管理) on every call; nothing is
    // cached on the entity.
    public HistoryLoggerImpl getHistoryLogger() {
        return new SystemHistoryLog(HistoryType.客户管理);
    }

    // A second, plain accessor pair for OilScheme_ that can return null, next to the Optional form
    // above.
    public String getOilScheme_() {
        return OilScheme_;
    }

    public void setOilScheme_(String oilScheme_) {
        OilScheme_ = oilScheme_;
    }

    public String getEntrustCode_() {
        return EntrustCode_;
    }

    public void setEntrustCode_(String entrustCode_) {
        EntrustCode_ = entrustCode_;
    }

    public String getGroupCode_() {
        return GroupCode_;
    }

    public void setGroupCode_(String groupCode_) {
        GroupCode_ = groupCode_;
    }

    public String getCommonGroupCode_() {
        return CommonGroupCode_;
    }

    public void setCommonGroupCode_(String commonGroupCode_) {
        CommonGroupCode_ = commonGroupCode_;
    }

    // Wraps the nullable IsEntrust_ column, so callers can get null as well as true or false.
    public Boolean getIsEntrust_() {
        return IsEntrust_;
    }

    public void setIsEntrust_(Boolean isEntrust_) {
        IsEntrust_ = isEntrust_;
    }

    public void setStockEntrustCorpNo_(String stockEntrustCorpNo_) {
        StockEntrustCorpNo_ = stockEntrustCorpNo_;
    }
}
