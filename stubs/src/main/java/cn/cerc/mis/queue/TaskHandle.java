// Stand-in for the framework's cn.cerc.mis.queue.TaskHandle, written from this program's callers.
package cn.cerc.mis.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.security.CustomSession;
import cn.cerc.mis.security.SessionFactory;

/** The handle background work runs with: its own session, signed in by token or set to an account set and user. */
public class TaskHandle implements IHandle, AutoCloseable {
    private ISession session = new CustomSession();

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    /** Runs as this user of this account set. */
    public void buildSession(String corpNo, String userCode) {
        SessionFactory.switchCorpUser(session, corpNo, userCode);
    }

    @Override
    public void close() {
        session.close();
    }
}
