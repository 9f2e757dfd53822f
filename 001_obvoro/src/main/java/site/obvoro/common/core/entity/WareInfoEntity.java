/*
 * Maps one row of the MySQL table ware_info, which holds an instrument or fixed-asset record. Each
 * record is identified within a company by CorpNo_ plus AssetNo_. It carries the intake, issue,
 * return and scrap document references, along with depreciation and value-change figures. The
 * class annotations declare the table, its indexes and a Redis cache level for that entity key,
 * and the fields are read and written through plain getters and setters. The only logic is the
 * inherited onInsertPost hook, which stamps the company code from the session handle and fills
 * defaults for quantity and increase method; the nested IncMethod enum supplies the codes stored
 * in IncMethod_.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 器具与固定资产
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "AssetNo_"}, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "ware_info", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "idx_CorpNo_AssetNo_", columnList = "CorpNo_,AssetNo_", unique = true), //
        @Index(name = "IX_CorpNo_DeptCode_", columnList = "CorpNo_,DeptCode_"), //
        @Index(name = "IX_CorpNo_WareCode_", columnList = "CorpNo_,WareCode_"), //
        @Index(name = "IX_CorpNo_DeptCode_AssetType_", columnList = "CorpNo_,ClassCode_,WareCode_,AssetType_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("器具资料表")
public class WareInfoEntity extends CustomEntity {

    // Repeats the name given in @Table so other code can refer to the table without its own string
    // literal; if one is renamed without the other, the two will no longer agree.
    public static final String Table = "ware_info";
  
    // Surrogate key generated on insert and backed by the unique PRIMARY index. The business
    // identity used by @EntityKey and the cache is CorpNo_ plus AssetNo_, not this value.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    // 用于区分各自的单据资料--公司别（必需栏位）
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    
    // Required class code. After CorpNo_, it is the second column of the four-column index that
    // also covers WareCode_ and AssetType_, so filters on company and class can use that index.
    @Column(name = "类别代码", length = 10, nullable = false)
    private String ClassCode_;

    // 器具代码(必需栏位)
    @Column(name = "器具代码", length = 20, nullable = false)
    private String WareCode_;

    // Required specification text of up to 100 characters; onInsertPost gives it no default, so
    // the caller has to supply it.
    @Column(name = "器具规格", length = 100, nullable = false)
    private String WareSpec_;

    // 是否为固定资产,如为固定资产,则器具编号栏位为固定资产编号(必需栏位)
    @Column(name = "是否为固定资产（1：是，0：不是）", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer AssetType_;

    // Together with CorpNo_, forms the entity key used for lookups and Redis caching, and the
    // unique index idx_CorpNo_AssetNo_ keeps it distinct within one company. The column label says
    // it holds the asset number or the instrument number, matching the AssetType_ flag above.
    @Column(name = "资产编号/器具编号", length = 30)
    private String AssetNo_;

    // Optional unit of measure, limited to four characters by the column length.
    @Column(name = "单位", length = 4)
    private String Unit_;

    // 器具使用部门代码(必需栏位)
    @Column(name = "使用部门", length = 28, nullable = false)
    private String DeptCode_;

    // 保管部门代码(必需栏位)
    @Column(name = "保管部门", length = 28, nullable = false)
    private String CustodyDeptCode_;

    // Required user code of up to 30 characters, stored alongside the two required department
    // codes above.
    @Column(name = "用户代码", length = 30, nullable = false)
    private String UserCode_;

    // The column label marks this as the custodian, despite the field name; it is optional and
    // limited to 20 characters.
    @Column(name = "保管人", length = 20)
    private String SalesName_;

    // Required purchase price stored with four decimal places. Unlike Num_, it gets no default in
    // onInsertPost, so a null here reaches the insert unchanged.
    @Column(name = "采购价", precision = 18, scale = 4, nullable = false)
    private Double Price_;

    // 默认为0.0000
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Num_;

    // 器具状态
    @Column(name = "使用状态", length = 11)
    private Integer UseStatus_;

    // Free-text note of up to 100 characters.
    @Column(name = "备注", length = 100)
    private String Remark_;

    // Number of the intake document that brought this item in; it pairs with InTBIt_ below and the
    // required InDate_.
    @Column(name = "入库单号", length = 30)
    private String InTBNo_;

    // Line number within the intake document named by InTBNo_.
    @Column(name = "入库单序", length = 11)
    private Integer InTBIt_;

    // 入庫時間(必需栏位)
    @Column(name = "进库时间", nullable = false, columnDefinition = "datetime")
    private Datetime InDate_;

    // Number of the issue document; it pairs with OutTBIt_ and OutDate_, and all three are
    // optional because an item may never be issued.
    @Column(name = "领用单号", length = 30)
    private String OutTBNo_;

    // Line number within the issue document named by OutTBNo_.
    @Column(name = "领用单序", length = 11)
    private Integer OutTBIt_;

    // Time of issue, stored in a datetime column.
    @Column(name = "领用时间", columnDefinition = "datetime")
    private Datetime OutDate_;

    // Number of the return document; it pairs with RePayTBIt_ and RePayDate_, and all three stay
    // empty until the item is returned.
    @Column(name = "还库单号", length = 30)
    private String RePayTBNo_;

    // Line number within the return document named by RePayTBNo_.
    @Column(name = "还库单序", length = 11)
    private Integer RePayTBIt_;

    // Time of return, stored in a datetime column.
    @Column(name = "还库时间", columnDefinition = "datetime")
    private Datetime RePayDate_;

    // Number of the scrap document, allowed up to 255 characters rather than the 30 used by the
    // other document numbers.
    @Column(name = "报废单号", length = 255)
    private String ScrapTBNo_;

    // Line number within the scrap document named by ScrapTBNo_.
    @Column(name = "报废单序", length = 11)
    private Integer ScrapTBIt_;

    // Time of scrapping, stored in a datetime column.
    @Column(name = "报废时间", columnDefinition = "datetime")
    private Datetime ScrapDate_;

    // 折旧方法
    @Column(name = "折旧方法", length = 11)
    private Integer DeprecationMethod_;

    // 原值本币
    @Column(name = "原值本币", precision = 18, scale = 4)
    private Double OriginalValue_;

    // 预计净残值
    @Column(name = "预计净残值", precision = 18, scale = 4)
    private Double NetSalvage_;

    // 预计使用年限月数
    @Column(name = "总折旧月份", length = 11)
    private Integer TotalDeprecationMonth_;

    // Months already depreciated, to be read against TotalDeprecationMonth_; this class stores
    // both counts but does no depreciation arithmetic itself.
    @Column(name = "已折旧月份", length = 11)
    private Integer DeprecationMonth_;

    // 已折旧金额
    @Column(name = "已折旧金额", precision = 18, scale = 4)
    private Double DeprecationAmount_;

    // Salvage value, kept separately from the estimated net salvage in NetSalvage_.
    @Column(name = "残值", precision = 18, scale = 4)
    private Double SalvageValue_;

    // Accumulated depreciation carried in as an opening balance, separate from the running
    // DeprecationAmount_.
    @Column(name = "期初累计折旧", precision = 18, scale = 4)
    private Double OriginalDeprecationAmount_;

    // Manufacturer name. This and the descriptive text fields that follow are optional and limited
    // to 40 characters.
    @Column(name = "制造商", length = 40)
    private String Producer_;

    // Place of production.
    @Column(name = "产地", length = 40)
    private String ProducerArea_;

    // Supplier name.
    @Column(name = "供应商", length = 40)
    private String Supplier_;

    // Person who prepared the record.
    @Column(name = "制单", length = 40)
    private String DocumentStaff_;

    // Person who approved the record.
    @Column(name = "审核", length = 40)
    private String Verify_;

    // Attached equipment.
    @Column(name = "附属设备", length = 40)
    private String AccessEquip_;

    // Unit in which workload is measured.
    @Column(name = "工作量单位", length = 40)
    private String WorkUnit_;

    // Economic use of the item.
    @Column(name = "经济用途", length = 40)
    private String EconomicUse_;

    // Storage location.
    @Column(name = "存放地点", length = 40)
    private String Location_;

    // The column label calls this a deductible tax amount, not a rate; it is stored with four
    // decimal places.
    @Column(name = "可抵扣税额", precision = 18, scale = 4)
    private Double Rate_;

    // Date the account was opened for this item.
    @Column(name = "开账日期", columnDefinition = "datetime")
    private Datetime CheckDate_;

    // Time of the last change.
    @Column(name = "改动时间", columnDefinition = "datetime")
    private Datetime ChangeDate_;

    // Required increase in the asset's original value; onInsertPost does not default it.
    @Column(name = "固定资产原值增加", precision = 18, scale = 4, nullable = false)
    private Double OriginalInc_;

    // Required number of months over which the OriginalInc_ increase is spread.
    @Column(name = "固定资产原值增加分摊月数", length = 11, nullable = false)
    private Integer ValueIncMonth_;

    // Required impairment loss amount; onInsertPost does not default it.
    @Column(name = "固定资产减值损失", precision = 18, scale = 4, nullable = false)
    private Double OriginalDec_;

    // Stores one of the six codes from the IncMethod enum as a string, such as "101", rather than
    // the enum name. The schema default and the onInsertPost default both resolve to "101".
    @Column(name = "增加方式(101直接购入,102投资者投入,103捐赠,104盘盈,105在建工程转入,106融资租入)", length = 10, nullable = false)
    @Describe(def = "101")
    private String IncMethod_;

    // Number of the accounting voucher, up to 20 characters.
    @Column(name = "会计凭证单号", length = 20)
    private String ToAccNo_;

    // Insert hook inherited from CustomEntity. It forces the company code and fills two defaults
    // on the entity before the row is written.
    @Override
    public void onInsertPost(IHandle handle) {
        // The parent's insert handling runs first, and the company code is set afterwards, so the
        // value from the handle is the one left on the entity.
        super.onInsertPost(handle);
        // Whatever CorpNo_ the caller set is replaced with the handle's company, so the row and
        // its CorpNo_-AssetNo_ key always belong to the current session's company.
        this.setCorpNo_(handle.getCorpNo());
        // A null quantity would violate the not-null column, so it becomes 0, the same value as
        // the @Describe default.
        if (this.Num_ == null) {
            this.setNum_(0D);
        }
        // This stores the code "101" returned by title(), not the Chinese constant name. An
        // explicitly set value, even one outside the six codes, is left as is.
        if (this.IncMethod_ == null) {
            this.setIncMethod_(IncMethod.直接购入.title());
        }
    }

    // Ways an asset can be added. Each constant carries the numeric code that is written to
    // IncMethod_.
    public enum IncMethod {
        直接购入("101"),
        投资者投入("102"),
        捐赠("103"),
        盘盈("104"),
        在建工程转入("105"),
        融资租入("106");

        /**
         * Holds the numeric code despite its name; title() returns it for storage.
         */
        private String title;

        /**
         * Receives the code from each constant's declaration, for example "104" for 盘盈.
         */
        IncMethod(String title) {
            this.title = title;
        }

        /**
         * Returns the stored code, not a display label, so callers persisting IncMethod_ should
         * use this value.
         */
        public String title() {
            return title;
        }

        /**
         * Does a linear scan for the constant whose code equals the argument and falls back to
         * 直接购入. For example, get("104") returns 盘盈, while get("999") and get(null) both return
         * 直接购入, since "101".equals(null) is false.
         */
        public static IncMethod get(String code) {
            return Arrays.stream(IncMethod.values()).filter(t -> t.title().equals(code)).findFirst().orElse(直接购入);
        }
    }

    public Long getUID_() {
        return UID_;
    }

    // Normally left unset before insert so the generated value is used.
    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    // Any value set here before an insert is overwritten by onInsertPost.
    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getClassCode_() {
        return ClassCode_;
    }

    public void setClassCode_(String classCode_) {
        ClassCode_ = classCode_;
    }

    public String getWareCode_() {
        return WareCode_;
    }

    public void setWareCode_(String wareCode_) {
        WareCode_ = wareCode_;
    }

    public String getWareSpec_() {
        return WareSpec_;
    }

    public void setWareSpec_(String wareSpec_) {
        WareSpec_ = wareSpec_;
    }

    public Integer getAssetType_() {
        return AssetType_;
    }

    public void setAssetType_(Integer assetType_) {
        AssetType_ = assetType_;
    }

    public String getAssetNo_() {
        return AssetNo_;
    }

    public void setAssetNo_(String assetNo_) {
        AssetNo_ = assetNo_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public String getCustodyDeptCode_() {
        return CustodyDeptCode_;
    }

    public void setCustodyDeptCode_(String custodyDeptCode_) {
        CustodyDeptCode_ = custodyDeptCode_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getSalesName_() {
        return SalesName_;
    }

    public void setSalesName_(String salesName_) {
        SalesName_ = salesName_;
    }

    public Double getPrice_() {
        return Price_;
    }

    public void setPrice_(Double price_) {
        Price_ = price_;
    }

    // Returns 0.0 after onInsertPost if no quantity was set; before that hook runs it may still be
    // null.
    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Integer getUseStatus_() {
        return UseStatus_;
    }

    public void setUseStatus_(Integer useStatus_) {
        UseStatus_ = useStatus_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getInTBNo_() {
        return InTBNo_;
    }

    public void setInTBNo_(String inTBNo_) {
        InTBNo_ = inTBNo_;
    }

    public Integer getInTBIt_() {
        return InTBIt_;
    }

    public void setInTBIt_(Integer inTBIt_) {
        InTBIt_ = inTBIt_;
    }

    public Datetime getInDate_() {
        return InDate_;
    }

    public void setInDate_(Datetime inDate_) {
        InDate_ = inDate_;
    }

    public String getOutTBNo_() {
        return OutTBNo_;
    }

    public void setOutTBNo_(String outTBNo_) {
        OutTBNo_ = outTBNo_;
    }

    public Integer getOutTBIt_() {
        return OutTBIt_;
    }

    public void setOutTBIt_(Integer outTBIt_) {
        OutTBIt_ = outTBIt_;
    }

    public Datetime getOutDate_() {
        return OutDate_;
    }

    public void setOutDate_(Datetime outDate_) {
        OutDate_ = outDate_;
    }

    public String getRePayTBNo_() {
        return RePayTBNo_;
    }

    public void setRePayTBNo_(String rePayTBNo_) {
        RePayTBNo_ = rePayTBNo_;
    }

    public Integer getRePayTBIt_() {
        return RePayTBIt_;
    }

    public void setRePayTBIt_(Integer rePayTBIt_) {
        RePayTBIt_ = rePayTBIt_;
    }

    public Datetime getRePayDate_() {
        return RePayDate_;
    }

    public void setRePayDate_(Datetime rePayDate_) {
        RePayDate_ = rePayDate_;
    }

    public String getScrapTBNo_() {
        return ScrapTBNo_;
    }

    public void setScrapTBNo_(String scrapTBNo_) {
        ScrapTBNo_ = scrapTBNo_;
    }

    public Integer getScrapTBIt_() {
        return ScrapTBIt_;
    }

    public void setScrapTBIt_(Integer scrapTBIt_) {
        ScrapTBIt_ = scrapTBIt_;
    }

    public Datetime getScrapDate_() {
        return ScrapDate_;
    }

    public void setScrapDate_(Datetime scrapDate_) {
        ScrapDate_ = scrapDate_;
    }

    public Integer getDeprecationMethod_() {
        return DeprecationMethod_;
    }

    public void setDeprecationMethod_(Integer deprecationMethod_) {
        DeprecationMethod_ = deprecationMethod_;
    }

    public Double getOriginalValue_() {
        return OriginalValue_;
    }

    public void setOriginalValue_(Double originalValue_) {
        OriginalValue_ = originalValue_;
    }

    public Double getNetSalvage_() {
        return NetSalvage_;
    }

    public void setNetSalvage_(Double netSalvage_) {
        NetSalvage_ = netSalvage_;
    }

    public Integer getTotalDeprecationMonth_() {
        return TotalDeprecationMonth_;
    }

    public void setTotalDeprecationMonth_(Integer totalDeprecationMonth_) {
        TotalDeprecationMonth_ = totalDeprecationMonth_;
    }

    public Integer getDeprecationMonth_() {
        return DeprecationMonth_;
    }

    public void setDeprecationMonth_(Integer deprecationMonth_) {
        DeprecationMonth_ = deprecationMonth_;
    }

    public Double getDeprecationAmount_() {
        return DeprecationAmount_;
    }

    public void setDeprecationAmount_(Double deprecationAmount_) {
        DeprecationAmount_ = deprecationAmount_;
    }

    public Double getSalvageValue_() {
        return SalvageValue_;
    }

    public void setSalvageValue_(Double salvageValue_) {
        SalvageValue_ = salvageValue_;
    }

    public Double getOriginalDeprecationAmount_() {
        return OriginalDeprecationAmount_;
    }

    public void setOriginalDeprecationAmount_(Double originalDeprecationAmount_) {
        OriginalDeprecationAmount_ = originalDeprecationAmount_;
    }

    public String getProducer_() {
        return Producer_;
    }

    public void setProducer_(String producer_) {
        Producer_ = producer_;
    }

    public String getProducerArea_() {
        return ProducerArea_;
    }

    public void setProducerArea_(String producerArea_) {
        ProducerArea_ = producerArea_;
    }

    public String getSupplier_() {
        return Supplier_;
    }

    public void setSupplier_(String supplier_) {
        Supplier_ = supplier_;
    }

    public String getDocumentStaff_() {
        return DocumentStaff_;
    }

    public void setDocumentStaff_(String documentStaff_) {
        DocumentStaff_ = documentStaff_;
    }

    public String getVerify_() {
        return Verify_;
    }

    public void setVerify_(String verify_) {
        Verify_ = verify_;
    }

    public String getAccessEquip_() {
        return AccessEquip_;
    }

    public void setAccessEquip_(String accessEquip_) {
        AccessEquip_ = accessEquip_;
    }

    public String getWorkUnit_() {
        return WorkUnit_;
    }

    public void setWorkUnit_(String workUnit_) {
        WorkUnit_ = workUnit_;
    }

    public String getEconomicUse_() {
        return EconomicUse_;
    }

    public void setEconomicUse_(String economicUse_) {
        EconomicUse_ = economicUse_;
    }

    public String getLocation_() {
        return Location_;
    }

    public void setLocation_(String location_) {
        Location_ = location_;
    }

    public Double getRate_() {
        return Rate_;
    }

    public void setRate_(Double rate_) {
        Rate_ = rate_;
    }

    public Datetime getCheckDate_() {
        return CheckDate_;
    }

    public void setCheckDate_(Datetime checkDate_) {
        CheckDate_ = checkDate_;
    }

    public Datetime getChangeDate_() {
        return ChangeDate_;
    }

    public void setChangeDate_(Datetime changeDate_) {
        ChangeDate_ = changeDate_;
    }

    public Double getOriginalInc_() {
        return OriginalInc_;
    }

    public void setOriginalInc_(Double originalInc_) {
        OriginalInc_ = originalInc_;
    }

    public Integer getValueIncMonth_() {
        return ValueIncMonth_;
    }

    public void setValueIncMonth_(Integer valueIncMonth_) {
        ValueIncMonth_ = valueIncMonth_;
    }

    public Double getOriginalDec_() {
        return OriginalDec_;
    }

    public void setOriginalDec_(Double originalDec_) {
        OriginalDec_ = originalDec_;
    }

    // Returns the raw code string; pass it to IncMethod.get to obtain the enum, keeping in mind
    // that unknown codes map to 直接购入.
    public String getIncMethod_() {
        return IncMethod_;
    }

    // Accepts any string without checking it against the six enum codes.
    public void setIncMethod_(String incMethod_) {
        IncMethod_ = incMethod_;
    }

    public String getToAccNo_() {
        return ToAccNo_;
    }

    // Stores the voucher number as given, with no check against the 20-character column length.
    public void setToAccNo_(String toAccNo_) {
        ToAccNo_ = toAccNo_;
    }
}
