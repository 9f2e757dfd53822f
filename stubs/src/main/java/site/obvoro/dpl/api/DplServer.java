// Stand-in for the product's DplServer, the caller's entry to the dpl server's client interfaces, written from this program's callers.
package site.obvoro.dpl.api;

import java.util.List;

import cn.cerc.mis.client.ServerSupplier;
import site.obvoro.csp.server.StandInServers;

// The dpl server's address is the setting dpl.host (default: this program, where its stand-in answers).
public class DplServer implements ServerSupplier {
    @Override
    public List<String> getHosts() {
        return List.of(StandInServers.setting("dpl.host", StandInServers.ownHost()));
    }

    public static <T> T target(Class<T> clazz) {
        return StandInServers.target(clazz, new DplServer());
    }
}
