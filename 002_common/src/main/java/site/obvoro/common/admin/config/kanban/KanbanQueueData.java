/*
 * Queue message carrying one company number; validate rejects a null or empty number before the
 * parent's checks run, so a message from the no-argument constructor alone never validates.
 */
package site.obvoro.common.admin.config.kanban;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.CustomMessageData;

public class KanbanQueueData extends CustomMessageData {
    private String corpNo;

    public KanbanQueueData() {
    }

    public KanbanQueueData(String corpNo) {
        this.corpNo = corpNo;
    }

    public String getCorpNo() {
        return corpNo;
    }

    @Override
    public boolean validate() {
        if (Utils.isEmpty(corpNo)) {
            return false;
        }
        return super.validate();
    }
}
