// Stand-in for the framework's cn.cerc.mis.client.CorpConfigImpl, written from this program's callers.
package cn.cerc.mis.client;

import cn.cerc.db.core.ISession;

// The account set a remote call goes to, and the session it goes with.
public interface CorpConfigImpl {
    String getCorpNo();

    ISession getSession();

    boolean isLocal();
}
