// Stand-in for the framework's cn.cerc.mis.queue.NoticeMessageData, written from this program's callers.
package cn.cerc.mis.queue;

/** A notice to one user, with how urgent it is. */
public class NoticeMessageData extends CustomMessageData {

    public enum NoticeLevel {
        Low, Normal, High;
    }

    private String toUser;
    private String subject;
    private String content;
    private NoticeLevel level = NoticeLevel.Normal;

    public String getToUser() {
        return toUser;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public NoticeLevel getLevel() {
        return level;
    }
}
