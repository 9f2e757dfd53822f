package site.obvoro.common.admin.utils.mqtt;

import org.springframework.stereotype.Component;

import site.obvoro.mqtt.MqttFactory;

/**
 * The MQTT settings (broker, socket for the browser, user and password) as a bean; they are read
 * by site.obvoro.mqtt.MqttFactory (ZooKeeper node, else the mqtt.* settings).
 */
@Component
public class MqttConfig {

    public String getBroker() {
        return MqttFactory.build().getBroker();
    }

    public String getSocket() {
        return MqttFactory.build().getSocket();
    }

    public String getUsername() {
        return MqttFactory.build().getUsername();
    }

    public String getPassword() {
        return MqttFactory.build().getPassword();
    }
}
