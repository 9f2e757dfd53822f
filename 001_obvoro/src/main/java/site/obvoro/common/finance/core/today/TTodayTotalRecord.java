/*
 * Sums amounts into a DataSet keyed by ObjType_ and ObjCode_, writing each amount into the column
 * named by field. A key seen before adds to its total; a new key starts a new row.
 */
package site.obvoro.common.finance.core.today;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;

public class TTodayTotalRecord {
	private DataSet dataset;
	/**
	 * Must name a column before append is called; an empty value throws.
	 */
	public String field = "";

	public void append(int objType, String objCode, String subject, double amount) {
		if ("".equals(field)) {
			throw new RuntimeException("TTodayTotalRecord.Field 不允许为空！");
		}
		if (dataSet().locate("ObjType_;ObjCode_", objType, objCode)) {
			// A zero amount on an existing key skips the edit. On a new key it still creates a
			// row.
			if (amount != 0) {
				dataSet().edit();
				// The sum is passed through Utils.roundTo with -4. For example, 10 plus 5.5 gives
				// 15.5. A new row stores the first amount unrounded, and Subject_ is only set at
				// that point.
				dataSet().setValue(field, Utils.roundTo(dataSet().getDouble(field) + amount, -4));
				dataSet().post();
			}
		} else {
			dataSet().append();
			dataSet().setValue("ObjType_", objType);
			dataSet().setValue("ObjCode_", objCode);
			dataSet().setValue("Subject_", subject);
			dataSet().setValue(field, amount);
			dataSet().post();
		}
	}

	public DataSet dataSet() {
		return dataset;
	}

	public void setDataset(DataSet dataset) {
		this.dataset = dataset;
	}
}
