/*
 * Keeps one MQTT connection for the whole process. build creates a single factory on first use.
 * That factory reads broker, socket, username and password once from ZooKeeper nodes under
 * /<product>/<version>/mqtt/, with mqtt.* server properties as fallback. client() returns the
 * shared connected MqttClient, rebuilding it when it is missing or disconnected; callers must
 * handle null when settings are empty or the connection fails.
 */
package site.obvoro.mqtt;

import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.zk.ZkNode;
import cn.cerc.mis.log.ApplicationEnvironment;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MqttFactory {
    private static final Logger log = LoggerFactory.getLogger(MqttFactory.class);
    private static MqttFactory Default_Factory;
    private final String broker;
    private final String username;
    private final String password;
    private final String socket;
    private volatile MqttClient client;

    public static MqttFactory build() {
        // Fast path for later calls. The first creation runs under the class lock with a second
        // check, so concurrent first callers share one instance.
        if (Default_Factory != null) {
            return Default_Factory;
        }
        synchronized (MqttFactory.class) {
            if (Default_Factory == null) {
                Default_Factory = new MqttFactory();
            }
            return Default_Factory;
        }
    }

    private MqttFactory() {
        String prefix = String.format("/%s/%s/mqtt/",
                ServerConfig.getAppProduct(), ServerConfig.getAppVersion());
        ServerConfig config = ServerConfig.getInstance();
        // The ZooKeeper node value is preferred; the supplier is used only as fallback, and a
        // missing property yields an empty string.
        broker = ZkNode.get().getNodeValue(prefix + "broker",
                () -> config.getProperty("mqtt." + "broker", ""));
        socket = ZkNode.get().getNodeValue(prefix + "socket",
                () -> config.getProperty("mqtt." + "socket", ""));
        username = ZkNode.get().getNodeValue(prefix + "username",
                () -> config.getProperty("mqtt." + "username", ""));
        password = ZkNode.get().getNodeValue(prefix + "password",
                () -> config.getProperty("mqtt." + "password", ""));
    }

    public MqttClient client() {
        // Checked again under the class-wide lock, so reconnects are serialised across threads and
        // only one new client is built.
        if (this.client == null || !this.client.isConnected()) {
            synchronized (MqttFactory.class) {
                if (this.client == null || !this.client.isConnected()) {
                    // The stale client is closed before it is replaced; a failure to close is only
                    // logged.
                    if (this.client != null) {
                        try {
                            this.client.close();
                        } catch (MqttException e) {
                            log.warn(e.getMessage(), e);
                        }
                    }
                    // The client id is built from hostname, host IP and "mqtt", so the same host
                    // always reconnects with the same id. With clean session off, this lets the
                    // broker keep that client's session.
                    String clientId = String.join("_", ApplicationEnvironment.hostname(), ApplicationEnvironment.hostIP(), "mqtt");
                    // If buildClient returns null, the next client() call tries again, because a
                    // null client fails the check.
                    client = buildClient(clientId);
                }
            }
        }
        return this.client;
    }

    /**
     * Returns null without connecting when broker, username or password is empty; socket is not
     * needed here.
     */
    private MqttClient buildClient(String clientId) {
        if (Utils.isEmpty(broker)) {
            log.warn("mqtt.broker 配置为空");
            return null;
        }
        if (Utils.isEmpty(username)) {
            log.warn("mqtt.username 配置为空");
            return null;
        }
        if (Utils.isEmpty(password)) {
            log.warn("mqtt.password 配置为空");
            return null;
        }
        final MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(username);
        options.setPassword(password.toCharArray());
        options.setConnectionTimeout(60); // 设置超时时间 单位为秒
        options.setKeepAliveInterval(60); // 心跳包发送间隔 单位秒
        options.setCleanSession(false); //设置是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录,设置为true表示每次连接到服务器都已一个新的身份连接

        try {
            // MemoryPersistence holds in-flight message state only in process memory. connect
            // blocks until it connects, fails, or reaches the 60-second timeout.
            final MqttClient client = new MqttClient(broker, clientId, new MemoryPersistence());
            client.connect(options);
            return client;
        } catch (MqttException e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    public String getBroker() {
        return broker;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSocket() {
        return socket;
    }
}
