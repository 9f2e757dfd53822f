// Stand-in for the framework's cn.cerc.mis.security.AutoLogin, written from this program's callers.
package cn.cerc.mis.security;

import cn.cerc.db.core.ISession;

// Signs a session in without a login page, when it can.
public interface AutoLogin {
    void execute(ISession session);
}
