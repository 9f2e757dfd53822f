/*
 * Corp configuration that wraps a session but always reports the fixed corp number "000000". It
 * also says whether this server is the CSP original, by reading ServerConfig.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.client.CorpConfigImpl;

public class CenterToken implements CorpConfigImpl {
    private ISession session;

    public CenterToken(IHandle handle) {
        this.session = handle.getSession();
    }

    public CenterToken(ISession session) {
        this.session = session;
    }

    public ISession getSession() {
        return session;
    }

    @Override
    public String getCorpNo() {
        // Ignores the session; every instance returns the same code.
        return "000000";
    }

    public boolean isLocal() {
        var cfg = SpringBean.get(ServerConfig.class);
        // Looks up the ServerConfig bean on each call rather than caching it.
        return cfg.isCspOriginal();
    }

    public String original() {
        return "csp";
    }

}
