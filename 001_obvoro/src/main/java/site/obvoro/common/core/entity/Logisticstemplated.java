/*
 * Maps one row of the MySQL table logisticstemplated onto a Spring component built on
 * CustomEntity; each row is a detail line of a freight template. A row belongs to a template
 * through CorpNo_ and LogisticsNo_, and it names a region down to four levels, a send type, and
 * first-piece and continuation quantities with their fees. The class only stores these values. Its
 * LogisticsNo_ carries the same template number that Logisticstemplatet keeps unique per company.
 */
package site.obvoro.common.core.entity;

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
 * IX_Area allows one row per company, template and full region path Area1_ to Area4_. The area
 * columns are nullable, and MySQL unique indexes treat NULLs as distinct, so this index does not
 * reject two rows with the same province and a null city.
 */
@Component
@Entity
@Table(name = "logisticstemplated", //
		indexes = { // 设置索引
				@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
				@Index(name = "IX_Area", columnList = "CorpNo_,LogisticsNo_,Area1_,Area2_,Area3_,Area4_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("运费模板明细表")
public class Logisticstemplated extends CustomEntity {
	// Generated Long key. It_ is outside every index, so ordering numbers may repeat within one
	// template.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 19, nullable = false)
	private Long UID_;
	// 公司别
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// 模板编号
	@Column(name = "模板编号", length = 20, nullable = false)
	private String LogisticsNo_;
	// 序
	@Column(name = "序", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer It_;
	// 运送方式(0快递1物流)
	@Column(name = "运送方式(0快递1物流)", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer SendType_;
	// 省份
	@Column(name = "省份", length = 30)
	private String Area1_;
	// 城市
	@Column(name = "城市", length = 30)
	private String Area2_;
	// 县区
	@Column(name = "县区", length = 30)
	private String Area3_;
	// 街道/镇
	@Column(name = "街道/镇", length = 30)
	private String Area4_;
	// 首件数量
	@Column(name = "首件数量", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double FirstNum_;
	// 首件运费
	@Column(name = "首件运费", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double FirstAmount_;
	// 续件数量
	@Column(name = "续件数量", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double SecondNum_;
	// 续件运费
	@Column(name = "续件运费", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double SecondAmount_;

	public Long getUID_() {
		return UID_;
	}

	public void setUID_(Long uID_) {
		UID_ = uID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getLogisticsNo_() {
		return LogisticsNo_;
	}

	public void setLogisticsNo_(String logisticsNo_) {
		LogisticsNo_ = logisticsNo_;
	}

	public Integer getIt_() {
		return It_;
	}

	public void setIt_(Integer it_) {
		It_ = it_;
	}

	public Integer getSendType_() {
		return SendType_;
	}

	public void setSendType_(Integer sendType_) {
		// Takes any Integer. Only 0 and 1 are named in the column label, and the declared default
		// is 0.
		SendType_ = sendType_;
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
		// The area setters check nothing across levels, so a city can be stored with no province,
		// or a street with no county.
		Area4_ = area4_;
	}

	public Double getFirstNum_() {
		return FirstNum_;
	}

	public void setFirstNum_(Double firstNum_) {
		FirstNum_ = firstNum_;
	}

	public Double getFirstAmount_() {
		return FirstAmount_;
	}

	public void setFirstAmount_(Double firstAmount_) {
		FirstAmount_ = firstAmount_;
	}

	public Double getSecondNum_() {
		return SecondNum_;
	}

	public void setSecondNum_(Double secondNum_) {
		SecondNum_ = secondNum_;
	}

	public Double getSecondAmount_() {
		return SecondAmount_;
	}

	public void setSecondAmount_(Double secondAmount_) {
		// The fee and quantity setters store values as given; this class applies no formula
		// between the first-piece and continuation fields.
		SecondAmount_ = secondAmount_;
	}

}
