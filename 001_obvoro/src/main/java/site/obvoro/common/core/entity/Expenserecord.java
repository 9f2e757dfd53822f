/*
 * Maps one row of the expenserecord table, a per-company expense detail for a MySQL store, with
 * only plain getters and setters. Each record carries an amount, a coded expense item, a code for
 * how the record was created and a status code, plus creator and updater stamps that the caller
 * must fill because nothing here sets them.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * 功能描述：消费明细表实体类
 */
@Component
@Entity
@Table(name = "expenserecord", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "IX_ExpenseRecord_0", columnList = "CorpNo_,ExpenseDate_"), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("消费明细表")
public class Expenserecord extends CustomEntity {

	// Generated integer key; unlike the attachment entity it is an Integer, not a Long.
	@Id
	@GeneratedValue
	@Column(name = "消费记录编号", length = 10, nullable = false)
	private Integer UID_;

	// Leads the IX_ExpenseRecord_0 index with ExpenseDate_, so queries by company and date range
	// can use it.
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;

	@Column(name = "消费日期", nullable = false, columnDefinition = "datetime")
	private Datetime ExpenseDate_;

	// Amount charged, kept with 4 decimal places, for example 12.5 is stored as 12.5000.
	@Column(name = "消费藤币", precision = 18, scale = 4, nullable = false)
	private Double ExpenseTcoin_;

	// Item codes from the column label: 0 platform usage fee, 1 custom report fee, 2 SMS fee, 3
	// other.
	@Column(name = "消费项目(0 平台使用费 1客制报表费 2短信费 3其它)", length = 10, nullable = false)
	private Integer ExpenseProject_;

	// 0 marks a record generated automatically and 1 one entered by hand.
	@Column(name = "记录类别(0 自动生成 1手动输入)", length = 10, nullable = false)
	private Integer RecordType_;

	// Status codes: 0 awaiting review, 1 in effect, 2 voided; code that totals expenses must
	// filter on this value itself.
	@Column(name = "生效状态(0 待审核 1已生效 2已作废)", length = 10, nullable = false)
	private Integer Status_;

	@Column(name = "备注", length = 100)
	private String Remark_;

	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	// Updater code and update time are required columns but have no default or hook here, so every
	// save must set them.
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer uID_) {
		UID_ = uID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public Datetime getExpenseDate_() {
		return ExpenseDate_;
	}

	public void setExpenseDate_(Datetime expenseDate_) {
		ExpenseDate_ = expenseDate_;
	}

	public Double getExpenseTcoin_() {
		return ExpenseTcoin_;
	}

	public void setExpenseTcoin_(Double expenseTcoin_) {
		ExpenseTcoin_ = expenseTcoin_;
	}

	public Integer getExpenseProject_() {
		return ExpenseProject_;
	}

	public void setExpenseProject_(Integer expenseProject_) {
		ExpenseProject_ = expenseProject_;
	}

	public Integer getRecordType_() {
		return RecordType_;
	}

	public void setRecordType_(Integer recordType_) {
		RecordType_ = recordType_;
	}

	public Integer getStatus_() {
		return Status_;
	}

	public void setStatus_(Integer status_) {
		Status_ = status_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public String getAppUser_() {
		return AppUser_;
	}

	public void setAppUser_(String appUser_) {
		AppUser_ = appUser_;
	}

	public Datetime getAppDate_() {
		return AppDate_;
	}

	public void setAppDate_(Datetime appDate_) {
		AppDate_ = appDate_;
	}

	public String getUpdateUser_() {
		return UpdateUser_;
	}

	public void setUpdateUser_(String updateUser_) {
		UpdateUser_ = updateUser_;
	}

	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}

	public void setUpdateDate_(Datetime updateDate_) {
		UpdateDate_ = updateDate_;
	}

}
