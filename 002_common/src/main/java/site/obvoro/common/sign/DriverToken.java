/*
 * Wraps an ISession as a CorpConfigImpl. Either constructor keeps only the session, getCorpNo
 * reads the corporation number from it on each call, and isLocal always returns false.
 */
package site.obvoro.common.sign;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.client.CorpConfigImpl;

@Deprecated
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
        return this.session.getCorpNo();
    }

    public ISession getSession() {
        return this.session;
    }

    public boolean isLocal() {
        return false;
    }

    public String original() {
        return "dpl";
    }
}
