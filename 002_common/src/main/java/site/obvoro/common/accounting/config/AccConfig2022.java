/*
 * Account-category configuration that AccConfigFactory returns for both the 2022 and the 2023
 * version settings. It keeps the handle's session so it can also act as an IHandle. getTypes
 * returns an immutable list of the same six localized labels, in the same order, as the 2008
 * config.
 */
package site.obvoro.common.accounting.config;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;

import java.util.List;

public class AccConfig2022 implements AccConfigImpl, IHandle {
    private ISession session;

    public AccConfig2022(IHandle session) {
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
