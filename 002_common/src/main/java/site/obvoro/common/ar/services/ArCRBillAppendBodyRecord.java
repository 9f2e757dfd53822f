/*
 * Copies one body line of a bill from a DataRow into public fields: the source document type and
 * number, accounting subject, bank details, remark, object code and five amount figures.
 */
package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataRow;

public class ArCRBillAppendBodyRecord {
	public String tb;
	public String tbNo;
	public String subject;
	public String bankAccount;
	public String bankNo;
	public String bankName;
	public String remark;
	public String objCode;
	public double addAmount;
	public double reduceAmount;
	public double amount;
	public double taxAmount;
	public double billAmount;

	/**
	 * Each field maps to the column of the same name with a trailing underscore. Nothing is
	 * derived: amount is not computed here from addAmount, reduceAmount or taxAmount.
	 */
	public ArCRBillAppendBodyRecord(DataRow data) {
		this.tb = data.getString("TB_");
		this.tbNo = data.getString("TBNo_");
		this.subject = data.getString("Subject_");
		this.bankAccount = data.getString("BankAccount_");
		this.bankNo = data.getString("BankNo_");
		this.bankName = data.getString("BankName_");
		this.remark = data.getString("Remark_");
		this.objCode = data.getString("ObjCode_");
		this.addAmount = data.getDouble("AddAmount_");
		this.reduceAmount = data.getDouble("ReduceAmount_");
		this.amount = data.getDouble("Amount_");
		this.taxAmount = data.getDouble("TaxAmount_");
		this.billAmount = data.getDouble("BillAmount_");
	}
}
