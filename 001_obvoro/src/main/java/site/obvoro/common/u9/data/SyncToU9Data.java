/*
 * Queue message payload that adds one string, tbNo, to what CustomMessageData provides; it stays
 * null until setTbNo is called.
 */
package site.obvoro.common.u9.data;

import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

@LastModified(main = "王明", name = "王明", date = "2024-02-04")
public class SyncToU9Data extends CustomMessageData {
    private String tbNo;

    public String getTbNo() {
        return tbNo;
    }

    public void setTbNo(String tbNo) {
        this.tbNo = tbNo;
    }
}
