/*
 * Maps one row of the brandshare table, which records, for a company, a product brand and a
 * sharing company, four on/off switches for what is shared, plus a remark and who created and last
 * updated the row and when. The class only holds state. Each getter returns its field and each
 * setter replaces it without checks, so the limits in the annotations apply only where the entity
 * is stored. These limits are the lengths, the non-null columns and the unique CorpNo_, Brand_,
 * ShareCorp_ index. It extends CustomEntity and is registered as a Spring component.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * 存货数量与销货数量分享-品牌
 */
@Component
@Entity
@Table(name = "brandshare", indexes = {
	@Index(name = "PRIMARY", columnList = "UID_", unique = true),
	@Index(name = "CorpNo_", columnList = "CorpNo_,Brand_,ShareCorp_", unique = true),
})
@SqlServer(type = SqlServerType.Mysql)
@Description("存货数量与销货数量分享-品牌")
public class Brandshare extends CustomEntity {
	//主键
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 10, nullable = false)
	private Integer UID_;
	//企业代码
	@Column(name = "企业代码", length = 10, nullable = false)
	private String CorpNo_;
	//商品品牌
	@Column(name = "商品品牌", length = 30, nullable = false)
	private String Brand_;
	//分享企业代码
	@Column(name = "分享企业代码", length = 10, nullable = false)
	private String ShareCorp_;
	//分享商品出货数量
	@Column(name = "分享商品出货数量", length = 1, nullable = false)
	private Boolean UploadStock_;
	//分享商品销货数量
	@Column(name = "分享商品销货数量", length = 1, nullable = false)
	private Boolean UploadTransaction_;
	//允许专卖控制
	@Column(name = "允许专卖控制", length = 1, nullable = false)
	private Boolean UploadAreaControl_;
	//上报欠交量
	@Column(name = "上报欠交量", length = 1, nullable = false)
	private Boolean UploadPurInfo_;
	//备注
	@Column(name = "备注", length = 100)
	private String Remark_;
	//更新人员
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	//更新日期
	@Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	//建档人员
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	//建档日期
	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	//UpdateKey_
	@Column(name = "UpdateKey_", length = 38, nullable = false)
	private String UpdateKey_;

	// UID_ stays null until a generated key is assigned, so unboxing this result to int before the
	// row is saved throws NullPointerException.
	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer UID_) {
		this.UID_ = UID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	// No length check happens here, so a company code longer than the declared 10 characters is
	// caught, if at all, only when the row is written.
	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getBrand_() {
		return Brand_;
	}

	public void setBrand_(String brand_) {
		Brand_ = brand_;
	}

	public String getShareCorp_() {
		return ShareCorp_;
	}

	// ShareCorp_ completes the unique key with CorpNo_ and Brand_, so rows for C001, BrandA, C002
	// and C001, BrandA, C003 can coexist, but a second C001, BrandA, C002 cannot be stored.
	public void setShareCorp_(String shareCorp_) {
		ShareCorp_ = shareCorp_;
	}

	// The four switches are Boolean wrappers, so they read null until set even though their
	// columns are declared non-null.
	public Boolean getUploadStock_() {
		return UploadStock_;
	}

	public void setUploadStock_(Boolean uploadStock_) {
		UploadStock_ = uploadStock_;
	}

	public Boolean getUploadTransaction_() {
		return UploadTransaction_;
	}

	public void setUploadTransaction_(Boolean uploadTransaction_) {
		UploadTransaction_ = uploadTransaction_;
	}

	public Boolean getUploadAreaControl_() {
		return UploadAreaControl_;
	}

	public void setUploadAreaControl_(Boolean uploadAreaControl_) {
		UploadAreaControl_ = uploadAreaControl_;
	}

	public Boolean getUploadPurInfo_() {
		return UploadPurInfo_;
	}

	public void setUploadPurInfo_(Boolean uploadPurInfo_) {
		UploadPurInfo_ = uploadPurInfo_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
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

	// The setter keeps the given Datetime reference itself, so later changes made through that
	// same object show up in this entity.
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

	// UpdateKey_ is declared non-null and up to 38 characters, but this setter accepts any string,
	// so callers must keep within that length.
	public void setUpdateKey_(String updateKey_) {
		UpdateKey_ = updateKey_;
	}

}
