/*
 * Returns the same six category names as the 2022 configuration, in the same order, and keeps the
 * session from the handle given at construction so it can act as a handle.
 */
package site.obvoro.common.finance.config;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;

import java.util.List;

public class AccConfigStandard implements AccConfigImpl, IHandle {
    private ISession session;

    public AccConfigStandard(IHandle handle) {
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
        return List.of("资产类","负债类","权益类","共同类", "成本类","损益类");
    }
}
