// Stand-in for the framework's cn.cerc.mis.security.ISecurityService, written from this program's callers.
package cn.cerc.mis.security;

import java.lang.reflect.InvocationTargetException;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Variant;

// The program's hooks for signing sessions in and reading their permissions.
public interface ISecurityService {
    DataSet getToken(IHandle handle, DataSet dataIn) throws ClassNotFoundException, ServiceException, DataException,
            IllegalAccessException, InvocationTargetException;

    // Fills the session from a token; false when the token is not valid.
    boolean initSession(ISession session, String token);

    // The permission codes of the session's user, e.g. "users" or "admin#4" or a list "a;b[insert,update]".
    String getPermissions(ISession session);

    // Puts into outParam the permission of the form bean named by outParam.key(), when one is defined.
    void loadPermission(IHandle handle, Variant outParam);

    String getSystemUserToken(IHandle handle, String corpNo, String machineCode);
}
