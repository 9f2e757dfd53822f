/*
 * Maps the MySQL table ware_share_total, described as a depreciation summary, with one keyed
 * record per company and asset number. A record holds the amount to amortize, the total and
 * elapsed amortization months and the accumulated amount. It also holds the method and source
 * codes, closing state, period strings, exchange rate and creator details. The class only stores
 * values through getters and setters and computes nothing. Keeping the month counts, accumulated
 * amount and closing flag consistent with each other is therefore left to the code that writes
 * them.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * Key lookups use company and asset number, and cache = CacheLevelEnum.Redis marks those lookups
 * for caching at the Redis level. IX_CorpNo_AssetNo_ covers the same columns but is not declared
 * unique.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "AssetNo_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "ware_share_total", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_CorpNo_AssetNo_", columnList = "CorpNo_,AssetNo_"), })
@SqlServer(type = SqlServerType.Mysql)
@Description("折旧总表")
public class WareShareTotalEntity extends CustomEntity {

	@Id
	@GeneratedValue
	@Column(name = "主键", nullable = false, length = 19)
	private Long UID_;

	@Column(name = "公司别", nullable = false, length = 10)
	private String CorpNo_;

	@Column(name = "资产编号", nullable = false, length = 30)
	private String AssetNo_;

	// Sequence number, defaulting to 1.
	@Column(name = "序", nullable = false, length = 11)
	@Describe(def = "1")
	private Integer It_;

	// Amount to amortize, defaulting to 0.0000 and stored with four decimal places.
	@Column(name = "金额", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double Amount_;

	// Total number of amortization months, per its label, defaulting to 0.
	@Column(name = "总摊提月份", length = 11)
	@Describe(def = "0")
	private Integer Month_;

	// Months already amortized, per its label. It is kept separately from Month_ and from the
	// accumulated amount, and nothing in this class links the three.
	@Column(name = "摊提月份", length = 11)
	@Describe(def = "0")
	private Integer ShareMonth_;

	// Accumulated amortized amount, defaulting to 0.0000.
	@Column(name = "累计摊提金额", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double CountAmount_;

	// Amortization category, labelled as the depreciation method. It defaults to 0, and no
	// meanings for its values are given here.
	@Column(name = "摊提类别（折旧方法）", length = 11)
	@Describe(def = "0")
	private Integer Type_;

	// The label lists the codes: 0 for original value, 1 for residual value and 2 for improvement.
	// The default is 0.
	@Column(name = "资料来源(0原值 1残值 2改良)", length = 11)
	@Describe(def = "0")
	private Integer Source_;

	// Closed flag stored as an Integer with default 0. FinishYM_ holds the year-month the record
	// closed.
	@Column(name = "结案否", length = 11)
	@Describe(def = "0")
	private Integer Finish_;

	@Column(name = "结案年月", length = 10)
	private String FinishYM_;

	// Current and starting amortization months are strings of at most 10 characters, not Datetime
	// values.
	@Column(name = "当前分摊月份", length = 10)
	private String ShareDate_;

	@Column(name = "开始分摊月份", length = 10)
	private String StartShare_;

	// Entry date, stored as a datetime column. It is nullable, unlike AppDate_.
	@Column(name = "入账日期", columnDefinition = "datetime")
	private Datetime BuyDate_;

	@Column(name = "备注", length = 100)
	private String Remark_;

	// Required exchange rate, defaulting to 0.0000.
	@Column(name = "汇率", nullable = false, precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double ExRate_;

	// The creation date and creator below are not null and have no default, so every insert must
	// set both.
	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	@Column(name = "建档人员", nullable = false, length = 10)
	private String AppUser_;

	public Long getUID_() {
		return UID_;
	}

	public void setUID_(Long UID_) {
		this.UID_ = UID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getAssetNo_() {
		return AssetNo_;
	}

	public void setAssetNo_(String assetNo_) {
		AssetNo_ = assetNo_;
	}

	public Integer getIt_() {
		return It_;
	}

	public void setIt_(Integer it_) {
		It_ = it_;
	}

	public Double getAmount_() {
		return Amount_;
	}

	public void setAmount_(Double amount_) {
		Amount_ = amount_;
	}

	public Integer getMonth_() {
		return Month_;
	}

	public void setMonth_(Integer month_) {
		Month_ = month_;
	}

	public Integer getShareMonth_() {
		return ShareMonth_;
	}

	public void setShareMonth_(Integer shareMonth_) {
		ShareMonth_ = shareMonth_;
	}

	public Double getCountAmount_() {
		return CountAmount_;
	}

	public void setCountAmount_(Double countAmount_) {
		CountAmount_ = countAmount_;
	}

	public Integer getType_() {
		return Type_;
	}

	public void setType_(Integer type_) {
		Type_ = type_;
	}

	public Integer getSource_() {
		return Source_;
	}

	public void setSource_(Integer source_) {
		Source_ = source_;
	}

	public Integer getFinish_() {
		return Finish_;
	}

	public void setFinish_(Integer finish_) {
		Finish_ = finish_;
	}

	public String getFinishYM_() {
		return FinishYM_;
	}

	public void setFinishYM_(String finishYM_) {
		FinishYM_ = finishYM_;
	}

	public String getShareDate_() {
		return ShareDate_;
	}

	public void setShareDate_(String shareDate_) {
		ShareDate_ = shareDate_;
	}

	public String getStartShare_() {
		return StartShare_;
	}

	public void setStartShare_(String startShare_) {
		StartShare_ = startShare_;
	}

	public Datetime getBuyDate_() {
		return BuyDate_;
	}

	public void setBuyDate_(Datetime buyDate_) {
		BuyDate_ = buyDate_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public Double getExRate_() {
		return ExRate_;
	}

	public void setExRate_(Double exRate_) {
		ExRate_ = exRate_;
	}

	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime appDate_) {
		AppDate_ = appDate_;
	}

	public String getAppUser_() {
		return AppUser_;
	}

	public void setAppUser_(String appUser_) {
		AppUser_ = appUser_;
	}

}
