/*
 * Maps one row of the contrast_sup table, which pairs a supplier code in the current company's
 * account set (sup_code_) with a supplier code in another account set (net_sup_code_). Rows are
 * looked up by company, other account set and other supplier code, and the lookup is cached in
 * Redis. On insert the hook takes the owning company, creator and creation time from the handle,
 * so callers supply only the codes and entrust_code_.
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
 * The entity key has the same columns as the unique CorpNo_Code_ index, so at most one row can
 * exist for each company, other account set and other supplier code.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "net_corp_no_", "net_sup_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = ContrastSup.TABLE, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_Code_", columnList = "corp_no_,net_corp_no_,net_sup_code_", unique = true) })
@Description("供应商对照表")
@SqlServer(type = SqlServerType.Mysql)
public class ContrastSup extends CustomEntity {
	public static final String TABLE = "contrast_sup";

	@Id
	@GeneratedValue
	@Column(name = "主键ID", nullable = false, length = 11)
	private Integer UID_;

	@Column(name = "云仓企业账套", nullable = false, length = 20)
	private String corp_no_;

	@Column(name = "托管企业账套", length = 20)
	private String net_corp_no_;

	// Supplier codes are limited to 10 characters, half the width of the part codes in
	// contrast_part.
	@Column(name = "云仓供应商代码", length = 10)
	private String sup_code_;

	@Column(name = "托管供应商代码", length = 10)
	private String net_sup_code_;

	@Column(name = "托管企业代码", length = 10)
	private String entrust_code_;

	@Column(name = "创建人员", nullable = false, length = 10)
	private String create_user_;

	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_date_;

	// The fields are filled before super runs, so the base hook sees them; the caller's values for
	// these three fields are always replaced.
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

	public String getSup_code_() {
		return sup_code_;
	}

	public void setSup_code_(String sup_code_) {
		this.sup_code_ = sup_code_;
	}

	public String getNet_sup_code_() {
		return net_sup_code_;
	}

	public void setNet_sup_code_(String net_sup_code_) {
		this.net_sup_code_ = net_sup_code_;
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
}
