/*
 * Handles the sign-off of a message that needs a receipt. It parses the stored content as a
 * ReceiveMessage and marks it signed. For a department notice it also calls the dept notice
 * service, and if that call fails it marks the receipt failed and keeps the service's message as
 * the remark. Finally it writes the updated JSON back into the message entity.
 */
package site.obvoro.common.my.utils.sender;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.SpringBean;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserMessageEntity;
import site.obvoro.common.doc.services.SvrDeptNoticeIF;
import site.obvoro.common.my.config.AbstractMVClass;

/**
 * 签收消息的处理
 */
@Component
@Scope(value = BeanDefinition.SCOPE_PROTOTYPE)
public class MVReceive extends AbstractMVClass {

    @Override
    public void process(UserMessageEntity msg, DataRow headIn) {
        // The content must be the JSON written by MVReceiveSender.send, otherwise the conversion
        // has nothing matching to fill.
        MVReceiveSender.ReceiveMessage accept = new DataRow().setJson(msg.getContent_()).asEntity(MVReceiveSender.ReceiveMessage.class);
        accept.setStatus(MVReceiveSender.ReceiveMessage.MessageStatus.已签收);
        // Other message types are only marked signed, and no service is called for them.
        if (accept.getMessageType() == MVReceiveSender.ReceiveMessage.MessageType.部门通知单) {
            deptNoticeBack(accept, headIn);
        }
        // Replaces the stored content with the updated status and remark, keeping the original
        // fields.
        msg.setContent_(new DataRow().loadFromEntity(accept).json());
    }

    private void deptNoticeBack(MVReceiveSender.ReceiveMessage accept, DataRow headIn){
        SvrDeptNoticeIF svrDeptNoticeIF = SpringBean.get(SvrDeptNoticeIF.class);
        // headIn is passed through unchanged from process.
        DataSet dataOut = svrDeptNoticeIF.receiveUpdate(this, headIn);
        if (dataOut.isFail()) {
            accept.setStatus(MVReceiveSender.ReceiveMessage.MessageStatus.签收失败);
            accept.setRemark(dataOut.message());
        } else {
            // Success clears the remark, so text left by an earlier failed sign-off does not
            // remain.
            accept.setRemark("");
        }
    }
}
