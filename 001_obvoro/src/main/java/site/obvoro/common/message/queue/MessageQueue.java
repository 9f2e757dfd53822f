package site.obvoro.common.message.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;

/**
 * A message to a user (subject and content), sent through the queue QueueSendMessage: send puts it
 * on the queue for the corp set (else the corp of the handle); the queue writes it and pushes it
 * to the user's devices.
 */
public class MessageQueue {
    private String corpNo;
    private String userCode;
    private String subject;
    private String content = "";
    private MessageLevel level = MessageLevel.General;
    private MessageProcess process = MessageProcess.values()[0];
    private String sound = "";

    public MessageQueue() {
    }

    public MessageQueue(String userCode) {
        this.userCode = userCode;
    }

    public MessageQueue(String userCode, String subject) {
        this.userCode = userCode;
        this.subject = subject;
    }

    /** Puts the message on the queue. */
    public void send(IHandle handle) {
        String sendCorpNo = Utils.isEmpty(corpNo) ? handle.getCorpNo() : corpNo;
        SpringBean.get(QueueSendMessage.class).append(handle, this, sendCorpNo);
    }

    public String getCorpNo() {
        return corpNo;
    }

    public MessageQueue setCorpNo(String corpNo) {
        this.corpNo = corpNo;
        return this;
    }

    public String getUserCode() {
        return userCode;
    }

    public MessageQueue setUserCode(String userCode) {
        this.userCode = userCode;
        return this;
    }

    public String getSubject() {
        return subject;
    }

    public MessageQueue setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    /** Sets the subject, formatted as String.format. */
    public MessageQueue setSubject(String format, Object... args) {
        this.subject = String.format(format, args);
        return this;
    }

    public String getContent() {
        return content;
    }

    public MessageQueue setContent(String content) {
        this.content = content;
        return this;
    }

    /** Adds the value at the end of the content. */
    public MessageQueue append(Object value) {
        this.content = this.content + value;
        return this;
    }

    /** Adds the text, formatted as String.format, at the end of the content. */
    public MessageQueue append(String format, Object... args) {
        this.content = this.content + String.format(format, args);
        return this;
    }

    public MessageLevel getLevel() {
        return level;
    }

    public MessageQueue setLevel(MessageLevel level) {
        this.level = level;
        return this;
    }

    public int getProcess() {
        return process.ordinal();
    }

    public MessageQueue setProcess(MessageProcess process) {
        this.process = process;
        return this;
    }

    public String getSound() {
        return sound;
    }

    public MessageQueue setSound(String sound) {
        this.sound = sound;
        return this;
    }
}
