/*
 * Supplies the six account category names for the 2008 chart, and keeps the session taken from the
 * handle given at construction so the object can also act as a handle.
 */
package site.obvoro.common.finance.config;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;

import java.util.List;

public class AccConfig2008 implements AccConfigImpl, IHandle {
    private ISession session;

    public AccConfig2008(IHandle handle) {
        this.setSession(handle.getSession());
    }

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    @Override
    public Iterable<String> getTypes() {
        return List.of("资产类", "负债类", "权益类", "共同类", "成本类", "损益类");
    }
}
