// Stand-in for the framework's cn.cerc.db.queue.ServerManager, written from this program's callers.
package cn.cerc.db.queue;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.ServerConfig;

// Knows the servers of each cluster; every cluster here is this machine.
@Component
public class ServerManager {

    // How the process is stopped when the server is told to leave the cluster.
    public interface ExitSystem {
        void run();
    }

    // host:port of a server of the cluster serving the given industry.
    public String getHost(String industry, boolean local) {
        return "127.0.0.1:" + ServerConfig.getInstance().getProperty("server.port", "8080");
    }
}
