// Stand-in for the framework's cn.cerc.mis.security.SessionFactory, written from this program's callers.
package cn.cerc.mis.security;

import cn.cerc.db.core.ISession;

// Signs a session in by token, or moves it to another account set and user.
public class SessionFactory {

    public static boolean loadToken(ISession session, String token) {
        return session.loadToken(token);
    }

    public static void switchCorpUser(ISession session, String corpNo, String userCode) {
        session.setProperty(ISession.CORP_NO, corpNo);
        session.setProperty(ISession.USER_CODE, userCode);
        session.setProperty(SecurityPolice.PERMISSIONS, null);
    }
}
