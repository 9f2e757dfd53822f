/*
 * Queue message payload that carries a time value; validate fails while the time is unset and
 * otherwise returns whatever the base class validation decides.
 */
package site.obvoro.common.issue.queue.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.queue.CustomMessageData;

public class QueueCheckIssueData extends CustomMessageData {
    private Datetime time;

    public Datetime getTime() {
        return time;
    }

    public void setTime(Datetime time) {
        this.time = time;
    }

    @Override
    public boolean validate() {
        if (time == null)
            return false;
        return super.validate();
    }
}
