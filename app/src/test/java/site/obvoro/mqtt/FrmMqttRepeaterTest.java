/*
 * Starts the application on a random port and checks the MQTT repeater page end to end. A Paho
 * client connects to the broker that MqttFactory reports and subscribes to a unique topic. The
 * page is then asked to send a payload, and the test waits for that payload on the subscription.
 * The second test checks the messages given for a missing topic or payload.
 */
package site.obvoro.mqtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The MQTT repeater hands what it is given to the broker of the settings, under the topic given. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class FrmMqttRepeaterTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void aPayloadIsRepeatedToItsTopic() throws Exception {
        // A unique topic so no other publisher's message can arrive.
        String topic = "999001/T" + System.nanoTime() + "/display";
        // Capacity one; the message handler only puts the payload here.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        MqttClient listener = new MqttClient(MqttFactory.build().getBroker(), "t" + System.nanoTime(), new MemoryPersistence());
        listener.connect();
        try {
            // Subscribes at QoS 2 before the request is sent, so the repeated message cannot be
            // published before the listener is ready.
            listener.subscribe(topic, 2, (t, message) -> received.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
            ResponseEntity<String> page = SignedIn.page(http, "FrmMqttRepeater?topic=" + topic + "&payload=hello");
            assertTrue(page.getBody().contains("\"result\":true"), page.getBody());
            // poll returns null after 10 seconds with nothing received, which fails the assert.
            assertEquals("hello", received.poll(10, TimeUnit.SECONDS));
        } finally {
            listener.disconnect();
            listener.close();
        }
    }

    @Test
    void aTopicAndAPayloadAreNeeded() throws Exception {
        // Each request leaves out one parameter and expects the matching message.
        assertTrue(SignedIn.page(http, "FrmMqttRepeater?payload=x").getBody().contains("topic 不允许为空"));
        assertTrue(SignedIn.page(http, "FrmMqttRepeater?topic=a/b").getBody().contains("payload 不允许为空"));
    }
}
