/*
 * Builds topic names for device commands and notifications, formats customer-display payloads, and
 * publishes at QoS 2 through the factory's shared client. Each topic builder joins its parts with
 * "/", ending in a fixed action segment.
 */
package site.obvoro.mqtt;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.log.KnowallLog;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MqttTopic {
    private static final Logger log = LoggerFactory.getLogger(MqttTopic.class);

    // topic - for 打印指令
    public static String printer(String corpNo, String userCode, String machineCode) {
        // Example: printer("C1", "U1", "M1") gives "C1/U1/M1/printer". The other per-machine
        // topics differ only in the last segment.
        return String.join("/", corpNo, userCode, machineCode, "printer");
    }

    // topic - for 打印指令 - 响应
    public static String response(String corpNo, String userCode, String machineCode) {
        return String.join("/", corpNo, userCode, machineCode, "response");
    }

    // topic - for 钱箱指令
    public static String cash_box(String corpNo, String userCode, String machineCode) {
        return String.join("/", corpNo, userCode, machineCode, "cash_box");
    }

    // topic - for 未读信息提醒
    public static String unreadMessage(String userId) {
        // Per-user rather than per-machine: only the user id comes before the segment.
        return String.join("/", userId, "unreadMessage");
    }

    // 客显指令
    public static String display(String corpNo, String userCode, String machineCode) {
        return String.join("/", corpNo, userCode, machineCode, "display");
    }

    // topic - for 电脑拍照
    public static String photograph(String corpNo, String userCode, String machineCode) {
        return String.join("/", corpNo, userCode, machineCode, "photograph");
    }

    // topic - for 附件上传
    public static String uploadAnnex(String corpNo, String userCode, String formId) {
        // The third segment is a form id instead of a machine code.
        return String.join("/", corpNo, userCode, formId, "uploadAnnex");
    }

    // 客显动作，payload 中 action_ 为枚举序号
    public enum Display {
        /**
         * The ordinal is the action code that is sent, so reordering these constants changes the
         * codes receivers see; for example, 总计 sends 2.
         */
        灭灯,
        单价,
        总计,
        收款,
        找零;

        /**
         * Puts the action ordinal, the value and the current time into the head of an empty
         * DataSet and returns its JSON.
         */
        public String payload(double value) {
            var data = new DataSet();
            var head = data.head();
            head.setValue("action_", this.ordinal());
            head.setValue("value_", value);
            head.setValue("time_", new Datetime());
            return data.json();
        }
    }

    /**
     * QoS 2 requests exactly-once delivery. Without a client it returns silently. MQTT errors are
     * logged with topic and payload attached through KnowallLog, runtime errors are logged, and
     * nothing is thrown.
     */
    public static void publish(String topic, String payload) {
        try {
            MqttClient client = MqttFactory.build().client();
            if (client == null) {
                return;
            }
            MqttMessage message = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
            message.setQos(2);
            client.publish(topic, message);
        } catch (MqttException e) {
            log.error("MQTT发送失败 {}", e.getMessage(), KnowallLog.of(e)
                    .add("topic", topic).add("payload", payload));
        } catch (RuntimeException e) {
            log.error(e.getMessage(), e);
        }
    }

}
