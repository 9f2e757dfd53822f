/*
 * Queue message payload carrying only the document number. setTbNo returns this, so callers can
 * build it inline.
 */
package site.obvoro.common.api.u9.data;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

@LastModified(main = "赵六", name = "赵六", date = "2024-02-04")
public class SyncToU9Data extends CustomMessageData {
    private String tbNo;

    public String getTbNo() {
        return tbNo;
    }

    public SyncToU9Data setTbNo(String tbNo) {
        this.tbNo = tbNo;
        return this;
    }

}
