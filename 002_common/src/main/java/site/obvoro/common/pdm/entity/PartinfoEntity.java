/*
 * Maps one row of the PartInfo product master table to a Java object that the cerc data layer
 * loads, caches in Redis and saves, with each item code scoped to one company. Most members are
 * plain getters and setters, one pair per column. The enums give names to coded columns. A nested
 * subclass keys the same table by long code instead of item code. getGoodUP picks one of five
 * stored prices from a customer price level. The insert and update hooks stamp user, time and a
 * fresh update key on every write.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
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

import site.obvoro.common.crm.entity.CusInfoEntity;

/**
 * The entity key (CorpNo_, Code_) with corpNo = true matches the unique CorpNo_Code index. Two
 * companies may therefore use the same item code, but one company cannot hold it twice. Lookups by
 * this key go through the Redis cache level named here.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "PartInfo", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_Code", columnList = "CorpNo_,Code_", unique = true),
        @Index(name = "IX_partinfo_1", columnList = "CorpNo_,Brand_,IDCode_"),
        @Index(name = "IX_partinfo_2", columnList = "CorpNo_,Class1_"),
        @Index(name = "IX_partinfo_3", columnList = "CorpNo_,Class1_,Class2_,Class3_"),
        @Index(name = "IX_Used_", columnList = "CorpNo_,Used_"),
        @Index(name = "IX_ObjType_", columnList = "CorpNo_,ObjType_"),
        @Index(name = "DescSpec", columnList = "CorpNo_,Desc_,Spec_,IDCode_,BoxCode_,Barcode_,OldBarcode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("商品基本资料表")
public class PartinfoEntity extends CustomEntity {
    // Holds the same text as the @Table name above, so a rename must change both together.
    public static final String TABLE = "PartInfo";
    public static final String MAINIMAGES = "mainImages";
    public static final String OTHERIMAGES = "otherImages";

    // Inherits every column and the table mapping from PartinfoEntity and changes only the entity
    // key, to CorpNo_ plus LongCode_. The same row can then be found and cached by its long code
    // within a company, under a key separate from the Code_ one.
    @EntityKey(fields = { "CorpNo_", "LongCode_" }, corpNo = true, cache = CacheLevelEnum.Redis)
    public static class IX_partinfo_longCode extends PartinfoEntity {
    }

    // Surrogate key generated by the database and backed by the unique PRIMARY index. Business
    // lookups use CorpNo_ plus Code_ instead, so this value is not needed to find an item.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    // Leads every index declared on the table, so any query the indexes serve must filter by
    // company first.
    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;
    // Item code, at most 18 characters, and the second field of the main entity key. Like
    // LongCode_, it carries @History with master = true, while the tracked fields below use plain
    // @History.
    @Column(name = "料号", nullable = false, length = 18)
    @History(master = true)
    private String Code_;
    // Not null and up to 100 characters. It is the lookup field of the nested IX_partinfo_longCode
    // key, so each row needs a value here for that lookup to work.
    @Column(name = "长料号", nullable = false, length = 100)
    @History(master = true)
    private String LongCode_;
    @Column(name = "旧料号", length = 30)
    private String OldCode_;
    @Column(name = "品牌", nullable = false, length = 30)
    @History
    private String Brand_;
    // The three class levels are indexed as a prefix chain: IX_partinfo_2 covers Class1_ alone and
    // IX_partinfo_3 covers all three in order.
    @Column(name = "大类", nullable = false, length = 30)
    @History
    private String Class1_;
    // Not null but defaulted to a single space, so a row saved without a middle class still
    // satisfies the constraint.
    @Column(name = "中类", nullable = false, length = 30)
    @History
    @Describe(def = " ")
    private String Class2_;
    // Same single-space default as Class2_, for the not-null series column.
    @Column(name = "系列", nullable = false, length = 30)
    @History
    @Describe(def = " ")
    private String Class3_;
    // First text column after CorpNo_ in the DescSpec index, which also covers Spec_ and the four
    // barcode columns.
    @Column(name = "品名", nullable = false, length = 100)
    @History
    private String Desc_;
    @Column(name = "英文品名", length = 200)
    private String EnDesc_;
    @Column(name = "商品类型", length = 30)
    @Describe(def = " ")
    private String PartType_;
    @Column(name = "拼音速查码", length = 201)
    private String PYCode_;
    @Column(name = "规格", length = 250)
    @History
    private String Spec_;
    @Column(name = "英文规格", length = 255)
    private String EnSpec_;
    @Column(name = "单位", nullable = false, length = 4)
    @History
    private String Unit_;
    @Column(name = "存放位置", length = 10)
    @History
    private String CWCode_;
    @Column(name = "默认储位", length = 30)
    @History
    private String DefaultCW_;
    // All five sale and purchase prices use precision 18, scale 4: up to 14 integer digits and 4
    // decimals, so 12.5 is kept as 12.5000. getGoodUP reads these five and no others.
    @Column(name = "进货价", nullable = false, precision = 18, scale = 4)
    @History
    private Double InUP_;
    @Column(name = "出厂价", nullable = false, precision = 18, scale = 4)
    @History
    private Double OutUP_;
    @Column(name = "批发价", nullable = false, precision = 18, scale = 4)
    @History
    private Double OutUP2_;
    @Column(name = "零售价", nullable = false, precision = 18, scale = 4)
    @History
    private Double ListUP_;
    // Nullable with a 0.0000 default, and not one of the prices getGoodUP can return.
    @Column(name = "成本单价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CostUP_;
    @Column(name = "会员价", nullable = false, precision = 18, scale = 4)
    @History
    private Double VipUP_;
    @Column(name = "单价控制", nullable = false, length = 11)
    private Integer UPControl_;
    // Stored as a plain Integer with default 0 and indexed with CorpNo_ by IX_Used_.
    @Column(name = "使用状态", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer Used_;
    public enum PartUsed {
        未使用, 使用中, 已停用;
    }

    // Unlike Used_ and Status_, this field is typed with its enum directly. The column keeps an
    // 11-digit length and a default of 0.
    @Column(name = "审核状态", nullable = false, length = 11)
    @Describe(def = "0")
    private PartAudit Audit_;
    public enum PartAudit {
        待审核, 审核通过, 审核拒绝;
    }

    // The default is written as a quoted literal, while the other defaults here are bare values.
    // The column is indexed with CorpNo_ by IX_ObjType_.
    @Column(name = "资源类别码", nullable = false, length = 30)
    @Describe(def = "'1003'")
    private String ObjType_;
    @Column(name = "库存分享量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ShareRate_;
    // Internal barcode, at most 18 characters. It appears in both IX_partinfo_1 (after Brand_) and
    // DescSpec.
    @Column(name = "内部条码", length = 18)
    @History
    private String IDCode_;
    @Column(name = "外箱条码", length = 18)
    @History
    private String BoxCode_;
    // Not null, with a default packaging unit, so a new item always has a unit name for BoxNum_ to
    // refer to.
    @Column(name = "包装单位", nullable = false, length = 4)
    @Describe(def = "箱")
    @History
    private String BoxUnit_;
    // Scale 6 with a 1.000000 default, so a package holds exactly one base unit until a count is
    // set; for example 12 means twelve Unit_ per BoxUnit_.
    @Column(name = "单位包装量", nullable = false, precision = 18, scale = 6)
    @Describe(def = "1.000000")
    @History
    private Double BoxNum_;
    @Column(name = "商品条码", length = 18)
    private String Barcode_;
    @Column(name = "旧(料号)条码", length = 18)
    private String OldBarcode_;
    @Column(name = "上市年月", nullable = false, length = 11)
    private Integer PushMonth_;
    @Column(name = "简介网址", length = 255)
    private String ReadmeUrl_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "供应商代码", length = 10)
    @History
    private String SupCode_;
    // Stored as a plain Integer, not null, with no default declared.
    @Column(name = "生效状态", nullable = false, length = 11)
    private Integer Status_;

    // Two constants for the effective state.
    public enum PartStatus {
        未生效, 生效;
    }

    @Column(name = "文件数目", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer FileNum_;
    @Column(name = "最近采购供应商", length = 10)
    private String LastSupCode_;
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    // Declared as a datetime column and filled by both lifecycle hooks below.
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    // Set only by onInsertPost, so it keeps the creation time across later updates.
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新ID", nullable = false, length = 38)
    private String UpdateKey_;
    // Integer flag defaulting to 1, whereas the other yes/no columns are Boolean with default 0.
    @Column(name = "是否允许打折", nullable = false, length = 11)
    @History
    @Describe(def = "1")
    private Integer AllowDiscount_;
    @Column(name = "商品型号", length = 20)
    private String ModelCode_;
    @Column(name = "材料类别", nullable = false, length = 11)
    @History
    @Describe(def = "0")
    private Integer BomLevel_;
    @Column(name = "置顶显示", length = 11)
    @Describe(def = "0")
    private Integer PartViewTop_;
    @Column(name = "单位体积", precision = 18, scale = 6)
    @History
    @Describe(def = "0.000000")
    private Double Volume_;
    @Column(name = "重量", precision = 18, scale = 6)
    @History
    private Double Weight_;
    @Column(name = "促销类别", length = 11)
    @Describe(def = "0")
    private Integer SalesStatus_;
    // Length-1 Boolean column with default 0, the same pattern the other Boolean flags in this
    // class follow.
    @Column(name = "整包销售", length = 1)
    @History
    @Describe(def = "0")
    private Boolean BoxSales_;
    @Column(name = "整包采购", length = 1)
    @History
    @Describe(def = "0")
    private Boolean BoxPurchase_;
    @Column(name = "商品下架", length = 1)
    @History
    @Describe(def = "0")
    private Boolean LowerShelf_;
    // Purchase lead days default to 3.
    @Column(name = "采购前置天数", length = 11)
    @History
    @Describe(def = "3")
    private Integer PurFrontDay_;
    // Default 1. onInsertPost applies the same value when the field is still null.
    @Column(name = "检验周期", length = 11)
    @Describe(def = "1")
    @History
    private Integer QCCycle_;
    // Default 3. Both lifecycle hooks apply it when the field is still null.
    @Column(name = "生产周期", length = 11)
    @Describe(def = "3")
    @History
    private Integer MakeCycle_;
    @Column(name = "禁止采购", length = 1)
    @History
    @Describe(def = "0")
    private Boolean ForbidPur_;
    // Per the remark, 0 is an ordinary item, 1 a model item and 2 a sub-item.
    @Column(name = "商品分类", length = 11)
    @Describe(remark = "（0、普通商品；1、型号商品；2、子项商品）", def = "0")
    private Integer Classify_;
    @Column(name = "商品属性选项", columnDefinition = "text")
    private String Option_;
    @Column(name = "型号料号", length = 18)
    private String Marque_;
    @Column(name = "总预售量参与MRP计算", length = 1)
    @Describe(def = "0")
    private Boolean ForecastCountMRP_;
    // Per the remark, the value counts extra months after the current one. For example, 2 covers
    // the current month plus the next two, three months in all.
    @Column(name = "总预售量计算月份", length = 11)
    @Describe(remark = "(0.当月1.当月和下月2.当月和下两月3.当月和下三月)", def = "0")
    private Integer ForecastCountMonth_;
    // A Boolean holding a 0/1 code: false (0) means purchased and true (1) means self-made, per
    // the remark.
    @Column(name = "材料属性", length = 1)
    @Describe(remark = "(0.外购1.自制)", def = "0")
    @History
    private Boolean BomProperty_;
    // The remark lists seven sources, 0 to 6, and the enum has one constant for each. Order must
    // stay as listed, since stored values follow it.
    @Column(name = "商品来源", length = 11)
    @Describe(remark = "(0.外购件1.自制件2.委外件3.客供件4.组合件5.型号件6.促销件)", def = "0")
    @History
    private PartSourceEnum PartSource_;

    public enum PartSourceEnum {
        外购件, 自制件, 委外件, 客供件, 组合件, 型号件, 促销件;
    }

    // Production unit code, up to 28 characters, a wider column than SupCode_ or LastSupCode_.
    @Column(name = "生产单位", length = 28)
    @History
    private String DeptCode_;
    @Column(name = "成本金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CostAmount_;
    @Column(name = "发货周期（天）", length = 11)
    private Integer DeliveryCycle_;
    // Per the remark, 0 targets wholesale customers, 1 wholesale and retail, and 2 internal use.
    @Column(name = "上架对象", length = 11)
    @Describe(remark = "(0.批发客户1.批发与零售2.内部使用)", def = "0")
    private Integer OnlineSale_;
    @Column(name = "电商产品名称", length = 200)
    private String EShopDesc_;
    @Column(name = "快递费模板编号", length = 20)
    private String LogisticsNo_;
    @Column(name = "积分兑换", length = 1)
    @Describe(def = "0")
    private Boolean Exchange_;
    @Column(name = "是否启用批号管理", length = 1)
    @History
    @Describe(def = "0")
    private Boolean UseLotNumber_;
    // A primitive int, unlike the boxed fields around it. It starts at 0 on a new object and can
    // never be null, which lines up with the declared default of 0.
    @Column(name = "保质期(天数)", length = 11)
    @History
    @Describe(def = "0")
    private int WarrantyDay_;
    @Column(name = "规格MD5", length = 50)
    private String SpecMD5_;
    @Column(name = "超收比例", length = 11)
    @Describe(def = "0")
    private Double OverScale_;
    @Column(name = "托管企业代码", length = 10)
    private String EntrustCode_;
    @Column(name = "集团料号", length = 18)
    private String GroupNo_;
    // The two tally prices and GoodsValue_ share the 18,4 money format and the 0.0000 default.
    @Column(name = "出仓理货价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutTallyUP_;
    @Column(name = "入仓理货价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InTallyUP_;
    @Column(name = "货物价值", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double GoodsValue_;

    // Returns the stored price for the given level. For example, ListUP_ returns the list price
    // field and VipUP_ the member price. Each result is unboxed from its Double field into a
    // primitive double.
    public double getGoodUP(CusInfoEntity.OutUPLevelEnum outUPLevel) {
        double result = 0;
        // A null level cannot be switched on, so it throws NullPointerException before any case
        // runs.
        switch (outUPLevel) {
            case OutUP_:
                // The five price columns are declared not null. A field left null on an unsaved
                // object would throw NullPointerException here when unboxed.
                result = this.getOutUP_();
                break;
            case OutUP2_:
                result = this.getOutUP2_();
                break;
            case ListUP_:
                result = this.getListUP_();
                break;
            case InUP_:
                result = this.getInUP_();
                break;
            case VipUP_:
                result = this.getVipUP_();
                break;
            // Reached by any OutUPLevelEnum constant other than the five above. It throws a
            // RuntimeException whose message is the Lang.as text followed by the constant's name.
            default:
                throw new RuntimeException(Lang.as("非法的销售取价类别: ") + outUPLevel.name());
        }
        return result;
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

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getOldCode_() {
        return OldCode_;
    }

    public void setOldCode_(String oldCode_) {
        OldCode_ = oldCode_;
    }

    public String getBrand_() {
        return Brand_;
    }

    public void setBrand_(String brand_) {
        Brand_ = brand_;
    }

    public String getClass1_() {
        return Class1_;
    }

    public void setClass1_(String class1_) {
        Class1_ = class1_;
    }

    public String getClass2_() {
        return Class2_;
    }

    public void setClass2_(String class2_) {
        Class2_ = class2_;
    }

    public String getClass3_() {
        return Class3_;
    }

    public void setClass3_(String class3_) {
        Class3_ = class3_;
    }

    public String getDesc_() {
        return Desc_;
    }

    public void setDesc_(String desc_) {
        Desc_ = desc_;
    }

    public String getEnDesc_() {
        return EnDesc_;
    }

    public void setEnDesc_(String enDesc_) {
        EnDesc_ = enDesc_;
    }

    public String getPartType_() {
        return PartType_;
    }

    public void setPartType_(String partType_) {
        PartType_ = partType_;
    }

    public String getPYCode_() {
        return PYCode_;
    }

    public void setPYCode_(String pYCode_) {
        PYCode_ = pYCode_;
    }

    public String getSpec_() {
        return Spec_;
    }

    public void setSpec_(String spec_) {
        Spec_ = spec_;
    }

    public String getEnSpec_() {
        return EnSpec_;
    }

    public void setEnSpec_(String enSpec_) {
        EnSpec_ = enSpec_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String cWCode_) {
        CWCode_ = cWCode_;
    }

    public String getDefaultCW_() {
        return DefaultCW_;
    }

    public void setDefaultCW_(String defaultCW_) {
        DefaultCW_ = defaultCW_;
    }

    public Double getInUP_() {
        return InUP_;
    }

    public void setInUP_(Double inUP_) {
        InUP_ = inUP_;
    }

    public Double getOutUP_() {
        return OutUP_;
    }

    public void setOutUP_(Double outUP_) {
        OutUP_ = outUP_;
    }

    public Double getOutUP2_() {
        return OutUP2_;
    }

    public void setOutUP2_(Double outUP2_) {
        OutUP2_ = outUP2_;
    }

    public Double getListUP_() {
        return ListUP_;
    }

    public void setListUP_(Double listUP_) {
        ListUP_ = listUP_;
    }

    public Double getCostUP_() {
        return CostUP_;
    }

    public void setCostUP_(Double costUP_) {
        CostUP_ = costUP_;
    }

    public Double getVipUP_() {
        return VipUP_;
    }

    public void setVipUP_(Double vipUP_) {
        VipUP_ = vipUP_;
    }

    public Integer getUPControl_() {
        return UPControl_;
    }

    public void setUPControl_(Integer uPControl_) {
        UPControl_ = uPControl_;
    }

    public Integer getUsed_() {
        return Used_;
    }

    public void setUsed_(Integer used_) {
        Used_ = used_;
    }

    public String getObjType_() {
        return ObjType_;
    }

    public void setObjType_(String objType_) {
        ObjType_ = objType_;
    }

    public Double getShareRate_() {
        return ShareRate_;
    }

    public void setShareRate_(Double shareRate_) {
        ShareRate_ = shareRate_;
    }

    public String getIDCode_() {
        return IDCode_;
    }

    public void setIDCode_(String iDCode_) {
        IDCode_ = iDCode_;
    }

    public String getBoxCode_() {
        return BoxCode_;
    }

    public void setBoxCode_(String boxCode_) {
        BoxCode_ = boxCode_;
    }

    public String getBoxUnit_() {
        return BoxUnit_;
    }

    public void setBoxUnit_(String boxUnit_) {
        BoxUnit_ = boxUnit_;
    }

    public Double getBoxNum_() {
        return BoxNum_;
    }

    public void setBoxNum_(Double boxNum_) {
        BoxNum_ = boxNum_;
    }

    public String getBarcode_() {
        return Barcode_;
    }

    public void setBarcode_(String barcode_) {
        Barcode_ = barcode_;
    }

    public String getOldBarcode_() {
        return OldBarcode_;
    }

    public void setOldBarcode_(String oldBarcode_) {
        OldBarcode_ = oldBarcode_;
    }

    public Integer getPushMonth_() {
        return PushMonth_;
    }

    public void setPushMonth_(Integer pushMonth_) {
        PushMonth_ = pushMonth_;
    }

    public String getReadmeUrl_() {
        return ReadmeUrl_;
    }

    public void setReadmeUrl_(String readmeUrl_) {
        ReadmeUrl_ = readmeUrl_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getSupCode_() {
        return SupCode_;
    }

    public void setSupCode_(String supCode_) {
        SupCode_ = supCode_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Integer getFileNum_() {
        return FileNum_;
    }

    public void setFileNum_(Integer fileNum_) {
        FileNum_ = fileNum_;
    }

    public String getLastSupCode_() {
        return LastSupCode_;
    }

    public void setLastSupCode_(String lastSupCode_) {
        LastSupCode_ = lastSupCode_;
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

    public Integer getAllowDiscount_() {
        return AllowDiscount_;
    }

    public void setAllowDiscount_(Integer allowDiscount_) {
        AllowDiscount_ = allowDiscount_;
    }

    public String getModelCode_() {
        return ModelCode_;
    }

    public void setModelCode_(String modelCode_) {
        ModelCode_ = modelCode_;
    }

    public Integer getBomLevel_() {
        return BomLevel_;
    }

    public void setBomLevel_(Integer bomLevel_) {
        BomLevel_ = bomLevel_;
    }

    public Integer getPartViewTop_() {
        return PartViewTop_;
    }

    public void setPartViewTop_(Integer partViewTop_) {
        PartViewTop_ = partViewTop_;
    }

    public Double getVolume_() {
        return Volume_;
    }

    public void setVolume_(Double volume_) {
        Volume_ = volume_;
    }

    public Double getWeight_() {
        return Weight_;
    }

    public void setWeight_(Double weight_) {
        Weight_ = weight_;
    }

    public Integer getSalesStatus_() {
        return SalesStatus_;
    }

    public void setSalesStatus_(Integer salesStatus_) {
        SalesStatus_ = salesStatus_;
    }

    public Boolean getBoxSales_() {
        return BoxSales_;
    }

    public void setBoxSales_(Boolean boxSales_) {
        BoxSales_ = boxSales_;
    }

    public Boolean getBoxPurchase_() {
        return BoxPurchase_;
    }

    public void setBoxPurchase_(Boolean boxPurchase_) {
        BoxPurchase_ = boxPurchase_;
    }

    public Boolean getLowerShelf_() {
        return LowerShelf_;
    }

    public void setLowerShelf_(Boolean lowerShelf_) {
        LowerShelf_ = lowerShelf_;
    }

    public Integer getPurFrontDay_() {
        return PurFrontDay_;
    }

    public void setPurFrontDay_(Integer purFrontDay_) {
        PurFrontDay_ = purFrontDay_;
    }

    public Integer getQCCycle_() {
        return QCCycle_;
    }

    public void setQCCycle_(Integer qCCycle_) {
        QCCycle_ = qCCycle_;
    }

    public Integer getMakeCycle_() {
        return MakeCycle_;
    }

    public void setMakeCycle_(Integer makeCycle_) {
        MakeCycle_ = makeCycle_;
    }

    public Boolean getForbidPur_() {
        return ForbidPur_;
    }

    public void setForbidPur_(Boolean forbidPur_) {
        ForbidPur_ = forbidPur_;
    }

    public Integer getClassify_() {
        return Classify_;
    }

    public void setClassify_(Integer classify_) {
        Classify_ = classify_;
    }

    public String getOption_() {
        return Option_;
    }

    public void setOption_(String option_) {
        Option_ = option_;
    }

    public String getMarque_() {
        return Marque_;
    }

    public void setMarque_(String marque_) {
        Marque_ = marque_;
    }

    public Boolean getForecastCountMRP_() {
        return ForecastCountMRP_;
    }

    public void setForecastCountMRP_(Boolean forecastCountMRP_) {
        ForecastCountMRP_ = forecastCountMRP_;
    }

    public Integer getForecastCountMonth_() {
        return ForecastCountMonth_;
    }

    public void setForecastCountMonth_(Integer forecastCountMonth_) {
        ForecastCountMonth_ = forecastCountMonth_;
    }

    public Boolean getBomProperty_() {
        return BomProperty_;
    }

    public void setBomProperty_(Boolean bomProperty_) {
        BomProperty_ = bomProperty_;
    }

    public PartSourceEnum getPartSource_() {
        return PartSource_;
    }

    public void setPartSource_(PartSourceEnum partSource_) {
        PartSource_ = partSource_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public Double getCostAmount_() {
        return CostAmount_;
    }

    public void setCostAmount_(Double costAmount_) {
        CostAmount_ = costAmount_;
    }

    public Integer getDeliveryCycle_() {
        return DeliveryCycle_;
    }

    public void setDeliveryCycle_(Integer deliveryCycle_) {
        DeliveryCycle_ = deliveryCycle_;
    }

    public Integer getOnlineSale_() {
        return OnlineSale_;
    }

    public void setOnlineSale_(Integer onlineSale_) {
        OnlineSale_ = onlineSale_;
    }

    public String getEShopDesc_() {
        return EShopDesc_;
    }

    public void setEShopDesc_(String eShopDesc_) {
        EShopDesc_ = eShopDesc_;
    }

    public String getLogisticsNo_() {
        return LogisticsNo_;
    }

    public void setLogisticsNo_(String logisticsNo_) {
        LogisticsNo_ = logisticsNo_;
    }

    public Boolean getExchange_() {
        return Exchange_;
    }

    public void setExchange_(Boolean exchange_) {
        Exchange_ = exchange_;
    }

    public Boolean getUseLotNumber_() {
        return UseLotNumber_;
    }

    public void setUseLotNumber_(Boolean useLotNumber_) {
        UseLotNumber_ = useLotNumber_;
    }

    // Returns a primitive, so callers get 0 rather than null when no warranty was set.
    public int getWarrantyDay_() {
        return WarrantyDay_;
    }

    public void setWarrantyDay_(int warrantyDay_) {
        WarrantyDay_ = warrantyDay_;
    }

    public String getSpecMD5_() {
        return SpecMD5_;
    }

    public void setSpecMD5_(String specMD5_) {
        SpecMD5_ = specMD5_;
    }

    public Double getOverScale_() {
        return OverScale_;
    }

    public void setOverScale_(Double overScale_) {
        OverScale_ = overScale_;
    }

    public String getEntrustCode_() {
        return EntrustCode_;
    }

    public void setEntrustCode_(String entrustCode_) {
        EntrustCode_ = entrustCode_;
    }

    public String getGroupNo_() {
        return GroupNo_;
    }

    public void setGroupNo_(String groupNo_) {
        GroupNo_ = groupNo_;
    }

    public Double getOutTallyUP_() {
        return OutTallyUP_;
    }

    public void setOutTallyUP_(Double outTallyUP_) {
        OutTallyUP_ = outTallyUP_;
    }

    public Double getInTallyUP_() {
        return InTallyUP_;
    }

    public void setInTallyUP_(Double inTallyUP_) {
        InTallyUP_ = inTallyUP_;
    }

    public Double getGoodsValue_() {
        return GoodsValue_;
    }

    public void setGoodsValue_(Double goodsValue_) {
        GoodsValue_ = goodsValue_;
    }

    // Supplies the value used by the nested IX_partinfo_longCode key.
    public String getLongCode_() {
        return LongCode_;
    }

    public void setLongCode_(String longCode_) {
        LongCode_ = longCode_;
    }

    // Returns the enum constant itself, or null if none was set.
    public PartAudit getAudit_() {
        return Audit_;
    }

    public void setAudit_(PartAudit audit_) {
        Audit_ = audit_;
    }

    // Runs after the parent's insert handling and fills the audit columns from the calling
    // context. Creation and update columns both get the current user and time.
    @Override
    public void onInsertPost(IHandle ctx) {
        // Called first, so the values set below are the ones left on the object when this hook
        // returns.
        super.onInsertPost(ctx);
        setUpdateUser_(ctx.getUserCode());
        // Each stamp builds its own new Datetime, so UpdateDate_ and AppDate_ can differ by a few
        // milliseconds.
        setUpdateDate_(new Datetime());
        setAppUser_(ctx.getUserCode());
        setAppDate_(new Datetime());
        // A new GUID on each insert, replaced again on every update.
        setUpdateKey_(Utils.newGuid());
        // A null inspection cycle is filled with 1, matching the default declared by
        // @Describe(def = "1").
        if (getQCCycle_() == null) {
            setQCCycle_(1);
        }
        // A null production cycle becomes 3, matching the field's declared default.
        if (getMakeCycle_() == null) {
            setMakeCycle_(3);
        }
    }

    // Refreshes only the update user, time and key. AppUser_ and AppDate_ are left as they were,
    // which keeps the creation record intact.
    @Override
    public void onUpdatePost(IHandle ctx) {
        // Parent update handling runs before the stamps, as in onInsertPost.
        super.onUpdatePost(ctx);
        setUpdateUser_(ctx.getUserCode());
        setUpdateDate_(new Datetime());
        // A fresh key on every update, so its value differs after each save.
        setUpdateKey_(Utils.newGuid());
        if (getQCCycle_() == null) {
            setQCCycle_(0);
        }
        if (getMakeCycle_() == null) {
            // Same production-cycle fill of 3 as on insert.
            setMakeCycle_(3);
        }
    }
}
