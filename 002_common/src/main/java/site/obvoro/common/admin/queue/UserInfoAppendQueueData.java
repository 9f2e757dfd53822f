package site.obvoro.common.admin.queue;

import cn.cerc.mis.queue.CustomMessageData;

/**
 * Queue message that carries only the code of the newly appended user (userCode) the handler acts
 * on.
 */
public class UserInfoAppendQueueData extends CustomMessageData {
    private String userCode;

    public UserInfoAppendQueueData() {
    }

    public UserInfoAppendQueueData(String userCode) {
        this.userCode = userCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
