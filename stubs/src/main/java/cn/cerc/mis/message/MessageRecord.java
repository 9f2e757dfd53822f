// Stand-in for the framework's cn.cerc.mis.message.MessageRecord, written from this program's callers.
package cn.cerc.mis.message;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.core.UserMessage;

/** A message to one user, stored through the program's UserMessage bean. */
public class MessageRecord {
    private String corpNo;
    private String userCode;
    private String subject;
    private String content;
    private String uiClass;
    private MessageLevel level = MessageLevel.General;
    private MessageProcess process;

    public MessageRecord() {
    }

    public MessageRecord(String userCode, String subject) {
        this.userCode = userCode;
        this.subject = subject;
    }

    public void setCorpNo(String corpNo) {
        this.corpNo = corpNo;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUiClass(String uiClass) {
        this.uiClass = uiClass;
    }

    public void setLevel(MessageLevel level) {
        this.level = level;
    }

    public void setProcess(MessageProcess process) {
        this.process = process;
    }

    /** Stores the message and returns its id. */
    public String send(IHandle handle) {
        String corp = corpNo != null ? corpNo : handle.getCorpNo();
        UserMessage sender = SpringBean.get(UserMessage.class);
        return sender.send(handle, corp, userCode, level, subject, content, process, uiClass);
    }

    public String send(IHandle handle, MessageLevel level) {
        this.level = level;
        return send(handle);
    }
}
