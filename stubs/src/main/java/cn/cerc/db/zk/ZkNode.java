// Stand-in for the framework's cn.cerc.db.zk.ZkNode, written from this program's callers.
package cn.cerc.db.zk;

import java.util.function.Supplier;

import cn.cerc.db.core.ServerConfig;

// Reads configuration values from ZooKeeper nodes, falling back to the caller's default.
public class ZkNode {
    private static final ZkNode instance = new ZkNode();

    public static ZkNode get() {
        return instance;
    }

    // Root of this program's nodes: /<product>
    public String rootPath() {
        return "/" + ServerConfig.getAppProduct();
    }

    public String getNodeValue(String path, Supplier<String> defaultValue) {
        String value = ZkServer.get().getValue(path);
        return value != null ? value : defaultValue.get();
    }
}
