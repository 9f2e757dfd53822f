/*
 * Maps the t_part_way_sku table, which ties a SKU string to a part code within one company, and
 * stamps its own company and audit columns. Its insert and update hooks fill those fields from the
 * handle before passing control to the parent hook, so callers need only supply Sku_ and
 * PartCode_.
 */
package site.obvoro.common.core.entity;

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

import org.springframework.stereotype.Component;

/**
 * Index1_ and the entity key make Sku_ unique per company, while Index2_ on PartCode_ is not
 * unique, so one part may have several SKUs but each SKU maps to exactly one part.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Sku_" }, corpNo = true)
@Table(name = "t_part_way_sku", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1_", columnList = "CorpNo_,Sku_", unique = true),
		@Index(name = "Index2_", columnList = "CorpNo_,PartCode_", unique = false) })
@SqlServer(type = SqlServerType.Mysql)
public class T_part_way_sku extends CustomEntity {
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// Sku_ allows 50 characters, while the PartCode_ it maps to is limited to 18.
	@Column(name = "Sku", length = 50, nullable = false)
	private String Sku_;
	@Column(name = "商品编号", length = 18, nullable = false)
	private String PartCode_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer UID_) {
		this.UID_ = UID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String CorpNo_) {
		this.CorpNo_ = CorpNo_;
	}

	public String getSku_() {
		return Sku_;
	}

	public void setSku_(String Sku_) {
		this.Sku_ = Sku_;
	}

	public String getPartCode_() {
		return PartCode_;
	}

	public void setPartCode_(String PartCode_) {
		this.PartCode_ = PartCode_;
	}

	public String getUpdateUser_() {
		return UpdateUser_;
	}

	public void setUpdateUser_(String UpdateUser_) {
		this.UpdateUser_ = UpdateUser_;
	}

	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}

	public void setUpdateDate_(Datetime UpdateDate_) {
		this.UpdateDate_ = UpdateDate_;
	}

	public String getAppUser_() {
		return AppUser_;
	}

	public void setAppUser_(String AppUser_) {
		this.AppUser_ = AppUser_;
	}

	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime AppDate_) {
		this.AppDate_ = AppDate_;
	}

	@Override
	public void onInsertPost(IHandle handle) {
		setCorpNo_(handle.getCorpNo());
		setAppDate_(new Datetime());
		setAppUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
		setUpdateUser_(handle.getUserCode());
		// The parent hook runs last, so it sees the stamped fields.
		super.onInsertPost(handle);
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		setUpdateDate_(new Datetime());
		setUpdateUser_(handle.getUserCode());
		super.onUpdatePost(handle);
	}
}
