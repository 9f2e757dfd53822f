package site.obvoro.common.admin.utils.mqtt;

import site.obvoro.mqtt.MqttTopic;

/**
 * The topics the program reports on (printers, uploads, photographs, unread messages) and their
 * publishing: those of site.obvoro.mqtt.MqttTopic.
 */
public class MqttReportTopic extends MqttTopic {
}
