// Stand-in for the framework's cn.cerc.mis.client.TokenSupplier, written from this program's callers.
package cn.cerc.mis.client;

import java.util.Optional;

import cn.cerc.db.core.IHandle;

// The access token a remote call carries.
public interface TokenSupplier {
    Optional<String> getToken(IHandle handle);
}
