/*
 * Queue message carrying a document number and an integer status for cost price handling.
 */
package site.obvoro.common.finance.cost;

import cn.cerc.mis.queue.CustomMessageData;

public class CostPriceData extends CustomMessageData{
	private String tbNo;
	/**
	 * This class attaches no meaning to any status value.
	 */
	private int status;
	
	public CostPriceData(String tbNo,int status) {
		this.tbNo = tbNo;
		this.status = status;
	}
	
	public String getTbNo() {
		return tbNo;
	}

	public void setTbNo(String tbNo) {
		this.tbNo = tbNo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
}
