// Stand-in for the framework's cn.cerc.db.zk.ZkConfig, written from this program's callers.
package cn.cerc.db.zk;

// A configuration folder under the program's root node.
public class ZkConfig {
    private final String path;

    public ZkConfig(String path) {
        this.path = path;
    }

    public String path(String key) {
        return ZkNode.get().rootPath() + path + "/" + key;
    }
}
