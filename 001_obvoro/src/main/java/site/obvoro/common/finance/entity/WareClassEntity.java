/*
 * Maps one row of the MySQL table ware_class: a per-company asset record carrying its category,
 * name and unit, default depreciation settings, accounting subject codes, opening balances,
 * supplier details and audit fields. The framework's insert and update hooks inherited from
 * CustomEntity fill the audit fields. An insert stamps both the creator and the updater. An update
 * refreshes only the updater. The accessors are plain, except that the fixed-asset account code
 * getter wraps its value in an Optional.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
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
 * The business key is CorpNo_ plus ClassCode_, with the Redis cache level, and it mirrors the
 * unique IX_ClassCode_ index, so a ClassCode_ can appear only once per company; IX_Name_ is not
 * unique, so repeated class and ware names within a company are accepted.
 */
@Component
@Description("资产档案表")
@Entity
@EntityKey(fields = { "CorpNo_", "ClassCode_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "ware_class", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_ClassCode_", columnList = "CorpNo_,ClassCode_", unique = true),
		@Index(name = "IX_Name_", columnList = "CorpNo_,ClassName_,WareName_") })
@SqlServer(type = SqlServerType.Mysql)
public class WareClassEntity extends CustomEntity{

	// Surrogate key filled by generation; record lookups by business key go through CorpNo_ and
	// ClassCode_ instead.
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 19, nullable = false)
	private Long UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// Per its label this is the asset category code, while ClassCode_ below is the record's own
	// code and the one that takes part in the unique key.
	@Column(name = "资产类别代码", length = 10, nullable = false)
	private String Code_;
	@Column(name = "资产档案代码", length = 10, nullable = false)
	private String ClassCode_;
	// Label gives this as display order.
	@Column(name = "显示次序", length = 11, nullable = false)
	private Integer It_;
	@Column(name = "类别名称", length = 20, nullable = false)
	private String ClassName_;
	@Column(name = "器具名称", length = 50, nullable = false)
	private String WareName_;
	@Column(name = "单位", length = 4, nullable = false)
	private String Unit_;
	// Per the label, false (0, the default) means active and true (1) means voided.
	@Describe(def = "0")
	@Column(name = "状态(0未作废1已作废)", length = 1, nullable = false)
	private Boolean Disable_;
	@Column(name = "默认管理部门", length = 30)
	private String DefaultManageDept_;
	// Integer flag rather than Boolean: the label gives 1 as fixed asset and 0 as not, with 0 as
	// default.
	@Describe(def = "0")
	@Column(name = "是否为固定资产（1：是，0：不是）", length = 11, nullable = false)
	private Integer AssetType_;
	@Column(name = "默认折旧方式", length = 11)
	private Integer DeprecationMethod_;
	// Measured in months per the label, so a five-year life is stored as 60.
	@Column(name = "默认使用年限（单位为月）", length = 11)
	private Integer ServiceLife_;
	// Per the label this is a fraction between 0 and 1, kept to four decimals, so a 5% residual is
	// 0.05, not 5.
	@Describe(def = "0.0000")
	@Column(name = "预计净残值率（0-1之间的小数）", precision = 18, scale = 4)
	private Double  SalvageValuePercent_;
	@Column(name = "累计折旧科目代码", length = 30)
	private String CrAccCode_;
	@Column(name = "折旧费用科目代码", length = 30)
	private String DrAccCode_;
	// Unlike the other fields, its getter returns an Optional; the setter still takes a plain
	// String.
	@Column(name = "固定资产科目代码", length = 30)
	private String FAAccCode_;
	@Column(name = "减值准备科目代码", length = 30)
	private String MrAccCode_;
	@Column(name = "备注", length = 100)
	private String Remark_;
	// This opening balance and the next both default to zero and keep four decimals.
	@Describe(def = "0.0000")
	@Column(name = "期初减值准备", precision = 18, scale = 4)
	private Double OriginalDecrease_;
	@Describe(def = "0.0000")
	@Column(name = "期初累计折旧", precision = 18, scale = 4)
	private Double OriginalDeprecationAmount_;
	@Column(name = "工作量单位", length = 20)
	private String WorkUnit_;
	@Column(name = "经济用途", length = 20)
	private String EconomicUse_;
	@Column(name = "存放地点", length = 50)
	private String Location_;
	// Despite the field name, the label describes a deductible tax amount, not a percentage.
	@Describe(def = "0.0000")
	@Column(name = "可抵扣税额", precision = 18, scale = 4)
	private Double Rate_;
	@Column(name = "制造商", length = 20)
	private String Producer_;
	@Column(name = "产地", length = 50)
	private String ProducerArea_;
	@Column(name = "供应商", length = 30)
	private String Supplier_;
	@Column(name = "制单", length = 20)
	private String DocumentStaff_;
	@Column(name = "审核", length = 20)
	private String Verify_;
	@Column(name = "附属设备", length = 30)
	private String AccessEquip_;
	// Required column; callers need not set it because both insert and update hooks overwrite it
	// with the handle's user code.
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	// Creator fields are written only by the insert hook, so they keep their first values across
	// later updates.
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	
	@Override
	public void onInsertPost(IHandle handle) {
		// The parent hook runs first, then the audit stamps are applied on top of whatever it did.
		super.onInsertPost(handle);
		// The same user code becomes creator and updater on insert; each date is its own new
		// Datetime object, built by a separate call.
		setAppUser_(handle.getUserCode());
		setAppDate_(new Datetime());

		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
	}
	
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		
		// Only the updater pair is refreshed here; AppUser_ and AppDate_ are deliberately left as
		// written at insert.
		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
	}
	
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

	public String getCode_() {
		return Code_;
	}

	public void setCode_(String code_) {
		Code_ = code_;
	}

	public String getClassCode_() {
		return ClassCode_;
	}

	public void setClassCode_(String classCode_) {
		ClassCode_ = classCode_;
	}

	public Integer getIt_() {
		return It_;
	}

	public void setIt_(Integer it_) {
		It_ = it_;
	}

	public String getClassName_() {
		return ClassName_;
	}

	public void setClassName_(String className_) {
		ClassName_ = className_;
	}

	public String getWareName_() {
		return WareName_;
	}

	public void setWareName_(String wareName_) {
		WareName_ = wareName_;
	}

	public String getUnit_() {
		return Unit_;
	}

	public void setUnit_(String unit_) {
		Unit_ = unit_;
	}

	// Boxed type, so this returns null when no value has been loaded or set; the default of 0
	// comes from the column definition, not from this field.
	public Boolean getDisable_() {
		return Disable_;
	}

	public void setDisable_(Boolean disable_) {
		Disable_ = disable_;
	}

	public String getDefaultManageDept_() {
		return DefaultManageDept_;
	}

	public void setDefaultManageDept_(String defaultManageDept_) {
		DefaultManageDept_ = defaultManageDept_;
	}

	public Integer getAssetType_() {
		return AssetType_;
	}

	public void setAssetType_(Integer assetType_) {
		AssetType_ = assetType_;
	}

	public Integer getDeprecationMethod_() {
		return DeprecationMethod_;
	}

	public void setDeprecationMethod_(Integer deprecationMethod_) {
		DeprecationMethod_ = deprecationMethod_;
	}

	public Integer getServiceLife_() {
		return ServiceLife_;
	}

	public void setServiceLife_(Integer serviceLife_) {
		ServiceLife_ = serviceLife_;
	}

	// Returns the stored fraction as is, for example 0.05, with no scaling to a percentage.
	public Double getSalvageValuePercent_() {
		return SalvageValuePercent_;
	}

	public void setSalvageValuePercent_(Double salvageValuePercent_) {
		SalvageValuePercent_ = salvageValuePercent_;
	}

	public String getCrAccCode_() {
		return CrAccCode_;
	}

	public void setCrAccCode_(String crAccCode_) {
		CrAccCode_ = crAccCode_;
	}

	public String getDrAccCode_() {
		return DrAccCode_;
	}

	public void setDrAccCode_(String drAccCode_) {
		DrAccCode_ = drAccCode_;
	}

	public String getMrAccCode_() {
		return MrAccCode_;
	}

	public void setMrAccCode_(String mrAccCode_) {
		MrAccCode_ = mrAccCode_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public Double getOriginalDecrease_() {
		return OriginalDecrease_;
	}

	public void setOriginalDecrease_(Double originalDecrease_) {
		OriginalDecrease_ = originalDecrease_;
	}

	public Double getOriginalDeprecationAmount_() {
		return OriginalDeprecationAmount_;
	}

	public void setOriginalDeprecationAmount_(Double originalDeprecationAmount_) {
		OriginalDeprecationAmount_ = originalDeprecationAmount_;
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

	// Holds the deductible tax amount described on the field, not a rate.
	public Double getRate_() {
		return Rate_;
	}

	public void setRate_(Double rate_) {
		Rate_ = rate_;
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
	
	// Returns Optional.empty() when the code is null, so callers unwrap it, for example with
	// orElse(""), rather than checking for null.
	public Optional<String> getFAAccCode_() {
		return Optional.ofNullable(FAAccCode_);
	}

	// Accepts null, which the getter above then reports as an empty Optional.
	public void setFAAccCode_(String fAAccCode_) {
		FAAccCode_ = fAAccCode_;
	}
}
