/*
 * Maps the detail lines of documents in the MySQL table CLProduct as a Spring component and cerc
 * entity, with Redis caching keyed by company, document number and line sequence. Callers fill the
 * item fields through the setters. The insert and update hooks then stamp the audit columns from
 * the calling handle's user code and the current time, so those columns are always set by the
 * entity itself rather than by the caller.
 */
package site.obvoro.common.stock.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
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

/**
 * The entity key uses the same three columns as the unique CorpNo_ index, so a company can hold
 * only one row per document number and line number. IX_CLProduct_1 covers lookups of all lines of
 * one document.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "CLProduct", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true),
		@Index(name = "IX_CLProduct_1", columnList = "CorpNo_,TBNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("拆零商品表")
public class ClproductEntity extends CustomEntity {

	// Surrogate key generated on insert and kept unique by the PRIMARY index; it is separate from
	// the business key declared above.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 10, nullable = false)
	private Integer UID_;
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "拆零单号", length = 20, nullable = false)
	private String TBNo_;
	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;
	// Line sequence within a document; saving a second row with the same CorpNo_, TBNo_ and It_
	// breaks the unique index.
	@Column(name = "单序", length = 11, nullable = false)
	private Integer It_;
	@Column(name = "商品编号", length = 18, nullable = false)
	private String PartCode_;
	@Column(name = "品名", length = 100, nullable = false)
	private String Desc_;
	@Column(name = "规格", length = 200)
	private String Spec_;
	@Column(name = "单位", length = 4, nullable = false)
	private String Unit_;
	// Declared with precision 18 and scale 4, so the column keeps at most four decimal places of
	// the Double held here.
	@Column(name = "数量", precision = 18, scale = 4, nullable = false)
	private Double Num_;
	@Column(name = "标准价", precision = 18, scale = 4)
	private Double GoodUP_;
	@Column(name = "原币单价", precision = 18, scale = 4)
	private Double OriUP_;
	@Column(name = "原币金额", precision = 18, scale = 4)
	private Double OriAmount_;
	@Column(name = "备注", length = 100)
	private String Remark_;
	// Required flag; both getReturn_/setReturn_ and getIsReturn_/setIsReturn_ read and write this
	// one field.
	@Column(name = "返厂否", length = 1, nullable = false)
	private Boolean IsReturn_;
	@Column(name = "返厂日期", columnDefinition = "datetime")
	private Datetime RetureDate_;
	// Required integer; no set of allowed values is checked in this class.
	@Column(name = "结案否", length = 11, nullable = false)
	private Integer Finish_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	
	// The parent hook runs first, and then all four audit columns are overwritten with the
	// handle's user and fresh timestamps. Any creator or update values a caller set before insert
	// are lost. The two timestamps come from separate new Datetime() calls and may differ
	// slightly.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		// 设置默认值
		this.setAppUser_(handle.getUserCode());
		this.setAppDate_(new Datetime());
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
	}
	
	// Only the update stamps are refreshed here, so AppUser_ and AppDate_ keep the values written
	// at insert.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		// 设置默认值
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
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

	public String getTBNo_() {
		return TBNo_;
	}

	public void setTBNo_(String tBNo_) {
		TBNo_ = tBNo_;
	}

	public Datetime getTBDate_() {
		return TBDate_;
	}

	public void setTBDate_(Datetime tBDate_) {
		TBDate_ = tBDate_;
	}

	public Integer getIt_() {
		return It_;
	}

	public void setIt_(Integer it_) {
		It_ = it_;
	}

	public String getPartCode_() {
		return PartCode_;
	}

	public void setPartCode_(String partCode_) {
		PartCode_ = partCode_;
	}

	public String getDesc_() {
		return Desc_;
	}

	public void setDesc_(String desc_) {
		Desc_ = desc_;
	}

	public String getSpec_() {
		return Spec_;
	}

	public void setSpec_(String spec_) {
		Spec_ = spec_;
	}

	public String getUnit_() {
		return Unit_;
	}

	public void setUnit_(String unit_) {
		Unit_ = unit_;
	}

	public Double getNum_() {
		return Num_;
	}

	public void setNum_(Double num_) {
		Num_ = num_;
	}

	public Double getGoodUP_() {
		return GoodUP_;
	}

	public void setGoodUP_(Double goodUP_) {
		GoodUP_ = goodUP_;
	}

	public Double getOriUP_() {
		return OriUP_;
	}

	public void setOriUP_(Double oriUP_) {
		OriUP_ = oriUP_;
	}

	public Double getOriAmount_() {
		return OriAmount_;
	}

	public void setOriAmount_(Double oriAmount_) {
		OriAmount_ = oriAmount_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	// Second accessor pair over IsReturn_; a value set through setReturn_ is returned by
	// getIsReturn_ and the other way round.
	public Boolean getReturn_() {
		return IsReturn_;
	}

	public void setReturn_(Boolean return_) {
		IsReturn_ = return_;
	}

	public Boolean getIsReturn_() {
		return IsReturn_;
	}

	public void setIsReturn_(Boolean isReturn_) {
		IsReturn_ = isReturn_;
	}

	public Datetime getRetureDate_() {
		return RetureDate_;
	}

	public void setRetureDate_(Datetime retureDate_) {
		RetureDate_ = retureDate_;
	}

	public Integer getFinish_() {
		return Finish_;
	}

	public void setFinish_(Integer finish_) {
		Finish_ = finish_;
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

}
