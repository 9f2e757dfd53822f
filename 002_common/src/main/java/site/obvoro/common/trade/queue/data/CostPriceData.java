/*
 * Queue message carrying a tbNo and an integer status; the no-argument constructor leaves tbNo
 * null and status 0 until the setters run.
 */
package site.obvoro.common.trade.queue.data;

import cn.cerc.mis.queue.CustomMessageData;

public class CostPriceData extends CustomMessageData {
    private String tbNo;
    private int status;

    public CostPriceData(){}

    public CostPriceData(String tbNo, int status) {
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
