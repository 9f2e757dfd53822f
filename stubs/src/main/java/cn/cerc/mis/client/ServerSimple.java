// Stand-in for the framework's cn.cerc.mis.client.ServerSimple, written from this program's callers.
package cn.cerc.mis.client;

import java.util.List;

// A server given by one address.
public class ServerSimple implements ServerSupplier {
    private final String host;

    public ServerSimple(String host) {
        this.host = host;
    }

    @Override
    public List<String> getHosts() {
        return List.of(host);
    }
}
