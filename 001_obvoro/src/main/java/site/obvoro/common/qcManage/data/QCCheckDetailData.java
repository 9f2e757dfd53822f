/*
 * Queue message payload that holds a date, a document number and an integer status, each set and
 * read through plain accessors with no validation.
 */
package site.obvoro.common.qcManage.data;

import cn.cerc.db.core.FastDate;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

@LastModified(name = "王小明", date = "2023-11-02")
public class QCCheckDetailData extends CustomMessageData {
    private FastDate date;
    private String tbNo;
    /**
     * Stays 0 unless setStatus is called, while date and tbNo stay null.
     */
    private int status;

    public String getTbNo() {
        return tbNo;
    }

    public void setTbNo(String tbNo) {
        this.tbNo = tbNo;
    }

    public FastDate getDate() {
        return date;
    }

    public void setDate(FastDate date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
