/*
 * Holds one posting entry for ObjAccBook: an object code, account code, signed amount,
 * debit/credit flag, voucher type and date. ObjAccBook compares accType with TAccType ordinals and
 * getDrcr with the account's DrCr_ flag to decide which side gets the amount.
 */
package site.obvoro.common.finance.core;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

public class ObjAccData implements IBookData {
    private Datetime tbDate;		// 日期（务必赋值）
    private double amount;			// 账务金额（正负数）
    private boolean drcr;			// true 表示账务为借方，false 表示账务为贷方
    private int accType;			// 凭证类型
    private String accCode;			// 科目代码
    private String objCode;			// 核算对象

	public Datetime getTbDate() {
		return tbDate;
	}

	public void setTbDate(Datetime tbDate) {
		// A future date is replaced by the current time; a null argument throws
		// NullPointerException here.
		if (tbDate.compareTo(new Datetime()) > 0) {			// 未来时间，自动转为系统时间
			tbDate = new Datetime();
		}
		this.tbDate = tbDate;
	}

	public double getAmount() {
		return amount;
	}
	
	public void setAmount(double amount) {
		this.amount = amount;
	}

	public boolean getDrcr() {
		return drcr;
	}

	public void setDrcr(boolean drCr) {
		this.drcr = drCr;
	}
	
	public int getAccType() {
		return accType;
	}

	public void setAccType(int accType) {
		this.accType = accType;
	}

	public String getAccCode() {
		return accCode;
	}

	public void setAccCode(String accCode) {
		this.accCode = accCode;
	}
	
	

	public String getObjCode() {
		return objCode;
	}

	public void setObjCode(String objCode) {
		this.objCode = objCode;
	}

	@Override
	public Datetime getDate() {
		return tbDate;
	}
	
	public boolean check() {
		// False when either code is null or empty.
		return !"".equals(accCode) && accCode != null && !"".equals(objCode) && objCode != null;
	}

}
