/*
 * Maps the inventory category table (存货类别表), which holds categories per company linked to a parent
 * through parent_code_. The main entity key finds a row by company plus category code, and its
 * reads are cached in Redis. The nested subclass gives a second, uncached key for finding a
 * category by its parent and name. Insert and update hooks stamp the company and audit columns
 * from the session, and version_ holds the optimistic-lock version.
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * @Descripetion 存货类别表
 */
@LastModified(name = "张伟", date = "2023-09-07")
@Component
@Entity
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = PartCategoryEntity.table, indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "uk_corpNo_code", columnList = "corp_no_,code_", unique = true), //
		@Index(name = "idx_corpNo_parentCode", columnList = "corp_no_,parent_code_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("存货类别表")
public class PartCategoryEntity extends CustomEntity {
	// Table name used by @Table. Its constant is lower-case "table", whereas PCostEstimateHEntity
	// names its constant TABLE.
	public static final String table = "t_part_category";

	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "帐套", length = 10, nullable = false)
	private String corp_no_;

	// Category code, at most 10 characters, unique per company through uk_corpNo_code and used in
	// the Redis-cached entity key.
	@Column(name = "分类编号", length = 10, nullable = false)
	private String code_;

	@Column(name = "分类名称", length = 30, nullable = false)
	private String name_;

	// Serial number length, stored alongside last_code_, the last tail number recorded for this
	// category. This class only stores both values and never changes them itself.
	@Column(name = "流水号长度", length = 11, nullable = false)
	private Integer serial_no_length_;

	@Column(name = "上次分类尾号", length = 11, nullable = false)
	private Integer last_code_;

	// Parent category code, declared not null, so every row must carry a parent value.
	// idx_corpNo_parentCode supports listing the children of one parent within a company.
	@Column(name = "上级分类编号", length = 10, nullable = false)
	private String parent_code_;

	@Column(name = "备注", length = 100, nullable = true)
	private String remark_;

	@Column(name = "修改人员", length = 10, nullable = false)
	private String update_user_;

	@Column(name = "修改时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;

	@Column(name = "建档人员", length = 10, nullable = false)
	private String create_user_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;

	// The JPA @Version annotation makes this the row version checked on update.
	@Column(name = "行版本号", length = 11, nullable = false)
	@Version
	private Integer version_;

	// Subclass that keeps every column but switches the key to company, parent code and name with
	// caching disabled, so a lookup such as parent A01 with name Bolts goes to the database. The
	// backing index covers only corp_no_ and parent_code_, and no index declares the name part
	// unique.
	@EntityKey(fields = { "corp_no_", "parent_code_", "name_" }, corpNo = true, cache = CacheLevelEnum.Disabled)
	public static class Idx_CorpNo_ParentCode extends PartCategoryEntity {
	}

	// Calls super, then overwrites corp_no_ with the session company and sets the create and
	// update user and time columns.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
		this.setCreate_user_(handle.getUserCode());
		this.setCreate_time_(new Datetime());
	}

	// Refreshes only the update user and time; creation data and the company stay as stored.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
	}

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

	public String getCode_() {
		return code_;
	}

	public void setCode_(String code_) {
		this.code_ = code_;
	}

	public String getName_() {
		return name_;
	}

	public void setName_(String name_) {
		this.name_ = name_;
	}

	public Integer getSerial_no_length_() {
		return serial_no_length_;
	}

	public void setSerial_no_length_(Integer serial_no_length_) {
		this.serial_no_length_ = serial_no_length_;
	}

	public Integer getLast_code_() {
		return last_code_;
	}

	public void setLast_code_(Integer last_code_) {
		this.last_code_ = last_code_;
	}

	public String getParent_code_() {
		return parent_code_;
	}

	public void setParent_code_(String parent_code_) {
		this.parent_code_ = parent_code_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public String getUpdate_user_() {
		return update_user_;
	}

	public void setUpdate_user_(String update_user_) {
		this.update_user_ = update_user_;
	}

	public Datetime getUpdate_time_() {
		return update_time_;
	}

	public void setUpdate_time_(Datetime update_time_) {
		this.update_time_ = update_time_;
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

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}
}
