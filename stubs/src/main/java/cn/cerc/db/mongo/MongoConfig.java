// Stand-in for the framework's cn.cerc.db.mongo.MongoConfig, written from this program's callers.
package cn.cerc.db.mongo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.mongodb.ConnectionString;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import cn.cerc.db.core.ServerConfig;

/**
 * The program's MongoDB database, from the spring.data.mongodb.* settings. For local runs, when
 * nothing listens on a localhost address and the in-memory MongoDB-compatible server
 * (de.bwaldvogel mongo-java-server) is on the class path, it is started there.
 */
public class MongoConfig {
    private static final Logger log = LoggerFactory.getLogger(MongoConfig.class);
    private static MongoClient client;

    public static synchronized MongoDatabase getDatabase() {
        ServerConfig config = ServerConfig.getInstance();
        if (client == null) {
            String uri = config.getProperty("spring.data.mongodb.uri", "mongodb://localhost:27017");
            if (!"false".equals(config.getProperty("mongodb.embedded", "true")))
                startLocalServer(new ConnectionString(uri));
            client = MongoClients.create(uri);
        }
        return client.getDatabase(config.getProperty("spring.data.mongodb.database", "obvoro"));
    }

    private static void startLocalServer(ConnectionString uri) {
        String[] parts = uri.getHosts().get(0).split(":");
        int port = parts.length > 1 ? Integer.parseInt(parts[1]) : 27017;
        if (!"localhost".equals(parts[0]) && !"127.0.0.1".equals(parts[0]))
            return;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 1000);
            return;
        } catch (IOException e) {
            // nothing listens: start one if the server is on the class path
        }
        try {
            Class<?> backendClass = Class.forName("de.bwaldvogel.mongo.backend.memory.MemoryBackend");
            Class<?> serverClass = Class.forName("de.bwaldvogel.mongo.MongoServer");
            Class<?> backendType = Class.forName("de.bwaldvogel.mongo.MongoBackend");
            Object server = serverClass.getConstructor(backendType)
                    .newInstance(backendClass.getConstructor().newInstance());
            serverClass.getMethod("bind", String.class, int.class).invoke(server, "127.0.0.1", port);
            log.info("local in-memory mongodb server started on port {}", port);
        } catch (ClassNotFoundException e) {
            log.warn("no mongodb server on port {} and no local one on the class path", port);
        } catch (ReflectiveOperationException e) {
            log.error("local mongodb server not started: {}", e.getMessage(), e);
        }
    }
}
