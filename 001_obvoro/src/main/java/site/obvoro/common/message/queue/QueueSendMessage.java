/*
 * Queues messages locally and delivers them later. append turns a MessageQueue into a DataRow and
 * pushes it to the local queue, and the queue framework calls execute with each stored row.
 * execute creates and sends a MessageRecord, then asks the remote device service for the user's
 * registered machines. It sends a JPush notification to each qualifying device and finally clears
 * the user's instant messages.
 */
package site.obvoro.common.message.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.local.jpush.JPushBuilder;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.message.MessageRecord;
import cn.cerc.mis.queue.AbstractDataRowQueue;

import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.other.InstantMessage;

// 异步消息处理
@Component
public class QueueSendMessage extends AbstractDataRowQueue {

    // 发送信息
    public void append(IHandle handle, MessageQueue msg, String sendCorpNo) {
        // 登记到本地队列
        DataRow headIn = new DataRow();
        // execute later uses this corp for both the record and the device lookup, and it is the
        // corp passed in by the caller, not the handle's own.
        headIn.setValue("CorpNo_", sendCorpNo);
        headIn.setValue("UserCode_", msg.getUserCode());
        // The enum is stored as its ordinal number, so the row holds a plain int.
        headIn.setValue("Level_", msg.getLevel().ordinal());
        headIn.setValue("Process_", msg.getProcess());
        headIn.setValue("Subject_", msg.getSubject());
        headIn.setValue("Content_", msg.getContent());
        headIn.setValue("Sound_", msg.getSound());
        this.pushToLocal(handle, headIn);
    }

    // 队列消息
    @Override
    public boolean execute(IHandle handle, DataRow record) {
        // 获取消息信息
        String userCode = record.getString("UserCode_");
        String subject = record.getString("Subject_");
        String content = record.getString("Content_");
        String corpNo = record.getString("CorpNo_");
        String sound = record.getString("Sound_");
        // 建立一个新消息等待发送
        var message = new MessageRecord(userCode, subject);
        message.setCorpNo(corpNo);
        message.setContent(content);
        message.setUiClass("MVSubscribe");
        // The id returned here is attached to the push as the msgId extra.
        String msgId = message.send(handle);
        //增加推送服务
        ServiceSign svr = AdminServices.SvrDeviceVerify.getMachineToJiGuang.callRemote(new CenterToken(handle),
                DataRow.of("CorpNo_", corpNo, "UserCode_", userCode));

        DataSet cdsTmp = svr.dataOut();
        JPushBuilder push = new JPushBuilder().setMessage(subject).addExtra("msgId", msgId);
        // If the sound is empty, the builder gets no sound setting.
        if (!Utils.isEmpty(sound))
            push.setSound(sound);
        while (cdsTmp.fetch()) {
            String machineCode = cdsTmp.getString("MachineCode_");
            int machineType = cdsTmp.getInt("MachineType_");
            switch (machineType) {
                case 6:
                case 7: {
                    // Only types 6 and 7 are pushed, and only when the code is longer than six
                    // characters and differs from the two placeholder codes. Each device gets its
                    // own send call with a one-element array.
                    if (!"n_000000000000000".equals(machineCode) && !"n_".equals(machineCode) && machineCode.length() > 6) {
                        push.send(new String[]{machineCode});
                    }
                }
                break;
                default:
                    break;
            }
        }
        // 清理userCode的即时通讯消息 -> IM
        InstantMessage.clear(handle, userCode);

        // Returns true once processing finishes, whether or not any device matched.
        return true;
    }

}
