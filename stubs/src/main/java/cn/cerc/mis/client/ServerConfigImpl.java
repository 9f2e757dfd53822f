// Stand-in for the framework's cn.cerc.mis.client.ServerConfigImpl, written from this program's callers.
package cn.cerc.mis.client;

import java.util.Optional;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.IHandle;

// Finds the token for calls into another account set.
public interface ServerConfigImpl {
    Optional<String> getToken(IHandle handle, String targetCorpNo) throws DataException;
}
