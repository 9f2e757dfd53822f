/*
 * Maps one row of the contrast_part table, which pairs a part code in the current company's
 * account set (part_code_) with a part code in another account set (net_part_code_). Rows are
 * looked up by company, other account set and other part code, and the lookup is cached in Redis.
 * The insert hook fills the owning company, creator and creation time from the handle, so callers
 * supply only the codes. The nested Ix_ContrastPart reuses the same mapping but looks rows up by
 * the local part_code_ instead.
 */
package site.obvoro.common.csm.entity;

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
 * The entity key has the same columns as the unique CorpNo_Code_ index, so a key lookup finds at
 * most one row, and the database rejects a second row with the same three values.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "net_corp_no_", "net_part_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = ContrastPart.TABLE, indexes = { 
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_Code_", columnList = "corp_no_,net_corp_no_,net_part_code_", unique = true) })
@Description("商品对照表")
@SqlServer(type = SqlServerType.Mysql)
public class ContrastPart extends CustomEntity {
	public static final String TABLE = "contrast_part";
	
	@Id
	@GeneratedValue
	@Column(name = "主键ID", nullable = false, length = 11)
	private Integer UID_;
	
	@Column(name = "云仓企业账套", nullable = false, length = 20)
	private String corp_no_;
	
	@Column(name = "托管企业账套", length = 20)
	private String net_corp_no_;
	
	@Column(name = "云仓商品代码", length = 20)
	private String part_code_;
	
	// This is the third key field of the outer class; Ix_ContrastPart leaves it out of its key.
	@Column(name = "托管商品代码", length = 20)
	private String net_part_code_;	
	
	@Column(name = "托管企业代码", length = 10)
	private String entrust_code_;
	
	@Column(name = "建档人员", nullable = false, length = 10)
	private String create_user_;
	
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_date_;
	
	// The three fields are set before delegating to super, so the base hook already sees them
	// filled in; any company, user or date the caller set is overwritten.
	@Override
	public void onInsertPost(IHandle handle) {
		this.setCorp_no_(handle.getCorpNo());
		this.setCreate_date_(new Datetime());
		this.setCreate_user_(handle.getUserCode());
		super.onInsertPost(handle);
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

	public String getNet_corp_no_() {
		return net_corp_no_;
	}

	public void setNet_corp_no_(String net_corp_no_) {
		this.net_corp_no_ = net_corp_no_;
	}

	public String getPart_code_() {
		return part_code_;
	}

	public void setPart_code_(String part_code_) {
		this.part_code_ = part_code_;
	}

	public String getNet_part_code_() {
		return net_part_code_;
	}

	public void setNet_part_code_(String net_part_code_) {
		this.net_part_code_ = net_part_code_;
	}

	public String getEntrust_code_() {
		return entrust_code_;
	}

	public void setEntrust_code_(String entrust_code_) {
		this.entrust_code_ = entrust_code_;
	}

	public String getCreate_user_() {
		return create_user_;
	}

	public void setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
	}

	public Datetime getCreate_date_() {
		return create_date_;
	}

	public void setCreate_date_(Datetime create_date_) {
		this.create_date_ = create_date_;
	}

	// Same table and columns, but the key uses part_code_ in place of net_part_code_, so loading
	// through this subclass finds a row by the local part code; it inherits the insert hook
	// unchanged.
	@EntityKey(fields = { "corp_no_", "net_corp_no_", "part_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
	public static class Ix_ContrastPart extends ContrastPart {

	}
}
