/*
 * Maps one detail row of the MySQL table applyb to a Spring-managed entity that links a request
 * number and line sequence to a work order, date, department and preparation status. It has no
 * insert or update hooks, so callers set all fields themselves.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * Only UID_ has a unique index and no EntityKey is declared, so nothing here stops two rows from
 * sharing the same CorpNo_, TBNo_ and It_.
 */
@Component
@Entity
@Table(name = "applyb", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("备料分析申请-单身")
public class Applyb extends CustomEntity {
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "申请单号", length = 20, nullable = false)
	private String TBNo_;
	// Line sequence within one TBNo_; it is not null and is not assigned by this class, so callers
	// number the lines.
	@Column(name = "申请单序", length = 11, nullable = false)
	private Integer It_;
	@Column(name = "派工单号", length = 20, nullable = false)
	private String WorkNo_;
	@Column(name = "上线日期", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;
	@Column(name = "派工部门", length = 30, nullable = false)
	private String DeptCode_;
	// The status codes are spelled out in the column label. The 0 default is declared through
	// Describe, while the Java field itself starts as null.
	@Column(name = "备料状态(0.未检查1.已备料2.欠料)", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer PreparaStatus_;

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer UID_) {
		this.UID_ = UID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getTBNo_() {
		return TBNo_;
	}

	public void setTBNo_(String TBNo_) {
		this.TBNo_ = TBNo_;
	}

	public Integer getIt_() {
		return It_;
	}

	public void setIt_(Integer it_) {
		It_ = it_;
	}

	public String getWorkNo_() {
		return WorkNo_;
	}

	public void setWorkNo_(String workNo_) {
		WorkNo_ = workNo_;
	}

	public Datetime getTBDate_() {
		return TBDate_;
	}

	public void setTBDate_(Datetime TBDate_) {
		this.TBDate_ = TBDate_;
	}

	public String getDeptCode_() {
		return DeptCode_;
	}

	public void setDeptCode_(String deptCode_) {
		DeptCode_ = deptCode_;
	}

	public Integer getPreparaStatus_() {
		return PreparaStatus_;
	}

	public void setPreparaStatus_(Integer preparaStatus_) {
		PreparaStatus_ = preparaStatus_;
	}

}
