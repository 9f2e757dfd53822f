/*
 * Account-category configuration that keeps the session taken from the handle given to its
 * constructor, so it can be passed on wherever an IHandle is needed. getTypes rebuilds an
 * immutable list of six localized labels on each call, in the same order as the other configs.
 */
package site.obvoro.common.accounting.config;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;

import java.util.List;

public class AccConfigStandard implements AccConfigImpl, IHandle {
    private ISession session;

    public AccConfigStandard(IHandle session) {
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
