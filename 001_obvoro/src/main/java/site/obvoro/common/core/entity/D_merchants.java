/*
 * Maps one row of the MySQL table d_merchants, a register of online shops kept per account set, to
 * a Java object with one private field and one getter/setter pair per column. Lengths, nullability
 * and defaults are declared only through annotations, and the class has no logic of its own. The
 * index column lists name the fields directly, while each @Column name holds a Chinese label
 * rather than a column identifier.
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
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 电商店铺信息登记表
 */
@Component
@Entity
@Description("电商店铺信息登记表")
@Table(name = "d_merchants", indexes = { //
		@javax.persistence.Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@javax.persistence.Index(name = "IX_corp_no", columnList = "corp_no_,shop_name_") })
@SqlServer(type = SqlServerType.Mysql)
public class D_merchants extends CustomEntity {

	// UID_ is marked as a generated identity, so its value is produced on storage rather than set
	// by hand.
	@GeneratedValue
	@Id
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	// corp_no_ and shop_name_ share a non-unique index, so one account set may register two shops
	// with the same name.
	@Column(name = "帐套", length = 30, nullable = false)
	private String corp_no_;
	@Column(name = "店铺名称", length = 100, nullable = false)
	private String shop_name_;
	// The label lists three states (0 awaiting activation, 1 enabled, 2 disabled), but the field
	// is a plain Integer and nothing here limits it to those values.
	@Column(name = "店铺状态（0-待启用 1-已启用 2-已停用）", length = 11, nullable = false)
	private Integer status_;
	// is_test_ is a one-character column with a declared def of 0, meaning testing is off.
	@Column(name = "开启测试", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean is_test_;
	@Column(name = "店铺备注", length = 100)
	private String remark_;
	// margin_ and withdrawal_fee_ are Double fields over decimal columns with 18 digits, 4 of them
	// after the point, so a fee of 2.5 is kept as 2.5000; both may be null.
	@Column(name = "保证金", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double margin_;
	@Column(name = "提现手续费", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double withdrawal_fee_;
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
	// business_qq_wpa_, authorized_brand_ and authorized_class_ use text columns with no length
	// cap, unlike the 100- and 200-character string fields around them.
	@Column(name = "企业QQ地址", columnDefinition = "text")
	private String business_qq_wpa_;
	@Column(name = "搜索热词", length = 100)
	private String hot_word_;
	@Column(name = "授权品牌", columnDefinition = "text")
	private String authorized_brand_;
	@Column(name = "授权大类", columnDefinition = "text")
	private String authorized_class_;
	// exchange_ must not be null, and its declared def of 0.0100 is the only non-zero default in
	// this class.
	@Column(name = "积分兑换比例", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0100")
	private Double exchange_;
	// All four audit fields are non-nullable and nothing in this class fills them, so whoever
	// builds a record must supply both users and both Datetime values.
	@Column(name = "更新人员", length = 30, nullable = false)
	private String update_user_;
	@Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
	private Datetime update_date_;
	@Column(name = "建档人员", length = 30, nullable = false)
	private String app_user_;
	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime app_date_;

	// The accessors below only read or write the matching field, with no checks or conversion, so
	// a null passed to a setter is kept even for a non-nullable column.
	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer uID_) {
		UID_ = uID_;
	}

	public String getCorp_no_() {
		return corp_no_;
	}

	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	public String getShop_name_() {
		return shop_name_;
	}

	public void setShop_name_(String shop_name_) {
		this.shop_name_ = shop_name_;
	}

	public Integer getStatus_() {
		return status_;
	}

	public void setStatus_(Integer status_) {
		this.status_ = status_;
	}

	public Boolean getIs_test_() {
		return is_test_;
	}

	public void setIs_test_(Boolean is_test_) {
		this.is_test_ = is_test_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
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

	// Setting app_date_ leaves update_date_ untouched, so the two dates must each be set.
	public void setApp_date_(Datetime app_date_) {
		this.app_date_ = app_date_;
	}

}
