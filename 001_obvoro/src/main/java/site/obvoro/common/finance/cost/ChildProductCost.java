/*
 * Looks up a part's processing unit price and make unit price from its final BOM lines and caches
 * the two sums for the last part code loaded. getMakeUP and the getters return those cached sums.
 */
package site.obvoro.common.finance.cost;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;

public class ChildProductCost {
	private IHandle handle;
	private String partCode;// 料品代码
	private double labourUP = 0; // 加工单价
	private double expensesUP = 0; // 工序费用

	/**
	 * Loads through setPartCode, then returns the sum. For example, a labour price of 2.5 and an
	 * expense price of 1.2 give 3.7.
	 */
	public double getMakeUP(String partCode) {
		this.setPartCode(partCode);
		return this.labourUP + this.expensesUP;
	}

	public ChildProductCost(IHandle handle) {
		super();
		this.handle = handle;
	}

	public String getPartCode() {
		return partCode;
	}

	/**
	 * Requesting the same code again returns the cached values without a query. A null or empty
	 * code throws a RuntimeException.
	 */
	public ChildProductCost setPartCode(String partCode) {
		if (null != partCode && !"".equals(partCode)) {
			if (partCode.equals(this.partCode)) {
				return this;
			}
			BuildQuery f = new BuildQuery(handle);
			f.byField("b.CorpNo_", handle.getCorpNo());
			f.byField("b.PartCode_", partCode);
			f.byField("b.Final_", true);
			// Only BOM heads whose CusCode_ is null or empty are included.
			f.byParam("ifnull(h.CusCode_,'')=''");
			f.add("select l2.ProcUP_,l2.MakeUP_ ");
			f.add("from %s h inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_",
					"BOMH", "BOMB");
			f.add("left join %s l2 on l2.CorpNo_='%s' and b.CorpNo_=l2.CorpNo_ and ",
					"BOML2", handle.getCorpNo());
			f.add("b.TBNo_=l2.TBNo_ and l2.Final_=1 ");
			MysqlQuery ds = f.open();

			// The totals are reset only after the query opens, so a failing query leaves the
			// previous part's values and code in place.
			this.labourUP = 0;
			this.expensesUP = 0;
			while (ds.fetch()) {
				// All matched rows add up, so a part found on several BOM lines gets the total of
				// their prices.
				this.labourUP += ds.getDouble("ProcUP_");
				this.expensesUP += ds.getDouble("MakeUP_");
			}
			this.partCode = partCode;
			return this;
		} else {
			throw new RuntimeException("partCode is null");
		}
	}

	/**
	 * Throws until a setPartCode call has succeeded.
	 */
	public double getLabourUP() throws DataValidateException {
		if (null != this.partCode && !"".equals(this.partCode)) {
			return labourUP;
		} else {
			throw new DataValidateException("partCode is null");
		}
	}

	public double getExpensesUP() throws DataValidateException {
		if (null != this.partCode && !"".equals(this.partCode)) {
			return expensesUP;
		} else {
			throw new DataValidateException("partCode is null");
		}
	}

}
