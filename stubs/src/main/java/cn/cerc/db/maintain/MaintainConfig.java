// Stand-in for the framework's cn.cerc.db.maintain.MaintainConfig, written from this program's callers.
package cn.cerc.db.maintain;

import cn.cerc.db.zk.ZkNode;
import cn.cerc.db.zk.ZkServer;

// The maintenance switch: a ZooKeeper node holding the time (ms) from which the system is shut for maintenance.
public class MaintainConfig {

    public static MaintainConfig build() {
        return new MaintainConfig();
    }

    public String node() {
        return ZkNode.get().rootPath() + "/maintain/shield";
    }

    private long shieldTime() {
        String value = ZkServer.get().getValue(node());
        if (value == null || value.isEmpty())
            return 0;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // True once the maintenance time has been reached.
    public boolean isTerminated() {
        long time = shieldTime();
        return time > 0 && System.currentTimeMillis() >= time;
    }

    // True when a message is consumed while maintenance is on.
    public boolean illegalConsume() {
        return isTerminated();
    }
}
