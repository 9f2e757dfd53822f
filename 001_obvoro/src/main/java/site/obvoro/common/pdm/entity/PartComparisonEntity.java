/*
 * Maps the product category comparison table (商品分类对照表), which pairs a product code with an
 * inventory category code and a product class code within one company. Rows are stamped only on
 * insert, with the company and the creating user and time taken from the session. There is no
 * update hook, no update audit column and no version column.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key is company plus part code, cached in Redis. The unique index also includes
 * category_code_, so the table permits one part under several categories while a key lookup names
 * only the part.
 */
@LastModified(name = "张伟", date = "2023-09-04")
@Component
@Entity
@EntityKey(fields = { "corp_no_", "part_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = PartComparisonEntity.table, indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "uk_corpNo_partCode_categoryCode_", columnList = "corp_no_,part_code_,category_code_", unique = true) //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("商品分类对照表")
public class PartComparisonEntity extends CustomEntity {
	public static final String table = "t_part_comparison";

	// Long key, whereas the other two entities in this package use Integer keys.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Long UID_;

	@Column(name = "帐套", length = 10, nullable = false)
	private String corp_no_;

	@Column(name = "商品编号", length = 18, nullable = false)
	private String part_code_;

	// Inventory category code, up to 30 characters, and part of the unique index with company and
	// part code.
	@Column(name = "存货类别编号", length = 30, nullable = false)
	private String category_code_;

	// Product class code, up to 10 characters; no index includes it.
	@Column(name = "商品分类编号", length = 10, nullable = false)
	private String part_class_code_;

	@Column(name = "建档人员", length = 10, nullable = false)
	private String create_user_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;

	// Calls super, then sets corp_no_ from the session company and sets the create user and time.
	// These are the only audit columns this table has.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		this.setCreate_user_(handle.getUserCode());
		this.setCreate_time_(new Datetime());
	}

	public Long getUID_() {
		return UID_;
	}

	public void setUID_(Long uID_) {
		UID_ = uID_;
	}

	public String getCorp_no_() {
		return corp_no_;
	}

	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	public String getPart_code_() {
		return part_code_;
	}

	public void setPart_code_(String part_code_) {
		this.part_code_ = part_code_;
	}

	public String getCategory_code_() {
		return category_code_;
	}

	public void setCategory_code_(String category_code_) {
		this.category_code_ = category_code_;
	}

	public String getPart_class_code_() {
		return part_class_code_;
	}

	public void setPart_class_code_(String part_class_code_) {
		this.part_class_code_ = part_class_code_;
	}

	public String getCreate_user_() {
		return create_user_;
	}

	public void setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
	}

	public Datetime getCreate_time_() {
		return create_time_;
	}

	public void setCreate_time_(Datetime create_time_) {
		this.create_time_ = create_time_;
	}
}
