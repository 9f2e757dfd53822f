/*
 * Queue message carrying the start date for a history cost run.
 */
package site.obvoro.common.finance.cost;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.queue.CustomMessageData;

public class CalHistoryCostData extends CustomMessageData{
	private Datetime startDate;
	
	/**
	 * The start date is kept as given, and null is not rejected.
	 */
	public CalHistoryCostData(Datetime startDate) {
		this.startDate = startDate;
	}

	public Datetime getStartDate() {
		return startDate;
	}

	public void setStartDate(Datetime startDate) {
		this.startDate = startDate;
	}
}
