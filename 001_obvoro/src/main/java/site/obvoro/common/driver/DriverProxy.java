package site.obvoro.common.driver;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.zk.ZkNode;
import cn.cerc.db.zk.ZkServer;
import cn.cerc.mis.client.ServerOptionImpl;

import java.util.Optional;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.services.options.corp.DefaultDriverToken;

// 物流中心代理接口，用于向物流中心进行数据通信服务
public class DriverProxy implements ServerOptionImpl {
    private static final Logger log = LoggerFactory.getLogger(DriverProxy.class);
    private static final ZkServer ZK = ZkServer.get();
    private static final String HOST_PATH = ZkNode.get().rootPath() + "/driver/host";
    /**
     * Volatile because the watcher thread writes it while request threads read it.
     */
    private static volatile String HOST;

    static {
        HOST = ZK.getValue(HOST_PATH);
        if (Utils.isEmpty(HOST)) {
            HOST = ServerConfig.getInstance().getProperty("driver.host", "http://127.0.0.1");
            ZK.setValue(HOST_PATH, HOST, CreateMode.PERSISTENT);
        }
        // Registered only after the node is known to hold a value.
        ZK.watch(HOST_PATH, new DriverProxyWatcher());
    }

    @Override
    public Optional<String> getEndpoint(IHandle handle, String service) {
        return Optional.ofNullable(String.format("%s/services-fpl/", HOST));
    }

    public String getHost() {
        return HOST;
    }

    @Override
    public Optional<String> getToken(IHandle handle) {
        return DefaultDriverToken.getToken(handle);
    }
    
    /**
     * Keeps HOST in step with ZooKeeper; it writes the volatile static field from the watcher
     * thread.
     */
    public record DriverProxyWatcher() implements Watcher {

        @Override
        public void process(WatchedEvent event) {
            String path = event.getPath();
            if (event.getType() == Event.EventType.NodeDataChanged) {
                String data = ZK.getValue(path);
                if (HOST_PATH.equals(path)) {
                    log.info("api proxy HOST change {} => {}", HOST, data);
                    HOST = data;
                }
            } else if (event.getType() == Event.EventType.DataWatchRemoved) {
                if (HOST_PATH.equals(path)) {
                    log.info("api proxy HOST {} del", HOST);
                    HOST = null;
                }
            }
            // Re-registers after every event type, because a ZooKeeper watch fires once and later
            // changes would otherwise go unseen.
            ZK.watch(path, this);
        }

    }

}
