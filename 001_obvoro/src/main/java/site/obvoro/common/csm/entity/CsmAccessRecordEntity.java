/*
 * Records one status change of an access application, with access_uid_ holding the UID_ of the
 * CsmAccessEntity row, plus the new status and a subject. Unlike the other entities here, it has
 * no insert hook, so whoever inserts a row must set corp_no_, create_user_ and create_date_
 * itself, because all three columns are non-null. The entity key is not cached, and the index on
 * the same columns is not unique.
 */
package site.obvoro.common.csm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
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
 * Including create_date_ in the key lets one application have many history rows, which are told
 * apart by their timestamp.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "access_uid_", "create_date_" }, corpNo = true)
@Table(name = CsmAccessRecordEntity.TABLE, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "ACCESS_RECORD_IX1", columnList = "corp_no_,access_uid_,create_date_") })
@Description("云仓接入申请状态变更记录表")
@SqlServer(type = SqlServerType.Mysql)
public class CsmAccessRecordEntity extends CustomEntity {
	public static final String TABLE = "s_csm_access_record";
	
	@Id
	@GeneratedValue
	@Column(name = "主键ID", nullable = false, length = 11)
	private Integer UID_;
	
	@Column(name = "企业账套", nullable = false, length = 10)
	private String corp_no_;
	
	@Column(name = "代管企业登记表id", nullable = false, length = 10)
	private Integer access_uid_;
	
	@Column(name = "变更状态：1(审核中)、2(通过)、3(拒绝)、4(停用)", nullable = false, length = 11)
	private Integer status_;
	
	@Column(name = "摘要", nullable = false, length = 100)
	private String subject_;
	
	@Column(name = "创建人", nullable = false, length = 10)
	private String create_user_;
	
	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_date_;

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

	public Integer getAccess_uid_() {
		return access_uid_;
	}

	public void setAccess_uid_(Integer access_uid_) {
		this.access_uid_ = access_uid_;
	}

	public Integer getStatus_() {
		return status_;
	}

	public void setStatus_(Integer status_) {
		this.status_ = status_;
	}

	public String getSubject_() {
		return subject_;
	}

	public void setSubject_(String subject_) {
		this.subject_ = subject_;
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
