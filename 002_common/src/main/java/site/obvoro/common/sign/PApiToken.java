package site.obvoro.common.sign;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.client.CorpConfigImpl;

/**
 * The account a call to the platform API server (outside services: Huawei cloud, U9) goes with:
 * the corp and session of the caller; the services run on that server, not here.
 */
public class PApiToken implements CorpConfigImpl {
    private final ISession session;

    public PApiToken(IHandle handle) {
        this.session = handle.getSession();
    }

    @Override
    public String getCorpNo() {
        return session.getCorpNo();
    }

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    public String original() {
        return "papi";
    }
}
