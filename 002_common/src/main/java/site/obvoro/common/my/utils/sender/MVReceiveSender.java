/*
 * Sender for messages that need a receipt. Its content is not plain text but a JSON-serialized
 * ReceiveMessage. That object carries the real text, a service code, a status that starts as 待签收,
 * an optional remark and a message type. The JSON is built only when send(handle) runs, so
 * setMessageType and any change to the public message field must happen before that call.
 * MVReceive later parses this JSON and updates its status.
 */
package site.obvoro.common.my.utils.sender;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.EntityHomeImpl;
import cn.cerc.db.core.EntityImpl;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;

import jakarta.persistence.Column;
import site.obvoro.common.my.utils.sender.AbstractMessageSender;

/**
 * 需签收的消息发送器
 */
public class MVReceiveSender extends AbstractMessageSender {
    public ReceiveMessage message = new ReceiveMessage();

    public MVReceiveSender(String toUser, String subject, String content) {
        // The base content starts empty because the text is kept in message.content and the whole
        // entity is appended as JSON on send.
        super(toUser, subject, "");
        message.setServiceCode("/SvrMessages.acknowledge");
        message.setContent(content);
        message.setStatus(ReceiveMessage.MessageStatus.待签收);
    }

    @Override
    public MessageLevel getLevel() {
        return MessageLevel.General;
    }

    @Override
    public String getUiClass() {
        return "MVReceive";
    }

    @Override
    public MessageProcess getProcess() {
        return MessageProcess.ok;
    }

    /**
     * Serializes the entity through a DataRow and appends its JSON to the content buffer before
     * posting. Each call appends one more copy, so reusing an instance resends the earlier copies
     * too. Only this overload adds the JSON: the inherited send(handle, fromUserCode) posts the
     * buffer as it stands, which is empty unless append was called.
     */
    @Override
    public String send(IHandle handle) {
        DataRow row = new DataRow();
        row.loadFromEntity(message);
        super.append(row.json());
        return super.send(handle);
    }

    /**
     * Returns this for chaining. It has effect only if called before send.
     */
    public MVReceiveSender setMessageType(ReceiveMessage.MessageType messageType) {
        message.setMessageType(messageType);
        return this;
    }

    public static class ReceiveMessage implements EntityImpl {
        public enum MessageType {
            部门通知单
        }

        /**
         * 待签收 is set by the sender, and 已签收 or 签收失败 is set by MVReceive when the message is
         * signed.
         */
        public enum MessageStatus {
            待签收, 已签收, 签收失败
        }

        @Column
        public String serviceCode;
        @Column
        public String content;
        @Column
        public MessageStatus status;
        @Column
        public String remark;
        @Column
        public MessageType messageType;

        public String getServiceCode() {
            return serviceCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public MessageStatus getStatus() {
            return status;
        }

        public void setStatus(MessageStatus status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public MessageType getMessageType() {
            return messageType;
        }

        public void setMessageType(MessageType messageType) {
            this.messageType = messageType;
        }

        @Override
        public EntityHomeImpl getEntityHome() {
            return null;
        }

        @Override
        public void setEntityHome(EntityHomeImpl entityHome) {

        }
    }
}
