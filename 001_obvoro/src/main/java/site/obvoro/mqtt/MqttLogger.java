/*
 * Fire-and-forget publishing of text to the fixed topic rec1 at QoS 0, using the factory's shared
 * client.
 */
package site.obvoro.mqtt;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttLogger {
    public static final String topic = "rec1";

    /**
     * Without a client the payload is dropped silently; errors go to standard error and are never
     * thrown.
     */
    public static void publish(String payload) {
        try {
            MqttClient client = MqttFactory.build().client();
            if (client == null) {
                return;
            }
            MqttMessage message = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
            message.setQos(0);
            client.publish(topic, message);
        } catch (MqttException | RuntimeException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Calling this may try to connect, because client() builds a client when none is connected.
     */
    public static boolean hasMqtt() {
        return MqttFactory.build().client() != null;
    }
}
