/*
 * Queue message that carries only the corporation number (corpNo) the handlers act on.
 */
package site.obvoro.common.admin.queue;

import cn.cerc.mis.queue.CustomMessageData;

public class OurInfoAppendQueueData extends CustomMessageData {
    private String corpNo;

    public OurInfoAppendQueueData(String corpNo) {
        this.corpNo = corpNo;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public void setCorpNo(String corpNo) {
        this.corpNo = corpNo;
    }
}
