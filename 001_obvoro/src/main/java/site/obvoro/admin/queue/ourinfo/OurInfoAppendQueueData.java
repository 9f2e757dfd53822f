/*
 * Message payload for the append queues, carrying the corp number of the account set that the
 * queued job sets up.
 */
package site.obvoro.admin.queue.ourinfo;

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
