// Stand-in for the framework's cn.cerc.db.zk.ZkServer, written from this program's callers.
package cn.cerc.db.zk;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.cerc.db.core.ServerConfig;

// One shared ZooKeeper client session against the server named in the settings.
public class ZkServer {
    private static final Logger log = LoggerFactory.getLogger(ZkServer.class);
    private static ZkServer instance;
    private final String host;
    private volatile ZooKeeper client;

    private ZkServer() {
        host = ServerConfig.getInstance().getProperty("zookeeper.host", "localhost:2181");
        client = connect();
    }

    private ZooKeeper connect() {
        if (!"false".equals(ServerConfig.getInstance().getProperty("zookeeper.embedded", "true")))
            startLocalServer(host);
        CountDownLatch connected = new CountDownLatch(1);
        try {
            ZooKeeper result = new ZooKeeper(host, 15000, event -> {
                if (event.getState() == Watcher.Event.KeeperState.SyncConnected)
                    connected.countDown();
            });
            if (!connected.await(15, TimeUnit.SECONDS))
                log.warn("zookeeper {} not connected yet", host);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // The server went away (e.g. the local one ended with the program that started it) or forgot the
    // session: a new session is opened, starting a local server again when nothing listens.
    private synchronized void reconnect(ZooKeeper lost) {
        if (client != lost)
            return;
        log.warn("zookeeper {} session lost, connecting again", host);
        try {
            lost.close();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        client = connect();
    }

    private interface Call<T> {
        T run(ZooKeeper zk) throws KeeperException, InterruptedException;
    }

    // Runs a call, once more on a new session when the old one is lost.
    private <T> T call(Call<T> call) throws KeeperException, InterruptedException {
        ZooKeeper zk = client;
        try {
            return call.run(zk);
        } catch (KeeperException.ConnectionLossException | KeeperException.SessionExpiredException e) {
            reconnect(zk);
            return call.run(client);
        }
    }

    // For local runs: when nothing listens on a localhost address, the zookeeper jar's own server is started there.
    private static void startLocalServer(String host) {
        String[] parts = host.split(",")[0].split(":");
        String name = parts[0];
        int port = parts.length > 1 ? Integer.parseInt(parts[1]) : 2181;
        if (!"localhost".equals(name) && !"127.0.0.1".equals(name))
            return;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 1000);
            return;
        } catch (IOException e) {
            // nothing listens: start one
        }
        ServerCnxnFactory factory = null;
        try {
            File dir = new File(System.getProperty("java.io.tmpdir"), "zookeeper-" + port);
            ZooKeeperServer server = new ZooKeeperServer(dir, dir, 2000);
            factory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", port), 100);
            factory.startup(server);
            log.info("local zookeeper server started on port {} ({})", port, dir);
        } catch (IOException | InterruptedException | LinkageError e) {
            log.error("local zookeeper server not started: {}", e.getMessage(), e);
            if (factory != null)
                factory.shutdown();
        }
    }

    public static synchronized ZkServer get() {
        if (instance == null)
            instance = new ZkServer();
        return instance;
    }

    public boolean exists(String path) {
        try {
            return call(zk -> zk.exists(path, false)) != null;
        } catch (KeeperException | InterruptedException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // The node's value, or null when the node is missing.
    public String getValue(String path) {
        try {
            byte[] data = call(zk -> zk.getData(path, false, null));
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        } catch (KeeperException.NoNodeException e) {
            return null;
        } catch (KeeperException | InterruptedException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // The names of the node's children, empty when it has none or is missing.
    public List<String> getNodes(String path) {
        try {
            return call(zk -> zk.getChildren(path, false));
        } catch (KeeperException.NoNodeException e) {
            return new ArrayList<>();
        } catch (KeeperException | InterruptedException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // Creates the node (and its missing parents) with the value; returns the created path.
    public String create(String path, String value, CreateMode mode) {
        try {
            createParents(path);
            return call(zk -> zk.create(path, bytes(value), ZooDefs.Ids.OPEN_ACL_UNSAFE, mode));
        } catch (KeeperException.NodeExistsException e) {
            return path;
        } catch (KeeperException | InterruptedException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // Writes the value, creating the node with the given mode when it does not exist.
    public void setValue(String path, String value, CreateMode mode) {
        try {
            Stat stat = call(zk -> zk.exists(path, false));
            if (stat == null)
                create(path, value, mode);
            else
                call(zk -> zk.setData(path, bytes(value), -1));
        } catch (KeeperException | InterruptedException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public void delete(String path) {
        try {
            call(zk -> {
                zk.delete(path, -1);
                return null;
            });
        } catch (KeeperException.NoNodeException e) {
            // already gone
        } catch (KeeperException | InterruptedException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // Sets a one-time watch on the node (its data or its creation).
    public void watch(String path, Watcher watcher) {
        try {
            call(zk -> zk.exists(path, watcher));
        } catch (KeeperException | InterruptedException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private void createParents(String path) throws KeeperException, InterruptedException {
        int i = path.indexOf('/', 1);
        while (i > 0) {
            String parent = path.substring(0, i);
            if (call(zk -> zk.exists(parent, false)) == null) {
                try {
                    call(zk -> zk.create(parent, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT));
                } catch (KeeperException.NodeExistsException e) {
                    // created meanwhile
                }
            }
            i = path.indexOf('/', i + 1);
        }
    }

    private static byte[] bytes(String value) {
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }
}
