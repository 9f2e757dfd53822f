/*
 * Consumes a queued row describing a message for one user. It stores the message through
 * MessageRecord, pushes the subject to that user's registered devices through JPush with the new
 * message id attached, then clears the user's instant messages. The row supplies UserCode_,
 * Subject_, Content_, CorpNo_ and, optionally, Sound_.
 */
package site.obvoro.common.my.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.StateMessage;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.tool.SimpleMessage;
import cn.cerc.local.cn.jpush.JPushBuilder;
import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageRecord;
import cn.cerc.mis.queue.AbstractDataRowQueue;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.InstantMessage;
import site.obvoro.csp.api.ApiDeviceVerify;
import site.obvoro.csp.api.CspServer;

/**
 * 发送自定义内容消息
 *
 */
@Component
public class QueueSendMessage extends AbstractDataRowQueue {

    @Override
    public StateMessage execute(IHandle handle, DataRow dataRow, MessageProps props) {
        String userCode = dataRow.getString("UserCode_");
        String subject = dataRow.getString("Subject_");
        String content = dataRow.getString("Content_");
        String corpNo = dataRow.getString("CorpNo_");
        String sound = dataRow.getString("Sound_");

        MessageRecord record = new MessageRecord(userCode, subject);
        record.setCorpNo(corpNo);
        record.setContent(content);
        record.setUiClass("MVSubscribe");
        // The id returned here rides along in every push, so a device can refer back to the stored
        // message.
        String msgId = record.send(handle, MessageLevel.General);

        // 同时推送给用户关联的设备
        ApiDeviceVerify api = CspServer.target(ApiDeviceVerify.class);
        // Asks the CSP server for the devices bound to this corporation and user; each returned
        // row carries MachineCode_ and MachineType_.
        DataSet cdsTmp = api.getMachineToJiGuang(handle,
                DataRow.of("CorpNo_", corpNo, "UserCode_", userCode).toDataSet());
        // One builder is reused for every device, so all pushes carry identical content.
        JPushBuilder push = new JPushBuilder().setMessage(subject)
                .addExtra("msgId", msgId);
        // Without a Sound_ value the builder's own default sound setting is left unchanged.
        if (!Utils.isEmpty(sound))
            push.setSound(sound);
        while (cdsTmp.fetch()) {
            String machineCode = cdsTmp.getString("MachineCode_");
            // Only types 6 and 7 are pushed, and only when the code is neither of the two listed
            // values and is longer than six characters; any other type is skipped.
            switch (cdsTmp.getInt("MachineType_")) {
                case 6:
                case 7:
                    if (!"n_000000000000000".equals(machineCode) && !"n_".equals(machineCode) &&
                            machineCode.length() > 6)
                        push.send(machineCode);
                    break;
                default:
                    break;
            }
        }

        // 删除即时讯息
        InstantMessage.clear(handle, userCode);
        // Returns success once every step above has run.
        return SimpleMessage.ok();
    }
}
