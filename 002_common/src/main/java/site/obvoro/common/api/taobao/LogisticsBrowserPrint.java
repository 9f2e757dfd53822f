/*
 * Holds, for one Taobao trade number, the logistics number and the order file URL, set together by
 * the constructor and changeable later through setters.
 */
package site.obvoro.common.api.taobao;

public class LogisticsBrowserPrint {
    private String tbNo; // 要查询发货记录的淘宝交易单号
    private String logisticsCode; // 物流单号
    private String content; // 订单文件Url
    
	/**
	 * All three values are stored as given; null or empty values are not checked.
	 */
	public LogisticsBrowserPrint(String tbNo, String logisticsCode, String content) {
		super();
		this.tbNo = tbNo;
		this.logisticsCode = logisticsCode;
		this.content = content;
	}

	public String getTbNo() {
		return tbNo;
	}

	public void setTbNo(String tbNo) {
		this.tbNo = tbNo;
	}

	public String getLogisticsCode() {
		return logisticsCode;
	}

	public void setLogisticsCode(String logisticsCode) {
		this.logisticsCode = logisticsCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
