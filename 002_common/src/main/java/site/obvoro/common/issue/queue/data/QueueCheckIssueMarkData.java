/*
 * Queue message payload that names a user code and an apply number; validate fails when either one
 * is empty as judged by Utils.isEmpty, and only then defers to the inherited validation.
 */
package site.obvoro.common.issue.queue.data;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.CustomMessageData;

public class QueueCheckIssueMarkData extends CustomMessageData {
    private String userCode;
    private String applyNo;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    @Override
    public boolean validate() {
        if (Utils.isEmpty(this.applyNo) || Utils.isEmpty(this.userCode))
            return false;
        return super.validate();
    }
}
