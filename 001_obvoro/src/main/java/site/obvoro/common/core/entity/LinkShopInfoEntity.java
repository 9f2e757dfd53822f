/*
 * Maps one e-commerce shop registration per row of the MySQL table s_link_shop_info. Each row
 * holds the shop's platform identity, API tokens, business settings, storefront content and audit
 * stamps. The class-level key annotation names corp_no_ plus shop_code_ as the entity key, with
 * Redis caching and corp scoping. The table indexes make that pair unique, and also make platform_
 * plus owner_id_ unique across all corps, so one platform owner ID can be registered only once.
 * The two post hooks stamp the updater fields on update, and both creator and updater fields on
 * insert, from the handle's user code; the remaining members are plain field accessors.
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

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = {"corp_no_", "shop_code_"}, cache = CacheLevelEnum.Redis, corpNo = true)
@Table(name = "s_link_shop_info", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_shop_code", columnList = "corp_no_,shop_code_", unique = true),
        @Index(name = "uk_platform_owner_id", columnList = "platform_,owner_id_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("电商店铺信息登记表")
public class LinkShopInfoEntity extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // Account-set code that leads both the entity key and the uk_corp_shop_code index, so a shop
    // code only has to be unique within one corp.
    @Column(name = "帐套", length = 30, nullable = false)
    private String corp_no_;

    @Column(name = "店铺代码", length = 30, nullable = false)
    private String shop_code_;

    // Platform name, paired with owner_id_ in uk_platform_owner_id; that index has no corp column,
    // so a second corp registering the same platform and owner ID is rejected by the index.
    @Column(name = "所在平台", length = 30, nullable = false)
    private String platform_;

    // Test-shop flag stored in one character, with a declared default of 0 (false) through
    // @Describe.
    @Column(name = "是否测试", length = 1)
    @Describe(def = "0")
    private Boolean is_test_;

    // Shop whitelist kept as free text; this class stores it as one string and does no parsing or
    // validation.
    @Column(name = "店铺白名单", columnDefinition = "text")
    private String white_list_;

    @Column(name = "平台店铺掌柜ID", length = 30, nullable = false)
    private String owner_id_;

    @Column(name = "店铺名称", length = 100, nullable = false)
    private String shop_name_;

    // Optional platform user ID kept apart from the required owner_id_, with a longer limit of 32
    // characters.
    @Column(name = "淘宝用户id", length = 32)
    private String taobao_user_id_;

    // Access token, stored together with refresh_token_ and expires_time_; nothing here renews or
    // checks them, so whoever replaces a token must update all three together.
    @Column(name = "访问令牌", length = 128)
    private String access_token_;

    @Column(name = "刷新令牌", length = 128)
    private String refresh_token_;

    @Column(name = "令牌过期", columnDefinition = "datetime")
    private Datetime expires_time_;

    // Business mode code, where 0 is direct operation and 1 is agency per the column label; it is
    // nullable, unlike status_.
    @Column(name = "经营模式（0-直营模式 1-代理模式）", length = 11)
    private Integer mode_;

    // Shop status code, where 0 is awaiting activation, 1 is enabled and 2 is disabled; it is
    // non-null with no declared default, so every insert must set it.
    @Column(name = "店铺状态（0-待启用 1-已启用 2-已停用）", length = 11, nullable = false)
    private Integer status_;

    @Column(name = "店铺备注", length = 100)
    private String remark_;

    // Warehouse code for the Qimen integration; the owner code in the next field goes with it, and
    // both are optional.
    @Column(name = "奇门-库别代码", length = 30)
    private String warehouse_code_;

    @Column(name = "奇门-货主编码", length = 30)
    private String customer_id_;

    // Deposit amount, declared with precision 18 and scale 4 and a default of 0.0000; the
    // withdrawal fee below uses the same shape.
    @Column(name = "保证金", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double margin_;

    @Column(name = "提现手续费", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double withdrawal_fee_;

    // Default retail customer code, capped at 10 characters, shorter than the 30 used by the other
    // codes in this table.
    @Column(name = "默认零售客户代码", length = 10)
    private String cus_code_;

    @Column(name = "客服电话", length = 20)
    private String service_tel_;

    @Column(name = "商家电话", length = 20)
    private String business_tel_;

    @Column(name = "店铺地址", length = 100)
    private String address_;

    @Column(name = "店铺介绍", length = 200)
    private String introduce_;

    @Column(name = "店铺logo", length = 200)
    private String logo_;

    @Column(name = "封面图", length = 200)
    private String cover_;

    // This field, the authorized brands and the authorized classes are text columns with no length
    // limit, unlike the other strings here.
    @Column(name = "企业QQ地址", columnDefinition = "text")
    private String business_qq_wpa_;

    @Column(name = "搜索热词", length = 100)
    private String hot_word_;

    @Column(name = "授权品牌", columnDefinition = "text")
    private String authorized_brand_;

    @Column(name = "授权大类", columnDefinition = "text")
    private String authorized_class_;

    // Points exchange ratio; it is non-null and declares a default of 0.1000, the only non-zero
    // default in this class.
    @Column(name = "积分兑换比例", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.1000")
    private Double exchange_;

    // Thirty-day order count and, in the next field, the thirty-day line count, both defaulting to
    // 0; last_date_ holds the last refresh time per its label.
    @Column(name = "30天单数", length = 11)
    @Describe(def = "0")
    private Integer month_count_total_;

    @Column(name = "30天笔数", length = 11)
    @Describe(def = "0")
    private Integer month_count_detail_;

    @Column(name = "最后刷新时间", columnDefinition = "datetime")
    private Datetime last_date_;

    // The four audit columns below are non-null and are written by onInsertPost and onUpdatePost
    // from the handle's user code and a new Datetime.
    @Column(name = "更新人员", length = 30, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;

    @Column(name = "建档人员", length = 30, nullable = false)
    private String app_user_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;


    // Mobile-number whitelist kept as text, separate from white_list_ above.
    @Column(name = "手机号码白名单", nullable = true, columnDefinition = "text")
    private String mobile_white_list_;

    // Display order, nullable with no default, so rows may carry no sort value at all.
    @Column(name = "显示次序", length = 11)
    private Integer sort_;


    // Calls the parent hook first, then sets creator and updater to the same user code; the two
    // Datetime objects are created one after the other, so app_date_ and update_date_ may differ
    // by the moment between the calls.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_date_(new Datetime());
        setApp_user_(handle.getUserCode());
        setApp_date_(new Datetime());
    }

    // Only the updater pair is touched here, so app_user_ and app_date_ keep their insert-time
    // values across every update.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_date_(new Datetime());
    }


    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getShop_code_() {
        return shop_code_;
    }

    public void setShop_code_(String shop_code_) {
        this.shop_code_ = shop_code_;
    }

    public String getPlatform_() {
        return platform_;
    }

    public void setPlatform_(String platform_) {
        this.platform_ = platform_;
    }

    public Boolean getIs_test_() {
        return is_test_;
    }

    public void setIs_test_(Boolean is_test_) {
        this.is_test_ = is_test_;
    }

    public String getWhite_list_() {
        return white_list_;
    }

    public void setWhite_list_(String white_list_) {
        this.white_list_ = white_list_;
    }

    public String getOwner_id_() {
        return owner_id_;
    }

    public void setOwner_id_(String owner_id_) {
        this.owner_id_ = owner_id_;
    }

    public String getShop_name_() {
        return shop_name_;
    }

    public void setShop_name_(String shop_name_) {
        this.shop_name_ = shop_name_;
    }

    public String getTaobao_user_id_() {
        return taobao_user_id_;
    }

    public void setTaobao_user_id_(String taobao_user_id_) {
        this.taobao_user_id_ = taobao_user_id_;
    }

    public String getAccess_token_() {
        return access_token_;
    }

    public void setAccess_token_(String access_token_) {
        this.access_token_ = access_token_;
    }

    public String getRefresh_token_() {
        return refresh_token_;
    }

    public void setRefresh_token_(String refresh_token_) {
        this.refresh_token_ = refresh_token_;
    }

    public Datetime getExpires_time_() {
        return expires_time_;
    }

    public void setExpires_time_(Datetime expires_time_) {
        this.expires_time_ = expires_time_;
    }

    public Integer getMode_() {
        return mode_;
    }

    public void setMode_(Integer mode_) {
        this.mode_ = mode_;
    }

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getWarehouse_code_() {
        return warehouse_code_;
    }

    public void setWarehouse_code_(String warehouse_code_) {
        this.warehouse_code_ = warehouse_code_;
    }

    public String getCustomer_id_() {
        return customer_id_;
    }

    public void setCustomer_id_(String customer_id_) {
        this.customer_id_ = customer_id_;
    }

    public Double getMargin_() {
        return margin_;
    }

    public void setMargin_(Double margin_) {
        this.margin_ = margin_;
    }

    public Double getWithdrawal_fee_() {
        return withdrawal_fee_;
    }

    public void setWithdrawal_fee_(Double withdrawal_fee_) {
        this.withdrawal_fee_ = withdrawal_fee_;
    }

    public String getCus_code_() {
        return cus_code_;
    }

    public void setCus_code_(String cus_code_) {
        this.cus_code_ = cus_code_;
    }

    public String getService_tel_() {
        return service_tel_;
    }

    public void setService_tel_(String service_tel_) {
        this.service_tel_ = service_tel_;
    }

    public String getBusiness_tel_() {
        return business_tel_;
    }

    public void setBusiness_tel_(String business_tel_) {
        this.business_tel_ = business_tel_;
    }

    public String getAddress_() {
        return address_;
    }

    public void setAddress_(String address_) {
        this.address_ = address_;
    }

    public String getIntroduce_() {
        return introduce_;
    }

    public void setIntroduce_(String introduce_) {
        this.introduce_ = introduce_;
    }

    public String getLogo_() {
        return logo_;
    }

    public void setLogo_(String logo_) {
        this.logo_ = logo_;
    }

    public String getCover_() {
        return cover_;
    }

    public void setCover_(String cover_) {
        this.cover_ = cover_;
    }

    public String getBusiness_qq_wpa_() {
        return business_qq_wpa_;
    }

    public void setBusiness_qq_wpa_(String business_qq_wpa_) {
        this.business_qq_wpa_ = business_qq_wpa_;
    }

    public String getHot_word_() {
        return hot_word_;
    }

    public void setHot_word_(String hot_word_) {
        this.hot_word_ = hot_word_;
    }

    public String getAuthorized_brand_() {
        return authorized_brand_;
    }

    public void setAuthorized_brand_(String authorized_brand_) {
        this.authorized_brand_ = authorized_brand_;
    }

    public String getAuthorized_class_() {
        return authorized_class_;
    }

    public void setAuthorized_class_(String authorized_class_) {
        this.authorized_class_ = authorized_class_;
    }

    public Double getExchange_() {
        return exchange_;
    }

    public void setExchange_(Double exchange_) {
        this.exchange_ = exchange_;
    }

    public Integer getMonth_count_total_() {
        return month_count_total_;
    }

    public void setMonth_count_total_(Integer month_count_total_) {
        this.month_count_total_ = month_count_total_;
    }

    public Integer getMonth_count_detail_() {
        return month_count_detail_;
    }

    public void setMonth_count_detail_(Integer month_count_detail_) {
        this.month_count_detail_ = month_count_detail_;
    }

    public Datetime getLast_date_() {
        return last_date_;
    }

    public void setLast_date_(Datetime last_date_) {
        this.last_date_ = last_date_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_date_() {
        return update_date_;
    }

    public void setUpdate_date_(Datetime update_date_) {
        this.update_date_ = update_date_;
    }

    public String getApp_user_() {
        return app_user_;
    }

    public void setApp_user_(String app_user_) {
        this.app_user_ = app_user_;
    }

    public Datetime getApp_date_() {
        return app_date_;
    }

    public void setApp_date_(Datetime app_date_) {
        this.app_date_ = app_date_;
    }

    public String getMobile_white_list_() {
        return mobile_white_list_;
    }

    public void setMobile_white_list_(String mobile_white_list_) {
        this.mobile_white_list_ = mobile_white_list_;
    }

    public Integer getSort_() {
        return sort_;
    }

    public void setSort_(Integer sort_) {
        this.sort_ = sort_;
    }
}
