/*
 * Maps one row of the MySQL table supinfo, a supplier master record, onto a framework entity whose
 * fields mirror the table's columns one for one. Rows are keyed by the pair CorpNo_ plus Code_ and
 * carry a generated numeric UID_. The framework calls the two lifecycle hooks after an insert or
 * update. They stamp who created or last changed the row, when, and a fresh GUID, so callers never
 * need to set those audit fields themselves. Most getters return the raw wrapper value, which can
 * be null, but two of them wrap it in an Optional.
 */
package site.obvoro.common.scm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
 * The entity key fields CorpNo_ and Code_ match the unique CorpNo_ index declared below, so a key
 * lookup finds at most one row. UID_ has its own unique index named PRIMARY, and Currency_ gets a
 * plain index for joins or filtering by currency. The Redis cache level is declared on the key
 * annotation.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = SupInfoEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,Code_", unique = true),
        @Index(name = "FK_SupInfo_Currency_", columnList = "Currency_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("供应商基本资料表")
public class SupInfoEntity extends CustomEntity {
    // The table name is kept as a constant so the @Table annotation and any caller refer to the
    // same literal.
    public static final String TABLE = "supinfo";

    // UID_ is left to database generation and is read-only in practice. The business identity is
    // the CorpNo_ and Code_ pair, not this number.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // CorpNo_ is the first half of the unique entity key and is required. Two rows may share a
    // Code_ only if their CorpNo_ values differ.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // Code_ is limited to 10 characters and must be unique within one CorpNo_, as the unique index
    // enforces.
    @Column(name = "企业代码", length = 10, nullable = false)
    private String Code_;
    @Column(name = "企业简称", length = 30, nullable = false)
    private String ShortName_;
    @Column(name = "企业全称", length = 80, nullable = false)
    private String Name_;
    @Column(name = "分类代码", length = 30, nullable = false)
    @Describe(def = "1002")
    private String ObjType_;
    @Column(name = "拼音速查码", length = 30)
    private String PYCode_;
    @Column(name = "所在区域", length = 30)
    private String SalesArea_;
    @Column(name = "联络人", length = 30)
    private String Contact_;
    @Column(name = "手机", length = 50)
    private String Mobile_;
    @Column(name = "电话号码", length = 50)
    private String Tel1_;
    @Column(name = "电话号码", length = 50)
    private String Tel2_;
    @Column(name = "传真号码", length = 50)
    private String Fax_;
    @Column(name = "电子邮件", length = 50)
    private String Email_;
    // Currency_ is required and capped at four characters. It is the only non-key column with its
    // own index.
    @Column(name = "币别", length = 4, nullable = false)
    private String Currency_;
    // InitAmount_ is declared with precision 18 and scale 4 but held as a Double in Java.
    @Column(name = "期初欠款", precision = 18, scale = 4, nullable = false)
    private Double InitAmount_;
    @Column(name = "企业所在地址", length = 200)
    private String Address_;
    // The Boolean columns here are declared with length 1 and not null. The def value "0" is
    // written as a plain digit, whereas Final_ below uses a different literal form.
    @Column(name = "与之使用系统进行交易", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean InVine_;
    @Column(name = "外发否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Depute_;
    @Column(name = "委外仓别", length = 10)
    private String CWCode_;
    @Column(name = "供应商类型", length = 11)
    @Describe(def = "0")
    private Integer SupType_;
    @Column(name = "渠道利润分配", length = 11)
    @Describe(def = "0")
    private Integer ProfitAllocationType_;
    @Column(name = "停用否", length = 1, nullable = false)
    private Boolean Disable_;
    @Column(name = "授权类别", length = 11, nullable = false)
    private Integer Accredit_;
    @Column(name = "允许供应商分发料号到我的库存档", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean AllowCreatePart_;
    @Column(name = "付款方式", length = 11, nullable = false)
    private Integer PayType_;
    @Column(name = "付款备注", length = 100)
    private String PayRemark_;
    @Column(name = "取上次交易价", length = 1, nullable = false)
    private Boolean GetLastUP_;
    // Discount_ keeps six decimal places. Its def value is 1.000000, one with six decimals, which
    // matches the declared scale.
    @Column(name = "售价折扣率", precision = 18, scale = 6, nullable = false)
    @Describe(def = "1.000000")
    private Double Discount_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "业务代码", length = 10)
    private String SalesCode_;
    @Column(name = "会计科目", length = 30, nullable = false)
    private String AccCode_;
    @Column(name = "对象代码", length = 10, nullable = false)
    private String ObjCode_;
    @Column(name = "营业执行号码", length = 10)
    private String RegCode_;
    @Column(name = "企业编号", length = 10)
    private String VineCorp_;
    @Column(name = "ERP供应商代码", length = 10)
    private String ERPCode_;
    @Column(name = "更新人员", length = 10)
    private String UpdateUser_;
    // UpdateDate_ is a datetime column filled by both lifecycle hooks. Anything set here before a
    // save is overwritten.
    @Column(name = "更新时间", columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10)
    private String AppUser_;
    // AppDate_ is set only by onInsertPost and is left alone on updates, so it keeps the creation
    // time.
    @Column(name = "建档时间", columnDefinition = "datetime")
    private Datetime AppDate_;
    // UpdateKey_ receives a new Utils.newGuid() value on every insert and every update. If two
    // reads show different keys, the row was saved in between. The 38-character length leaves room
    // for the generated string.
    @Column(name = "更新ID", length = 38)
    private String UpdateKey_;
    // The column label lists tax type codes 0, 1 and 2. The def value is 0.
    @Column(name = "税别(0.零税1.应税外加2.应税内含)", length = 11)
    @Describe(def = "0")
    private Integer TaxType_;
    // TaxRate_ is stored with two decimal places, and its def value is written to that scale.
    @Column(name = "税率", precision = 18, scale = 2)
    @Describe(def = "0.00")
    private Double TaxRate_;
    @Column(name = "供应商开户银行", length = 30)
    private String SupAccountBank_;
    @Column(name = "供应商银行账号", length = 30)
    private String SupAccountNo_;
    @Column(name = "付款类别", length = 50)
    private String PayClass_;
    @Column(name = "付款天数", length = 11)
    @Describe(def = "0")
    private Integer PayDays_;
    // ReportRemark_ maps to a text column, so unlike the other remarks it has no 100-character
    // cap.
    @Column(name = "采购单报表备注", columnDefinition = "text")
    private String ReportRemark_;
    // Longitude and latitude are kept as strings of up to 30 characters, not as numbers. Any
    // arithmetic on them needs parsing first.
    @Column(name = "坐标经度", length = 30)
    private String Longitude_;
    @Column(name = "坐标纬度", length = 30)
    private String Latitude_;
    @Column(name = "付款日", length = 11)
    @Describe(def = "0")
    private Integer ApDay_;
    // Final_ is required, and its def value is given as a MySQL bit literal rather than the plain
    // "0" used by the other Boolean columns.
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "b'0'")
    private Boolean Final_;

    // Runs after an insert. The parent hook is called first, then both the creator and updater
    // fields get the current user and time, and a new UpdateKey_ is assigned.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // handle.getUserCode() supplies the user for both AppUser_ and UpdateUser_, so a new row
        // always starts with the same creator and last updater.
        this.setAppUser_(handle.getUserCode());
        // AppDate_ and UpdateDate_ each come from their own new Datetime() call, so they can
        // differ by the few moments between the two calls.
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateKey_(Utils.newGuid());
    }

    // Runs after an update. It refreshes only the updater, the update time and UpdateKey_, and
    // leaves AppUser_ and AppDate_ as they were at creation.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        // A fresh GUID on every update means UpdateKey_ never repeats across saves of the same
        // row.
        this.setUpdateKey_(Utils.newGuid());
    }

    // Six named constants, with ordinals 0 through 5 in declaration order. Reordering them would
    // change those ordinals.
    public enum SupType {
        普通供应商, 协力供应商, 渠道供应商, 个体户供应商, 云仓供应商, 物流供应商
    }

    // Returns null until the database has generated the key.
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

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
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

    public String getSalesArea_() {
        return SalesArea_;
    }

    public void setSalesArea_(String salesArea_) {
        SalesArea_ = salesArea_;
    }

    // Unlike most getters here, getContact_ wraps the field in an Optional, so a null contact
    // comes back as Optional.empty() instead of null. The setter still takes a plain String and
    // accepts null.
    public Optional<String> getContact_() {
        return Optional.ofNullable(Contact_);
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

    public String getAddress_() {
        return Address_;
    }

    public void setAddress_(String address_) {
        Address_ = address_;
    }

    public Boolean getInVine_() {
        return InVine_;
    }

    public void setInVine_(Boolean inVine_) {
        InVine_ = inVine_;
    }

    public Boolean getDepute_() {
        return Depute_;
    }

    public void setDepute_(Boolean depute_) {
        Depute_ = depute_;
    }

    // getCWCode_ also returns an Optional, empty when no code is stored. Callers need orElse or
    // isPresent rather than a null check.
    public Optional<String> getCWCode_() {
        return Optional.ofNullable(CWCode_);
    }

    public void setCWCode_(String cWCode_) {
        CWCode_ = cWCode_;
    }

    // getSupType_ returns the stored Integer as is, with no conversion to the nested SupType enum.
    public Integer getSupType_() {
        return SupType_;
    }

    public void setSupType_(Integer supType_) {
        SupType_ = supType_;
    }

    public Integer getProfitAllocationType_() {
        return ProfitAllocationType_;
    }

    public void setProfitAllocationType_(Integer profitAllocationType_) {
        ProfitAllocationType_ = profitAllocationType_;
    }

    public Boolean getDisable_() {
        return Disable_;
    }

    public void setDisable_(Boolean disable_) {
        Disable_ = disable_;
    }

    public Integer getAccredit_() {
        return Accredit_;
    }

    public void setAccredit_(Integer accredit_) {
        Accredit_ = accredit_;
    }

    public Boolean getAllowCreatePart_() {
        return AllowCreatePart_;
    }

    public void setAllowCreatePart_(Boolean allowCreatePart_) {
        AllowCreatePart_ = allowCreatePart_;
    }

    public Integer getPayType_() {
        return PayType_;
    }

    public void setPayType_(Integer payType_) {
        PayType_ = payType_;
    }

    public String getPayRemark_() {
        return PayRemark_;
    }

    public void setPayRemark_(String payRemark_) {
        PayRemark_ = payRemark_;
    }

    // The doubled "Get" in the name comes from the field itself being named GetLastUP_. It returns
    // the Boolean wrapper, which may be null.
    public Boolean getGetLastUP_() {
        return GetLastUP_;
    }

    public void setGetLastUP_(Boolean getLastUP_) {
        GetLastUP_ = getLastUP_;
    }

    public Double getDiscount_() {
        return Discount_;
    }

    public void setDiscount_(Double discount_) {
        Discount_ = discount_;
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

    public String getRegCode_() {
        return RegCode_;
    }

    public void setRegCode_(String regCode_) {
        RegCode_ = regCode_;
    }

    public String getVineCorp_() {
        return VineCorp_;
    }

    public void setVineCorp_(String vineCorp_) {
        VineCorp_ = vineCorp_;
    }

    public String getERPCode_() {
        return ERPCode_;
    }

    public void setERPCode_(String ERPCode_) {
        this.ERPCode_ = ERPCode_;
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

    // getUpdateKey_ returns the GUID assigned by the most recent lifecycle hook. It is null on an
    // object that has not yet been saved through either hook.
    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public Integer getTaxType_() {
        return TaxType_;
    }

    public void setTaxType_(Integer taxType_) {
        TaxType_ = taxType_;
    }

    public Double getTaxRate_() {
        return TaxRate_;
    }

    public void setTaxRate_(Double taxRate_) {
        TaxRate_ = taxRate_;
    }

    public String getSupAccountBank_() {
        return SupAccountBank_;
    }

    public void setSupAccountBank_(String supAccountBank_) {
        SupAccountBank_ = supAccountBank_;
    }

    public String getSupAccountNo_() {
        return SupAccountNo_;
    }

    public void setSupAccountNo_(String supAccountNo_) {
        SupAccountNo_ = supAccountNo_;
    }

    public String getPayClass_() {
        return PayClass_;
    }

    public void setPayClass_(String payClass_) {
        PayClass_ = payClass_;
    }

    public Integer getPayDays_() {
        return PayDays_;
    }

    public void setPayDays_(Integer payDays_) {
        PayDays_ = payDays_;
    }

    public String getReportRemark_() {
        return ReportRemark_;
    }

    public void setReportRemark_(String reportRemark_) {
        ReportRemark_ = reportRemark_;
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

    public Integer getApDay_() {
        return ApDay_;
    }

    public void setApDay_(Integer apDay_) {
        ApDay_ = apDay_;
    }

    // getFinal_ returns the Boolean wrapper, so it is null on an object whose Final_ was never
    // set. Unboxing it straight into a boolean would then throw a NullPointerException.
    public Boolean getFinal_() {
        return Final_;
    }

    // setFinal_ stores the value as given, null included. The column is declared not null, so a
    // null left here would conflict with that constraint when the row is written.
    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

}
