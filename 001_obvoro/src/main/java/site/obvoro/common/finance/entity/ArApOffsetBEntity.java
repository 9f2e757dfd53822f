/*
 * Maps one detail line of a receivable/payable offset document to the MySQL table t_arap_offsetb
 * through JPA annotations and the framework's EntityKey, so rows can be read and written as plain
 * objects. A line is addressed by company, document number and sequence; the first two match the
 * key fields of ArApOffsetHEntity, the header side of the same document. Besides the amount, each
 * line carries references to a statement line and to the transfer-out and transfer-in adjustment
 * documents.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Describe;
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = ArApOffsetBEntity.TABLE, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_RPBOFFSET_1", columnList = "corp_no_,tb_no_,it_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("应收应付冲抵单身")
public class ArApOffsetBEntity extends CustomEntity {
	public static final String TABLE = "t_arap_offsetb";

	// Generated surrogate key backing the unique PRIMARY index, separate from the business key
	// above.
	@Id
	@GeneratedValue
	@Column(length = 10, name = "主键", nullable = false)
	private Integer UID_;
	@Column(length = 10, name = "企业编号", nullable = false)
	private String corp_no_;
	@Column(length = 20, name = "单号", nullable = false)
	private String tb_no_;
	@Column(length = 11, name = "序", nullable = false)
	private Integer it_;
	@Column(length = 80, name = "摘要", nullable = false)
	private String subject_;
	// Stored as decimal(18,4) with a default of 0.0000 but held as a Double here, so the column
	// keeps four decimal places of whatever value is written.
	@Column(precision = 18, scale = 4, name = "金额", nullable = false)
	@Describe(def = "0.0000")
	private Double amount_;
	// cr_no_ and cr_it_ together point at one line of a statement by its number and sequence.
	@Column(length = 20, name = "对账单号", nullable = false)
	private String cr_no_;
	@Column(length = 11, name = "对账单序", nullable = false)
	private Integer cr_it_;
	@Column(length = 20, name = "转出调整单号", nullable = false)
	private String out_no_;
	@Column(length = 20, name = "转入调整单号", nullable = false)
	private String in_no_;

	@Column(length = 100, name = "备注")
	private String remark_;
	@Column(length = 1, name = "确认否")
	private Boolean final_;
	// Optimistic-lock counter handled through @Version; the column allows null.
	@Version
	@Column(length = 11, name = "版本号", nullable = true)
	private Integer version_;

	public Integer getUID_() {
		return UID_;
	}

	// Setters on this entity return void, unlike the header entity's setters, so calls cannot be
	// chained.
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

	public String getSubject_() {
		return subject_;
	}

	public void setSubject_(String subject_) {
		this.subject_ = subject_;
	}

	public Double getAmount_() {
		return amount_;
	}

	public void setAmount_(Double amount_) {
		this.amount_ = amount_;
	}

	public String getCr_no_() {
		return cr_no_;
	}

	public void setCr_no_(String cr_no_) {
		this.cr_no_ = cr_no_;
	}

	public Integer getCr_it_() {
		return cr_it_;
	}

	public void setCr_it_(Integer cr_it_) {
		this.cr_it_ = cr_it_;
	}

	public String getOut_no_() {
		return out_no_;
	}

	public void setOut_no_(String out_no_) {
		this.out_no_ = out_no_;
	}

	public String getIn_no_() {
		return in_no_;
	}

	public void setIn_no_(String in_no_) {
		this.in_no_ = in_no_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public Boolean getFinal_() {
		return final_;
	}

	public void setFinal_(Boolean final_) {
		this.final_ = final_;
	}

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

}
