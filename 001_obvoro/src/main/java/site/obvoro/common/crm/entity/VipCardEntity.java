/*
 * Maps the vipcard table of membership cards through JPA-style annotations, with at most one row
 * per card number within a company. Discount type and sex are held as the two nested enums, and
 * each enum has an extra setter that takes an integer and picks the constant by its position. Two
 * hooks override CustomEntity to stamp audit fields. The insert hook fills both the creator and
 * the updater. The update hook refreshes only the updater, the time and the change key. Apart from
 * these hooks and the two integer setters, every method is a plain accessor over one field.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
 * 会员卡基本资料
 *
 */

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true)
@Table(name = "vipcard", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "CorpNo_Code", columnList = "CorpNo_,Code_", unique = true), //
        @Index(name = "CorpNo_Group", columnList = "CorpNo_,Group_"), //
        @Index(name = "CorpNo_CusCode", columnList = "CorpNo_,CusCode_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("会员卡基本资料")
public class VipCardEntity extends CustomEntity {
    // Generated surrogate key; the key declared in @EntityKey is CorpNo_ plus Code_, and the
    // unique CorpNo_Code index keeps that pair unique in the table.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    // Required company code; since uniqueness is on the pair with Code_, the same card number may
    // exist under different companies.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    // Card number of at most 10 characters, unique only together with CorpNo_.
    @Column(name = "会员卡号", length = 10, nullable = false)
    private String Code_;

    // Required customer code; the CorpNo_CusCode index on it is not unique, so one customer may
    // hold several cards.
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;

    @Column(name = "会员分组", length = 30)
    private String Group_;

    @Column(name = "旧会员卡号", length = 10)
    private String OldCode_;

    @Column(name = "会员手机号", length = 50, nullable = false)
    private String Phone_;

    @Column(name = "会员姓名", length = 30)
    private String Name_;

    // Stored through SexEnum; setSex_(int) turns a position number into the constant.
    @Column(name = "会员性别", length = 11)
    private SexEnum Sex_;

    @Column(name = "拼音速查码", length = 201)
    private String PYCode_;

    @Column(name = "备注", length = 50)
    private String Remark_;

    // Numeric status code; VipCardRecord labels -1, 0 and 1 and leaves any other code without a
    // label.
    @Column(name = "使用状态", length = 11, nullable = false)
    private Integer Status_;

    // Card level number; VipCardRecord names levels 0 to 3 and shows any other level as its
    // digits.
    @Column(name = "等级", length = 11, nullable = false)
    private Integer Level_;

    // Required discount method; position 0 is 积分优惠 and 1 is 打折优惠, the same numbering VipCardRecord
    // uses for its integer copy.
    @Column(name = "优惠方式", length = 11, nullable = false)
    private DisAcountTypeEnum DisAcountType_;

    // Rate kept to six decimal places, with a declared default of 0.000000 when none is given.
    @Column(name = "打折率", precision = 18, scale = 6, nullable = false)
    @Describe(def = "0.000000")
    private Double Discount_;

    @Column(name = "积分率", length = 11, nullable = false)
    private Integer IntegralRate_;

    @Column(name = "积分兑换率", length = 11, nullable = false)
    private Integer Exchange_;

    // Total points and used points are two separate counters; the entity does not derive one from
    // the other.
    @Column(name = "总积分值", length = 11, nullable = false)
    private Integer Values_;

    // Required flag with a declared default of 0, that is false.
    @Column(name = "默认卡号", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Default_;

    @Column(name = "已用分值", length = 11, nullable = false)
    private Integer UseValues_;

    @Column(name = "充值金额转预收款", length = 1)
    @Describe(def = "0")
    private Boolean AmountToARRB_;

    @Column(name = "省", length = 100)
    private String Area1_;

    @Column(name = "市", length = 100)
    private String Area2_;

    @Column(name = "县", length = 100)
    private String Area3_;

    @Column(name = "镇", length = 100)
    private String Area4_;

    @Column(name = "街", length = 100)
    private String Area5_;

    @Column(name = "地址", length = 200)
    private String Address_;

    @Column(name = "电话号码", length = 50)
    private String Tel1_;

    @Column(name = "微信编码", length = 30)
    private String WxCode_;

    // ----------------------基础字段----------------------------------------

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    // Set to the current time by both the insert hook and the update hook.
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Up to 38 characters, replaced with a new Utils.newGuid() value by both hooks, so it differs
    // after every insert and every update.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Cash amount kept to four decimal places, with a declared default of 0.0000.
    @Column(name = "现金收款", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CashAmount_;

    @Column(name = "打印次数", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer PrintTimes_;

    @Column(name = "会员生日", columnDefinition = "datetime")
    private Datetime BirthDay_;

    // -----------------选填字段-------------------------------------------
    @Column(name = "企业编号", length = 10)
    private String VineCorp_;

    // Coordinates are held as text of up to 30 characters, not as numbers.
    @Column(name = "坐标经度", length = 30)
    private String Longitude_;

    @Column(name = "坐标纬度", length = 30)
    private String Latitude_;

    // Constant order is part of the stored meaning: setDisAcountType_(Integer) selects by
    // position, so reordering or inserting constants changes what existing numbers mean.
    public enum DisAcountTypeEnum {
        积分优惠, 打折优惠;
    }

    // The same positional rule applies, so 0 is 未知, 1 is 男 and 2 is 女.
    public enum SexEnum {
        未知, 男, 女;
    }

    // Runs the parent hook first, then sets creator and updater to the handle's user code, sets
    // both times to the current time, and generates a fresh change key.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateKey_(Utils.newGuid());
    }

    // Leaves AppUser_ and AppDate_ untouched, so the creation stamp survives edits while the
    // updater, the update time and the change key are renewed.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateKey_(Utils.newGuid());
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

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getGroup_() {
        return Group_;
    }

    public void setGroup_(String group_) {
        Group_ = group_;
    }

    public String getOldCode_() {
        return OldCode_;
    }

    public void setOldCode_(String oldCode_) {
        OldCode_ = oldCode_;
    }

    public String getPhone_() {
        return Phone_;
    }

    public void setPhone_(String phone_) {
        Phone_ = phone_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public String getPYCode_() {
        return PYCode_;
    }

    public void setPYCode_(String PYCode_) {
        this.PYCode_ = PYCode_;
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

    public Integer getLevel_() {
        return Level_;
    }

    public void setLevel_(Integer level_) {
        Level_ = level_;
    }

    public DisAcountTypeEnum getDisAcountType_() {
        return DisAcountType_;
    }

    public void setDisAcountType_(DisAcountTypeEnum disAcountType_) {
        DisAcountType_ = disAcountType_;
    }

    // Picks the constant by position: 0 gives 积分优惠 and 1 gives 打折优惠. A negative value, or a value
    // of 2 or more, throws ArrayIndexOutOfBoundsException, and null throws NullPointerException
    // when it is unboxed.
    public void setDisAcountType_(Integer disAcountType_) {
        this.DisAcountType_ = DisAcountTypeEnum.values()[disAcountType_];
    }

    public SexEnum getSex_() {
        return Sex_;
    }

    public void setSex_(SexEnum sex_) {
        Sex_ = sex_;
    }

    // Picks by position, so 2 gives 女; any value outside 0 to 2 throws
    // ArrayIndexOutOfBoundsException. The primitive parameter means null cannot reach it, unlike
    // the Integer overload for the discount type.
    public void setSex_(int sex_) {
        this.Sex_ = SexEnum.values()[sex_];
    }

    public String getWxCode_() {
        return WxCode_;
    }

    public void setWxCode_(String wxCode_) {
        WxCode_ = wxCode_;
    }

    public Double getDiscount_() {
        return Discount_;
    }

    public void setDiscount_(Double discount_) {
        Discount_ = discount_;
    }

    public Integer getIntegralRate_() {
        return IntegralRate_;
    }

    public void setIntegralRate_(Integer integralRate_) {
        IntegralRate_ = integralRate_;
    }

    public Integer getExchange_() {
        return Exchange_;
    }

    public void setExchange_(Integer exchange_) {
        Exchange_ = exchange_;
    }

    public Integer getValues_() {
        return Values_;
    }

    public void setValues_(Integer values_) {
        Values_ = values_;
    }

    public Boolean getDefault_() {
        return Default_;
    }

    public void setDefault_(Boolean default_) {
        Default_ = default_;
    }

    public Integer getUseValues_() {
        return UseValues_;
    }

    public void setUseValues_(Integer useValues_) {
        UseValues_ = useValues_;
    }

    public Boolean getAmountToARRB_() {
        return AmountToARRB_;
    }

    public void setAmountToARRB_(Boolean amountToARRB_) {
        AmountToARRB_ = amountToARRB_;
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

    public String getTel1_() {
        return Tel1_;
    }

    public void setTel1_(String tel1_) {
        Tel1_ = tel1_;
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

    // The hooks call this with a new GUID, so a value set by hand before a save is replaced.
    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public Double getCashAmount_() {
        return CashAmount_;
    }

    public void setCashAmount_(Double cashAmount_) {
        CashAmount_ = cashAmount_;
    }

    public Integer getPrintTimes_() {
        return PrintTimes_;
    }

    public void setPrintTimes_(Integer printTimes_) {
        PrintTimes_ = printTimes_;
    }

    public Datetime getBirthDay_() {
        return BirthDay_;
    }

    public void setBirthDay_(Datetime birthDay_) {
        BirthDay_ = birthDay_;
    }

    public String getVineCorp_() {
        return VineCorp_;
    }

    public void setVineCorp_(String vineCorp_) {
        VineCorp_ = vineCorp_;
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

}
