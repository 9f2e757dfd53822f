/*
 * Value holder for one document line that feeds a cost price calculation. It carries the document
 * identity, the counterparty, rate and price figures, the part, the warehouse and the quantity. It
 * has no logic, only accessors.
 */
package site.obvoro.common.finance.cost;

import cn.cerc.db.core.Datetime;

public class CalCostPriceData {
	private String tb; // 单据类型
	private Datetime tbDate; // 单据日期
	private String tbNo; // 单据编号
	private String objCode; // 供货客户代码
	/**
	 * The primitive fields default to 0 or false, so a value that is never set reads as zero
	 * rather than null.
	 */
	private double taxRate; // 税率
	private double exRare; // 汇率
	private double oriup; // 原币单价
	private int it; // 顺序号
	private String partCode; // 产品编号
	private String cwCode; // 记账仓号
	private double num; // 扣帐数量
	private boolean type;// 格式标识
	/**
	 * It has no label; only its accessors touch it in this class.
	 */
	private String salesCode;

	public String getTb() {
		return tb;
	}

	public void setTb(String tb) {
		this.tb = tb;
	}

	public Datetime getTbDate() {
		return tbDate;
	}

	public void setTbDate(Datetime tbDate) {
		this.tbDate = tbDate;
	}

	public String getTbNo() {
		return tbNo;
	}

	public void setTbNo(String tbNo) {
		this.tbNo = tbNo;
	}

	public String getObjCode() {
		return objCode;
	}

	public void setObjCode(String objCode) {
		this.objCode = objCode;
	}

	public double getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}

	public double getExRare() {
		return exRare;
	}

	public void setExRare(double exRare) {
		this.exRare = exRare;
	}

	public double getOriup() {
		return oriup;
	}

	public void setOriup(double oriup) {
		this.oriup = oriup;
	}

	public int getIt() {
		return it;
	}

	public void setIt(int it) {
		this.it = it;
	}

	public String getPartCode() {
		return partCode;
	}

	public void setPartCode(String partCode) {
		this.partCode = partCode;
	}

	public String getCwCode() {
		return cwCode;
	}

	public void setCwCode(String cwCode) {
		this.cwCode = cwCode;
	}

	public double getNum() {
		return num;
	}

	public void setNum(double num) {
		this.num = num;
	}

	public boolean isType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}

	public String getSalesCode() {
		return salesCode;
	}

	public void setSalesCode(String salesCode) {
		this.salesCode = salesCode;
	}
}
