package site.obvoro.common.my.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.log.KnowallLog;
import cn.cerc.local.cn.jpush.JPushBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.entity.UserMessageEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.admin.utils.mqtt.MqttReportTopic;
import site.obvoro.common.oa.sms.NotifyHistory;
import site.obvoro.common.oa.sms.NotifyUnreadMessage;
import site.obvoro.csp.api.ApiDeviceVerify;
import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

public class MessageUtils {

    /*
     * 按 JavaScript 的 encodeURIComponent() 规则编码
     */
    public static String encodeURIComponent(String value) {
        if (value == null) {
            return null;
        }

        try {
            return URLEncoder.encode(value, "UTF-8")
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

    /**
     * 按消息通道发布未读消息
     *
     * @param row 消息记录
     */
    public static boolean publishUnreadMessage(DataRow row) {
        if (row == null)
            return false;

        UserMessageEntity.MessageStatus status = row.getEnum("Status_", UserMessageEntity.MessageStatus.class);
        if (status != UserMessageEntity.MessageStatus.Default)
            return false;

        String corpNo = row.getString("CorpNo_");
        String userCode = row.getString("UserCode_");
        if (Utils.isEmpty(userCode))
            return false;

        UserMessageEntity.MessageChannel channelValue = row.getEnum("Channel_", UserMessageEntity.MessageChannel.class);
        try (ProducerHandle handle = new ProducerHandle()) {
            switch (channelValue) {
                case 系统消息: {
                    // 使用 mqtt 发布 topic
                    UserList userList = SpringBean.get(UserList.class);
                    String userId = userList.getUserId(userCode);

                    if (!row.hasValue("AppUserName_"))
                        row.setValue("AppUserName_", userList.getName(row.getString("AppUser_")));
                    if (!row.hasValue("ToUserName_"))
                        row.setValue("ToUserName_", userList.getName(userCode));

                    String topic = MqttReportTopic.unreadMessage(userId);
                    MqttReportTopic.publish(topic, row.json());
                    break;
                }
                case 极光推送: {
                    if (Utils.isEmpty(corpNo))
                        return false;

                    ApiDeviceVerify apiDeviceVerify = CspServer.target(ApiDeviceVerify.class);
                    DataSet jg = apiDeviceVerify.getMachineToJiGuang(handle, DataRow.of(
                            "CorpNo_", row.getString("CorpNo_"),
                            "UserCode_", userCode).toDataSet());
                    JPushBuilder push = new JPushBuilder()
                            .setMessage(row.getString("Subject_"))
                            .addExtra("msgId", row.getString("UID_"));
                    while (jg.fetch()) {
                        String machineCode = jg.getString("MachineCode_");
                        if ("n_000000000000000".equals(machineCode) || "n_".equals(machineCode))
                            continue;
                        if (machineCode.length() > 6)
                            push.send(machineCode);
                    }
                    break;
                }
                case 短信提醒: {
                    if (Utils.isEmpty(corpNo))
                        return false;

                    OurInfoList ourInfoList = SpringBean.get(OurInfoList.class);
                    String corpName = ourInfoList.getName(corpNo);
                    // 向服务器查询未读消息
                    ApiMessages apiMessages = CspServer.target(ApiMessages.class);
                    DataSet notifyDataOut = apiMessages.messageNotify(handle, DataRow.of("UserCode_", userCode));
                    if (notifyDataOut.isFail())
                        throw new RuntimeException(notifyDataOut.message());

                    if (notifyDataOut.eof())
                        return false;

                    // 短信通知用户
                    NotifyUnreadMessage obj = new NotifyUnreadMessage(corpName, notifyDataOut.size());
                    // 读取手机号
                    UserList userList = SpringBean.get(UserList.class);
                    Optional<UserInfoEntity.Index_UserCode> option = userList.get(userCode);
                    if (option != null && !Utils.isEmpty(option.get().getMobile_())) {
                        String mobile = option.get().getMobile_();
                        if (obj.send(null, mobile)) {
                            // 写入短信记录
                            NotifyHistory.append(handle, corpNo, row.getString("AppUser_"), userCode, mobile,
                                    obj.getTemplateText());
                        }
                        break;
                    }
                    return false;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            KnowallLog knowallLog = new KnowallLog("MessageUtils.publishUnreadMessage");
            knowallLog.setLevel("warn");
            knowallLog.setMessage(e.getMessage());
            knowallLog.setType(e.getClass().getSimpleName());
            knowallLog.add(row.json());
            knowallLog.post();
            return false;
        }
        return true;
    }

    public static String decodeURIComponent(String s) {
        return Utils.decode(s, StandardCharsets.UTF_8);
    }
}
