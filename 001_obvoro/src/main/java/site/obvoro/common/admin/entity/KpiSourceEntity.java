/*
 * Maps rows of the MySQL table u_kpi_source, each holding one data record for a company's KPI in
 * generic slots: ten text fields, five decimal numbers and two date-times. The index over company
 * code and KPI id is not unique, so many rows may share one KPI, whereas u_kpi_info allows one
 * definition row per pair. The class holds only getters and setters and declares no insert or
 * update hooks, so nothing in it fills the creation audit pair.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.AdoTable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "kpiId_" }, // 逻辑主键
        corpNo = true)
@Table(name = "u_kpi_source", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_corp_kid", columnList = "CorpNo_,kpiId_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("指标数据表")
public class KpiSourceEntity extends AdoTable{
	@Id
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "帐套编号", length = 10, nullable = false)
	private String corpNo_;

	@Column(name = "指标ID;", length = 10, nullable = false)
	private String kpiId_;

	// S01_ is the only required text slot; S02_ through S10_ may be null, and each slot holds up
	// to 255 characters.
	@Column(name = "字段值", length = 255, nullable = false)
	private String S01_;

	@Column(name = "字段值", length = 255)
	private String S02_;

	@Column(name = "字段值", length = 255)
	private String S03_;

	@Column(name = "字段值", length = 255)
	private String S04_;

	@Column(name = "字段值", length = 255)
	private String S05_;

	@Column(name = "字段值", length = 255)
	private String S06_;

	@Column(name = "字段值", length = 255)
	private String S07_;

	@Column(name = "字段值", length = 255)
	private String S08_;

	@Column(name = "字段值", length = 255)
	private String S09_;

	@Column(name = "字段值", length = 255)
	private String S10_;

	// Precision 24 with scale 6 leaves 18 digits before the decimal point and 6 after. A Java
	// Double carries about 15 to 17 significant digits, so a value using all 24 column digits
	// cannot be held exactly in the field.
	@Column(name = "数字值", precision = 24, scale = 6)
	private Double N1_;

	@Column(name = "数字值", precision = 24, scale = 6)
	private Double N2_;

	@Column(name = "数字值", precision = 24, scale = 6)
	private Double N3_;

	@Column(name = "数字值", precision = 24, scale = 6)
	private Double N4_;

	@Column(name = "数字值", precision = 24, scale = 6)
	private Double N5_;

	// Both date-time slots are optional and use the MySQL datetime type, like createTime_.
	@Column(name = "日期时间值", columnDefinition = "datetime")
	private Datetime D1_;

	@Column(name = "日期时间值", columnDefinition = "datetime")
	private Datetime D2_;

	// Only creation is audited here; there is no updater pair as in u_kpi_info.
	@Column(name = "创建用户", length = 10, nullable = false)
	private String createUser_;

	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime createTime_;

	// Unlike the other entities, this version column is nullable; it carries the JPA @Version
	// marker.
	@Column(name = "行版本号", length = 11)
	@Version
	private Integer version_;

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer UID_) {
		this.UID_ = UID_;
	}

	public String getCorpNo_() {
		return corpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		this.corpNo_ = corpNo_;
	}

	public String getKpiId_() {
		return kpiId_;
	}

	public void setKpiId_(String kpiId_) {
		this.kpiId_ = kpiId_;
	}

	// Accessors for S01_ to S10_ pass values through unchanged; no length check happens here, so
	// text over 255 characters reaches the database as is.
	public String getS01_() {
		return S01_;
	}

	public void setS01_(String s01_) {
		S01_ = s01_;
	}

	public String getS02_() {
		return S02_;
	}

	public void setS02_(String s02_) {
		S02_ = s02_;
	}

	public String getS03_() {
		return S03_;
	}

	public void setS03_(String s03_) {
		S03_ = s03_;
	}

	public String getS04_() {
		return S04_;
	}

	public void setS04_(String s04_) {
		S04_ = s04_;
	}

	public String getS05_() {
		return S05_;
	}

	public void setS05_(String s05_) {
		S05_ = s05_;
	}

	public String getS06_() {
		return S06_;
	}

	public void setS06_(String s06_) {
		S06_ = s06_;
	}

	public String getS07_() {
		return S07_;
	}

	public void setS07_(String s07_) {
		S07_ = s07_;
	}

	public String getS08_() {
		return S08_;
	}

	public void setS08_(String s08_) {
		S08_ = s08_;
	}

	public String getS09_() {
		return S09_;
	}

	public void setS09_(String s09_) {
		S09_ = s09_;
	}

	public String getS10_() {
		return S10_;
	}

	public void setS10_(String s10_) {
		S10_ = s10_;
	}

	// Numeric slots are boxed Doubles, so an unset slot reads back as null rather than 0.
	public Double getN1_() {
		return N1_;
	}

	public void setN1_(Double n1_) {
		N1_ = n1_;
	}

	public Double getN2_() {
		return N2_;
	}

	public void setN2_(Double n2_) {
		N2_ = n2_;
	}

	public Double getN3_() {
		return N3_;
	}

	public void setN3_(Double n3_) {
		N3_ = n3_;
	}

	public Double getN4_() {
		return N4_;
	}

	public void setN4_(Double n4_) {
		N4_ = n4_;
	}

	public Double getN5_() {
		return N5_;
	}

	public void setN5_(Double n5_) {
		N5_ = n5_;
	}

	public Datetime getD1_() {
		return D1_;
	}

	public void setD1_(Datetime d1_) {
		D1_ = d1_;
	}

	public Datetime getD2_() {
		return D2_;
	}

	public void setD2_(Datetime d2_) {
		D2_ = d2_;
	}

	public String getCreateUser_() {
		return createUser_;
	}

	public void setCreateUser_(String createUser_) {
		this.createUser_ = createUser_;
	}

	public Datetime getCreateTime_() {
		return createTime_;
	}

	public void setCreateTime_(Datetime createTime_) {
		this.createTime_ = createTime_;
	}

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}
}
