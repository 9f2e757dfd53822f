// Stand-in for the framework's cn.cerc.db.core.ISession, written from this program's callers.
package cn.cerc.db.core;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import cn.cerc.db.mysql.MysqlServerMaster;

/**
 * The values of a signed-in user's session, read by key; the getters below read the keys named
 * here. A session class that keeps values overrides setProperty (and loadToken to sign in).
 */
public interface ISession extends AutoCloseable {
    String TOKEN = "sid";
    String CORP_NO = "corp_no";
    String USER_CODE = "user_code";
    String USER_NAME = "user_name";
    String LANGUAGE_ID = "language";
    String INDUSTRY = "industry";
    String VERSION = "version";
    String CLIENT_DEVICE = "device";
    String REQUEST = "request";
    String RESPONSE = "response";
    String ROLE_CODE = "role_code";
    String SUPER_USER = "super_user";
    String SQL_SESSION = "sqlSession";
    String ADMIN_ROLE = "admin_role";

    Object getProperty(String key);

    /** A value of the given type; "sqlSession" answers the database when the session holds none. */
    default <T> T getProperty(String key, Class<T> clazz) {
        Object value = getProperty(key);
        if (value == null && SQL_SESSION.equals(key) && clazz.isAssignableFrom(MysqlServerMaster.class))
            value = new MysqlServerMaster();
        return clazz.cast(value);
    }

    /** Sessions that keep values override this; a read-only session refuses. */
    default void setProperty(String key, Object value) {
        throw new UnsupportedOperationException("this session does not keep values");
    }

    default HttpServletRequest getRequest() {
        return (HttpServletRequest) getProperty(REQUEST);
    }

    default void setRequest(HttpServletRequest request) {
        setProperty(REQUEST, request);
    }

    default void setResponse(HttpServletResponse response) {
        setProperty(RESPONSE, response);
    }

    default HttpServletResponse getResponse() {
        return (HttpServletResponse) getProperty(RESPONSE);
    }

    default String getCorpNo() {
        return asString(getProperty(CORP_NO));
    }

    default String getUserCode() {
        return asString(getProperty(USER_CODE));
    }

    default String getUserName() {
        return asString(getProperty(USER_NAME));
    }

    default String getToken() {
        return asString(getProperty(TOKEN));
    }

    default String getIndustry() {
        return asString(getProperty(INDUSTRY));
    }

    default String getVersion() {
        return asString(getProperty(VERSION));
    }

    default boolean logon() {
        return !Utils.isEmpty(getToken()) && !Utils.isEmpty(getUserCode());
    }

    /** Sessions that can sign in by token override this. */
    default boolean loadToken(String token) {
        throw new UnsupportedOperationException("this session can not load a token");
    }

    @Override
    default void close() {
    }

    private static String asString(Object value) {
        return value == null ? "" : value.toString();
    }
}
