// Stand-in for the framework's cn.cerc.mis.core.RemoteHandle, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.mis.security.CustomSession;

// The caller's session moved to another account set, for calls into that account set.
public class RemoteHandle extends Handle {

    public RemoteHandle(IHandle owner, String corpNo) {
        super(copy(owner.getSession(), corpNo));
    }

    private static ISession copy(ISession source, String corpNo) {
        CustomSession session = new CustomSession(source);
        session.setProperty(ISession.CORP_NO, corpNo);
        return session;
    }
}
