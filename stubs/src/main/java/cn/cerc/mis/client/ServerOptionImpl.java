// Stand-in for the framework's cn.cerc.mis.client.ServerOptionImpl, written from this program's callers.
package cn.cerc.mis.client;

import java.util.Optional;

import cn.cerc.db.core.IHandle;

// Where and with which token the services of an outside server are called. Implementers give either
// getServerSupplier and getToken(), or the older getEndpoint and getToken(handle).
public interface ServerOptionImpl {
    default Optional<String> getCorpNo() {
        return Optional.empty();
    }

    default Optional<String> getToken() {
        return Optional.empty();
    }

    // The token for calls made with this handle.
    default Optional<String> getToken(IHandle handle) {
        return getToken();
    }

    // The address of the server that answers this service.
    default Optional<String> getEndpoint(IHandle handle, String service) {
        return Optional.empty();
    }

    default ServerSupplier getServerSupplier(IHandle handle, String service) {
        return getEndpoint(handle, service).map(ServerSimple::new).orElse(null);
    }
}
