/*
 * Copies a ZooKeeper subtree into nested insertion-ordered maps. The constructor reads the whole
 * tree under the given root at once, so getValue only returns the stored result. Leaf nodes become
 * string values and inner nodes become nested maps. A value is masked when its name contains a
 * sensitive word.
 */
package site.obvoro.config;

import cn.cerc.db.core.Utils;
import cn.cerc.db.zk.ZkServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Description;

@Description("读取zookeeper节点链接信息")
public class ZkNodesReader {
    private final LinkedHashMap<String, Map<String, Object>> items = new LinkedHashMap<>();

    public ZkNodesReader(String root) {
        items.put(root, read(root));
    }

    public Map<String, Map<String, Object>> getValue() {
        return items;
    }

    /**
     * A node's own value is stored under its last path segment, with "/a/b" stored under "b". Each
     * child with no children is stored as its string value, and each other child recurses. An
     * inner child's own value therefore sits inside its nested map.
     */
    private Map<String, Object> read(String path) {
        var server = ZkServer.get();
        String value = server.getValue(path);
        List<String> children = server.getNodes(path);
        Map<String, Object> items = new LinkedHashMap<>();
        if (Utils.isNotEmpty(value)) {
            // The full path is tested here, so any ancestor segment containing a listed word masks
            // the value; for example, everything read under "/p/v/secret" is masked.
            items.put(path.substring(path.lastIndexOf("/") + 1), confused(path, value));
        }
        for (String child : children) {
            String childPath = path + "/" + child;
            // An inner child's node list is fetched here and fetched again inside the recursive
            // read.
            if (Utils.isEmpty(server.getNodes(childPath))) {
                items.put(child, confused(child, server.getValue(childPath)));
            } else {
                Map<String, Object> childNode = read(childPath);
                items.put(child, childNode);
            }
        }
        return items;
    }

    /**
     * Matches by substring, so "apikey" or "monkey" also mask. This list adds passwd to the four
     * words used by the form.
     */
    private String confused(String path, String value) {
        String name = path.toLowerCase();
        if (name.contains("password") || name.contains("passwd") || name.contains("key") || name.contains("secret")
                || name.contains("token")) {
            value = Utils.confused(value);
        }
        return value;
    }
}
