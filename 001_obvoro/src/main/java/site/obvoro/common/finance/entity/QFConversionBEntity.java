/*
 * Maps one row of the MySQL table t_qf_conversion_b. Each row is a numbered line (it_) under a
 * change record identified by company, document number and change version. A line carries a
 * business document type and number, plus optional source/target pairs of related document
 * numbers. The entity key and the unique index list the same four columns, so a line number can
 * occur once per document and change version. On insert the company is taken from the caller's
 * handle.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "change_version_", "it_" }, corpNo = true)
@Table(name = QFConversionBEntity.Table, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "uk_corp_tb_no_it", columnList = "corp_no_,tb_no_,change_version_,it_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("对账单变更表-单身（华远客制化）")
@LastModified(main = "王明", name = "赵亮", date = "2024-04-16")
public class QFConversionBEntity extends CustomEntity {
	// Used by the @Table annotation above, so changing it renames the mapped table.
	public static final String Table = "t_qf_conversion_b";

	// Generated surrogate key; rows are identified in business terms by the four @EntityKey
	// columns instead.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "帐套", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "单号", length = 20, nullable = false)
	private String tb_no_;
	// Line number within one document and change version; the unique index rejects a second row
	// with the same number.
	@Column(name = "单序", length = 11, nullable = false)
	private Integer it_;
	@Column(name = "业务单别", length = 4, nullable = false)
	private String src_tb_;
	@Column(name = "业务单号", length = 20, nullable = false)
	private String src_no_;
	@Column(name = "备注", length = 100, nullable = true)
	private String remark_;
	// Source/target pairs are all nullable, so a line may fill only the pairs that apply to it.
	@Column(name = "来源垫付申请单号", length = 20, nullable = true)
	private String src_fp_no_;
	@Column(name = "目标垫付申请单号", length = 20, nullable = true)
	private String tgt_fp_no_;
	@Column(name = "来源应付对账单号", length = 20, nullable = true)
	private String src_cp_no_;
	@Column(name = "目标应付对账单号", length = 20, nullable = true)
	private String tgt_cp_no_;
	@Column(name = "来源付款申请单号", length = 20, nullable = true)
	private String src_pf_no_;
	@Column(name = "目标付款申请单号", length = 20, nullable = true)
	private String tgt_pf_no_;
	@Column(name = "来源付款单号", length = 20, nullable = true)
	private String src_ap_no_;
	@Column(name = "目标付款单号", length = 20, nullable = true)
	private String tgt_ap_no_;
	// Lets the same tb_no_ hold several change records; it is part of the unique key, so every
	// line must carry the version it belongs to.
	@Column(name = "变更版本", length = 11, nullable = false)
	private Integer change_version_;
	// Marked with the JPA @Version annotation as the row version counter, separate from
	// change_version_.
	@Column(name = "行版本号", length = 11, nullable = false)
	@Version
	private Integer version_;

	@Override
	public void onInsertPost(IHandle handle) {
		// The parent hook runs first, so the company assignment after it replaces any corp_no_ set
		// by the parent or the caller.
		super.onInsertPost(handle);
		
		// corp_no_ is in the unique key, so inserted lines are filed under the company of the
		// session that inserts them.
		this.setCorp_no_(handle.getCorpNo());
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

	public Integer getIt_() {
		return it_;
	}

	public void setIt_(Integer it_) {
		this.it_ = it_;
	}

	public String getSrc_tb_() {
		return src_tb_;
	}

	public void setSrc_tb_(String src_tb_) {
		this.src_tb_ = src_tb_;
	}

	public String getSrc_no_() {
		return src_no_;
	}

	public void setSrc_no_(String src_no_) {
		this.src_no_ = src_no_;
	}

	public Integer getChange_version_() {
		return change_version_;
	}

	public void setChange_version_(Integer change_version_) {
		this.change_version_ = change_version_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

	// Returns the raw value and may return null, unlike the cp, pf and ap getters below, which
	// wrap their values.
	public String getSrc_fp_no_() {
		return src_fp_no_;
	}

	public void setSrc_fp_no_(String src_fp_no_) {
		this.src_fp_no_ = src_fp_no_;
	}

	public String getTgt_fp_no_() {
		return tgt_fp_no_;
	}

	public void setTgt_fp_no_(String tgt_fp_no_) {
		this.tgt_fp_no_ = tgt_fp_no_;
	}

	// Optional.ofNullable yields an empty Optional when the column is null, so callers test
	// presence instead of checking for null; the matching setter still takes a plain String.
	public Optional<String> getSrc_cp_no_() {
		return Optional.ofNullable(src_cp_no_);
	}

	public void setSrc_cp_no_(String src_cp_no_) {
		this.src_cp_no_ = src_cp_no_;
	}

	public Optional<String> getTgt_cp_no_() {
		return Optional.ofNullable(tgt_cp_no_);
	}

	public void setTgt_cp_no_(String tgt_cp_no_) {
		this.tgt_cp_no_ = tgt_cp_no_;
	}

	public Optional<String> getSrc_pf_no_() {
		return Optional.ofNullable(src_pf_no_);
	}

	public void setSrc_pf_no_(String src_pf_no_) {
		this.src_pf_no_ = src_pf_no_;
	}

	public Optional<String> getTgt_pf_no_() {
		return Optional.ofNullable(tgt_pf_no_);
	}

	public void setTgt_pf_no_(String tgt_pf_no_) {
		this.tgt_pf_no_ = tgt_pf_no_;
	}

	public Optional<String> getSrc_ap_no_() {
		return Optional.ofNullable(src_ap_no_);
	}

	public void setSrc_ap_no_(String src_ap_no_) {
		this.src_ap_no_ = src_ap_no_;
	}

	public Optional<String> getTgt_ap_no_() {
		return Optional.ofNullable(tgt_ap_no_);
	}

	public void setTgt_ap_no_(String tgt_ap_no_) {
		this.tgt_ap_no_ = tgt_ap_no_;
	}
}
