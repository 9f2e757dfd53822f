/*
 * Maps the header of an assembly change document to t_assembly_change_h. Each company and change
 * number gets one row, declared by @EntityKey and enforced by the unique Index1_. Material lines
 * are held in AssemblyChangeBEntity under the same corp_no_ and tb_no_. As in that entity, the
 * insert hook fills the company and both audit pairs from the handle, and the update hook
 * refreshes only the update pair.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Besides the key, Index2_ and Index3_ serve company-scoped lookups by document date and by source
 * component code.
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = { "corp_no_", "tb_no_" })
@Table(name = AssemblyChangeHEntity.Table, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1_", columnList = "corp_no_,tb_no_", unique = true),
		@Index(name = "Index2_", columnList = "corp_no_,tb_date_"),
		@Index(name = "Index3_", columnList = "corp_no_,src_code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("料品组件变更单头")
public class AssemblyChangeHEntity extends CustomEntity {
	public static final String Table = "t_assembly_change_h";
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "变更单号", length = 20, nullable = false)
	private String tb_no_;
	// The document date is separate from create_date_ and neither hook sets it, so the caller has
	// to supply it for this NOT NULL column.
	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime tb_date_;
	@Column(name = "来源组件编号", length = 20, nullable = false)
	private String src_code_;
	@Column(name = "管理编号", length = 30)
	private String manage_no_;
	@Column(name = "备注", length = 100)
	private String remark_;
	// Integer status defaulting to 0. No meaning for its values is defined in this class, and it
	// is stored apart from the final_ flag.
	@Column(name = "单据状态", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer status_;
	@Column(name = "确认否", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean final_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String update_user_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_date_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String create_user_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_date_;
	// Optimistic-lock counter marked with @Version; neither hook sets it.
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
	private Integer version_;

	// Runs the inherited hook first, then forces corp_no_ to the handle's company and stamps the
	// create and update user and time. The two Datetime objects are created separately.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCorp_no_(handle.getCorpNo());
		setUpdate_date_(new Datetime());
		setUpdate_user_(handle.getUserCode());
		setCreate_date_(new Datetime());
		setCreate_user_(handle.getUserCode());
	}

	// Leaves the creator, creation time and company untouched and records only who changed the row
	// and when.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdate_date_(new Datetime());
		setUpdate_user_(handle.getUserCode());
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

	public String getTb_no_() {
		return tb_no_;
	}

	public void setTb_no_(String tb_no_) {
		this.tb_no_ = tb_no_;
	}

	public Datetime getTb_date_() {
		return tb_date_;
	}

	public void setTb_date_(Datetime tb_date_) {
		this.tb_date_ = tb_date_;
	}

	public String getManage_no_() {
		return manage_no_;
	}

	public void setManage_no_(String manage_no_) {
		this.manage_no_ = manage_no_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public Integer getStatus_() {
		return status_;
	}

	public void setStatus_(Integer status_) {
		this.status_ = status_;
	}

	public Boolean getFinal_() {
		return final_;
	}

	public void setFinal_(Boolean final_) {
		this.final_ = final_;
	}

	public String getUpdate_user_() {
		return update_user_;
	}

	public void setUpdate_user_(String update_user_) {
		this.update_user_ = update_user_;
	}

	public Datetime getUpdate_date_() {
		return update_date_;
	}

	public void setUpdate_date_(Datetime update_date_) {
		this.update_date_ = update_date_;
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

	public String getSrc_code_() {
		return src_code_;
	}

	public void setSrc_code_(String src_code_) {
		this.src_code_ = src_code_;
	}

}
