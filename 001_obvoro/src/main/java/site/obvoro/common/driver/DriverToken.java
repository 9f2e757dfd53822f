/*
 * Carries the caller's session, given directly or taken from a handle, as the company
 * configuration for outbound service calls; the company number comes from that session and isLocal
 * reports false.
 */
package site.obvoro.common.driver;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.client.CorpConfigImpl;

// 物流中心调用别的服务，需要的令牌
public class DriverToken implements CorpConfigImpl {
    private final ISession session;

    public DriverToken(IHandle handle) {
        this.session = handle.getSession();
    }

    public DriverToken(ISession session) {
        this.session = session;
    }

    @Override
    public String getCorpNo() {
        return session.getCorpNo();
    }

    @Override
    public ISession getSession() {
        return session;
    }

    public boolean isLocal() {
        return false;
    }
}
