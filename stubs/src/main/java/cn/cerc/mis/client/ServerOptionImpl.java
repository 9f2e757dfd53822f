// Stand-in for the framework's cn.cerc.mis.client.ServerOptionImpl, written from this program's callers.
package cn.cerc.mis.client;

import java.util.Optional;

import cn.cerc.db.core.IHandle;

// Where and with which token the services of an outside server are called.
public interface ServerOptionImpl {
    default Optional<String> getCorpNo() {
        return Optional.empty();
    }

    Optional<String> getToken();

    ServerSupplier getServerSupplier(IHandle handle, String service);
}
