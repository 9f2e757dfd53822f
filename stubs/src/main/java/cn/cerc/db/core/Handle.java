// Stand-in for the framework's cn.cerc.db.core.Handle, written from this program's callers.
package cn.cerc.db.core;

public class Handle implements IHandle {
    private ISession session;

    public Handle() {
    }

    public Handle(ISession session) {
        this.session = session;
    }

    public Handle(IHandle owner) {
        if (owner != null)
            this.session = owner.getSession();
    }

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }
}
