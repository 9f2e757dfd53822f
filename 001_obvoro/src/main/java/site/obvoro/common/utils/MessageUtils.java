package site.obvoro.common.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.log.KnowallLog;
import cn.cerc.local.jpush.JPushBuilder;
import cn.cerc.mis.client.ServiceSign;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.entity.UserMessageEntity;
import site.obvoro.common.message.MessageServicesConfig;
import site.obvoro.common.oa.sms.NotifyHistory;
import site.obvoro.common.oa.sms.NotifyUnreadMessage;
import site.obvoro.common.task.ProducerHandle;
import site.obvoro.mqtt.MqttLogger;
import site.obvoro.mqtt.MqttTopic;

public class MessageUtils {

    /**
     * URLEncoder does form encoding, so '+' is turned back into %20 and characters that
     * encodeURIComponent leaves unescaped are restored, matching the JavaScript function.
     */
    public static String encodeURIComponent(String str) {
        if (str == null) {
            return null;
        }
        try {
            return URLEncoder.encode(str, "UTF-8")
                    .replaceAll("\\+", "%20")
                    .replaceAll("\\%21", "!")
                    .replaceAll("\\%27", "'")
                    .replaceAll("\\%28", "(")
                    .replaceAll("\\%29", ")")
                    .replaceAll("\\%7E", "~")
                    .replaceAll("\\%2D", "-")
                    .replaceAll("\\%5F", "_")
                    .replaceAll("\\%2E", ".");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String decodeURIComponent(String str) {
        return Utils.decode(str, StandardCharsets.UTF_8);
    }

    public static boolean publishUnreadMessage(DataRow row) {
        if (row == null) {
            return false;
        }
        // Only messages still in the Default status are published; every other status returns
        // false.
        if (row.getEnum("Status_", UserMessageEntity.MessageStatus.class) != UserMessageEntity.MessageStatus.Default) {
            return false;
        }

        String corpNo = row.getString("CorpNo_");
        String userCode = row.getString("UserCode_");
        if (Utils.isEmpty(userCode)) {
            return false;
        }

        UserMessageEntity.MessageChannel channel = row.getEnum("Channel_", UserMessageEntity.MessageChannel.class);
        try (var handle = new ProducerHandle()) {
            // A channel outside these three cases sends nothing but still returns true.
            switch (channel) {
                case 系统消息 -> {
                    // Without MQTT the system message cannot be delivered, so false is returned.
                    if (!MqttLogger.hasMqtt()) {
                        return false;
                    }
                    String userId = UserList.getUserId(userCode);
                    // Sender and receiver names are added only when missing, so values already on
                    // the row are kept.
                    if (!row.hasValue("AppUserName_")) {
                        row.setValue("AppUserName_", UserList.getName(row.getString("AppUser_")));
                    }
                    if (!row.hasValue("ToUserName_")) {
                        row.setValue("ToUserName_", UserList.getName(userCode));
                    }
                    String topic = MqttTopic.unreadMessage(userId);
                    MqttTopic.publish(topic, row.json());
                }
                case 极光推送 -> {
                    if (Utils.isEmpty(corpNo)) {
                        return false;
                    }
                    ServiceSign svr = AdminServices.SvrDeviceVerify.getMachineToJiGuang.callRemote(
                            new CenterToken(handle),
                            DataRow.of("CorpNo_", row.getString("CorpNo_"), "UserCode_", userCode));
                    DataSet cdsTmp = svr.dataOut();
                    JPushBuilder push = new JPushBuilder()
                            .setMessage(row.getString("Subject_"))
                            .addExtra("msgId", row.getString("UID_"));
                    while (cdsTmp.fetch()) {
                        String machineCode = cdsTmp.getString("MachineCode_");
                        // Placeholder codes such as "n_" and "n_000000000000000", and any code of
                        // 6 characters or fewer, are skipped.
                        if (!"n_000000000000000".equals(machineCode)
                                && !"n_".equals(machineCode)
                                && machineCode.length() > 6) {
                            push.send(machineCode);
                        }
                    }
                }
                case 短信提醒 -> {
                    if (Utils.isEmpty(corpNo)) {
                        return false;
                    }
                    String corpName = OurInfoList.getName(corpNo);
                    DataSet notifyDataOut = MessageServicesConfig.SvrMessages.messageNotify
                            .callRemote(new CenterToken(handle), DataRow.of("UserCode_", userCode)).getDataOutElseThrow();
                    // No unread messages means no SMS is sent.
                    if (notifyDataOut.eof()) {
                        return false;
                    }
                    NotifyUnreadMessage obj = new NotifyUnreadMessage(corpName, notifyDataOut.size());
                    Optional<UserInfoEntity.Index_UserCode> optional = UserList.build().get(userCode);
                    if (optional == null || optional.isEmpty() || Utils.isEmpty(optional.get().getMobile_())) {
                        return false;
                    }
                    String mobile = optional.get().getMobile_();
                    // History is written only when the SMS is sent, so failed sends leave no
                    // record.
                    if (obj.send(null, mobile)) {
                        NotifyHistory.append(handle, corpNo, row.getString("AppUser_"), userCode, mobile, obj.getTemplateText());
                    }
                }
            }
        } catch (Exception e) {
            KnowallLog knowallLog = new KnowallLog("MessageUtils.publishUnreadMessage");
            knowallLog.setLevel("warn");
            knowallLog.setMessage(e.getMessage());
            knowallLog.setType(e.getClass().getSimpleName());
            knowallLog.addData(row.json());
            knowallLog.post();
            return false;
        }
        return true;
    }
}
