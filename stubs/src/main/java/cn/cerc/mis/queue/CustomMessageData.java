// Stand-in for the framework's cn.cerc.mis.queue.CustomMessageData, written from this program's callers.
package cn.cerc.mis.queue;

/**
 * Base of the messages of the object queues. It carries the sender's token, and the sender's
 * account set and user for when the token cannot be loaded where the message is consumed.
 */
public class CustomMessageData {
    private String token;
    private String senderCorpNo_;
    private String senderUserCode_;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** A message that fails this check is not sent. */
    public boolean validate() {
        return true;
    }

    String senderCorpNo() {
        return senderCorpNo_;
    }

    String senderUserCode() {
        return senderUserCode_;
    }

    void setSender(String corpNo, String userCode) {
        this.senderCorpNo_ = corpNo;
        this.senderUserCode_ = userCode;
    }
}
