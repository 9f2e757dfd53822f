/*
 * Supplies the six account category names for the 2022 chart, which the factory also returns for
 * the 2023 version, and keeps the caller's session so it can act as a handle.
 */
package site.obvoro.common.finance.config;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;

import java.util.List;

public class AccConfig2022 implements AccConfigImpl, IHandle {
    private ISession session;

    public AccConfig2022(IHandle handle) {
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
