/*
 * Maps rows of the MySQL table contrast_stockcw, each pairing a company's warehouse code with a
 * cloud-warehouse company account and warehouse code (net_corp_no_, net_cw_code_). The entity is
 * cached in Redis under company plus warehouse code. On insert the hook fills the company, creator
 * and creation time from the handle. version_ is the version column used for optimistic locking.
 */
package site.obvoro.common.stock.entity;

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
 * The entity key matches the unique IX_1 index on corp_no_ and cw_code_, so each company can map a
 * given warehouse code only once.
 */
@LastModified(name = "张三", date = "2023-12-22")
@Component
@Entity
@EntityKey(fields = { "corp_no_", "cw_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "contrast_stockcw", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_1", columnList = "corp_no_,cw_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("仓库对照表")
public class ContrastStockcwEntity extends CustomEntity {
	// Holds the same name as the @Table annotation, so other code can refer to the table without
	// repeating the literal.
	public static final String TABLE = "contrast_stockcw";
	@Id
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "企业账套", length = 20, nullable = false)
	private String corp_no_;
	@Column(name = "云仓企业账套", length = 20)
	private String net_corp_no_;
	@Column(name = "仓别代码", length = 20)
	private String cw_code_;
	@Column(name = "云仓仓别代码", length = 20)
	private String net_cw_code_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String create_user_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_date_;
	// Marked with @Version, so the persistence layer treats it as the optimistic-lock counter; it
	// is not set by hand in this class.
	@Column(name = "版本号", length = 11, nullable = true)
	@Version
	private Integer version_;

	// The three fields are filled before delegating to the parent hook, so the parent already sees
	// them set. corp_no_ is always replaced with the handle's company, whatever the caller put
	// there.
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

	public String getCw_code_() {
		return cw_code_;
	}

	public void setCw_code_(String cw_code_) {
		this.cw_code_ = cw_code_;
	}

	public String getNet_cw_code_() {
		return net_cw_code_;
	}

	public void setNet_cw_code_(String net_cw_code_) {
		this.net_cw_code_ = net_cw_code_;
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

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

}
