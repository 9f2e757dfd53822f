// Stand-in for the framework's cn.cerc.db.core.IHandle, written from this program's callers.
package cn.cerc.db.core;

import jakarta.servlet.http.HttpServletRequest;

import cn.cerc.db.mysql.MysqlServerMaster;

/** Anything that works for a signed-in user: it holds the session, and reads its values through it. */
public interface IHandle {
    ISession getSession();

    void setSession(ISession session);

    /** The MariaDB database (its pool, or the connection of this thread's transaction). */
    default MysqlServerMaster getMysql() {
        return new MysqlServerMaster();
    }

    default String getCorpNo() {
        return getSession().getCorpNo();
    }

    default String getUserCode() {
        return getSession().getUserCode();
    }

    default String getUserName() {
        return getSession().getUserName();
    }

    default HttpServletRequest getRequest() {
        return getSession().getRequest();
    }

    /** Whether the signed-in user is a super user (session value "super_user"). */
    default boolean isSuperUser() {
        Object value = getSession() == null ? null : getSession().getProperty(ISession.SUPER_USER);
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    /** The role code of the signed-in user (session value "role_code"). */
    default String getUsersRole() {
        Object value = getSession().getProperty(ISession.ROLE_CODE);
        return value == null ? "" : value.toString();
    }

    /** The administrative role code of the signed-in user (session value "admin_role"). */
    default String getAdminRole() {
        Object value = getSession().getProperty(ISession.ADMIN_ROLE);
        return value == null ? "" : value.toString();
    }

    default String getIndustry() {
        return getSession().getIndustry();
    }
}
