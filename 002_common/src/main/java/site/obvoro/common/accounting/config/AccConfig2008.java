/*
 * Account-category configuration for the 2008 chart, built by AccConfigFactory. It copies the
 * session out of the given handle, so it can itself be passed on as an IHandle. getTypes builds a
 * new immutable list of six localized category labels on every call.
 */
package site.obvoro.common.accounting.config;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;

import java.util.List;

public class AccConfig2008 implements AccConfigImpl, IHandle {
    private ISession session;

    public AccConfig2008(IHandle session) {
        this.setSession(session.getSession());
    }

    @Override
    public ISession getSession() {

        return this.session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    @Override
    public Iterable<String> getTypes() {
        return List.of(Lang.as("资产类"), Lang.as("负债类"), Lang.as("权益类"), Lang.as("共同类"), Lang.as("成本类"),
                Lang.as("损益类"));
    }
}
