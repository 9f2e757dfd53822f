// Stand-in for the framework's cn.cerc.db.mongo.MongoConfig, written from this program's callers.
package cn.cerc.db.mongo;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.bson.BsonReader;
import org.bson.BsonWriter;
import org.bson.codecs.Codec;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.EncoderContext;
import org.bson.codecs.configuration.CodecProvider;
import org.bson.codecs.configuration.CodecRegistries;
import org.bson.codecs.configuration.CodecRegistry;

import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import cn.cerc.db.core.Datetime;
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
            client = MongoClients.create(MongoClientSettings.builder().applyConnectionString(new ConnectionString(uri))
                    .codecRegistry(CodecRegistries.fromRegistries(
                            CodecRegistries.fromProviders(new DatetimeCodecProvider()),
                            MongoClientSettings.getDefaultCodecRegistry()))
                    .build());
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
            Object backend = backendClass.getConstructor().newInstance();
            // the driver on the class path refuses servers below wire version 8 (4.2): the local one answers as 4.2
            Class<?> versionType = Class.forName("de.bwaldvogel.mongo.MongoVersion");
            Object version = Proxy.newProxyInstance(versionType.getClassLoader(), new Class<?>[] { versionType },
                    (proxy, method, args) -> switch (method.getName()) {
                        case "getVersionArray" -> List.of(4, 2, 0);
                        case "getWireVersion" -> 8;
                        case "hashCode" -> System.identityHashCode(proxy);
                        case "equals" -> proxy == args[0];
                        default -> "4.2.0";
                    });
            backendType.getMethod("version", versionType).invoke(backend, version);
            Object server = serverClass.getConstructor(backendType).newInstance(backend);
            serverClass.getMethod("bind", String.class, int.class).invoke(server, "127.0.0.1", port);
            log.info("local in-memory mongodb server started on port {}", port);
        } catch (ClassNotFoundException e) {
            log.warn("no mongodb server on port {} and no local one on the class path", port);
        } catch (ReflectiveOperationException e) {
            log.error("local mongodb server not started: {}", e.getMessage(), e);
        }
    }

    // The data layer's dates (Datetime, FastDate), e.g. a DataSet value put into a document, are kept as BSON dates.
    private static class DatetimeCodecProvider implements CodecProvider {
        @Override
        @SuppressWarnings("unchecked")
        public <T> Codec<T> get(Class<T> clazz, CodecRegistry registry) {
            if (!Datetime.class.isAssignableFrom(clazz))
                return null;
            return (Codec<T>) new Codec<Datetime>() {
                @Override
                public void encode(BsonWriter writer, Datetime value, EncoderContext context) {
                    writer.writeDateTime(value.getTimestamp());
                }

                @Override
                public Datetime decode(BsonReader reader, DecoderContext context) {
                    return new Datetime(reader.readDateTime());
                }

                @Override
                public Class<Datetime> getEncoderClass() {
                    return Datetime.class;
                }
            };
        }
    }
}
