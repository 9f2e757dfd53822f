/*
 * Finds user codes for a company: its manager through the remote user-info API, and a user by
 * mobile number through a direct query on the user table.
 */
package site.obvoro.common.admin.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.ISystemTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

public class UserTool {

    private static final Logger log = LoggerFactory.getLogger(UserTool.class);

    public static String getFirstUserCode(IHandle handle, String corpNo) {
        return getFirstUserCode(handle, corpNo, false);
    }

    /**
     * Returns Code_ from the first row the remote service sends back for corpNo, asking for the
     * super user when superUser is true. On failure or an empty result it logs an error with a new
     * exception for the stack trace. It then falls back to corpNo followed by "01", so "123456"
     * becomes "12345601".
     */
    public static String getFirstUserCode(IHandle handle, String corpNo, boolean superUser) {
        var svr = CspServer.target(ApiUserInfo.class).getManageUser(handle,
                DataRow.of("CorpNo_", corpNo,
                        "SuperUser_", superUser
                ).toDataSet());
        if (svr.isFail() || svr.eof()) {
            log.error("corpNo {} , superUser {} 获取帐套管理员角色失败 -> {}", corpNo, superUser,
                    (svr.message()), new RuntimeException());
            return corpNo + "01";
        }
        return svr.getString("Code_");
    }

    public static String getUserCodeByMobile(IHandle handle, String mobile) {
        ISystemTable systemTable = SpringBean.get(ISystemTable.class);
        var query = new MysqlQuery(handle);
        // The table name comes from ISystemTable instead of being written into the query.
        query.add("select Code_ from %s", systemTable.getUserInfo());
        // The company comes from the handle, not from a parameter. Both values pass through
        // quoteText before they go into single-quoted literals.
        query.add("where CorpNo_='%s' and Mobile_='%s'", quoteText(handle.getCorpNo()), quoteText(mobile));
        query.open();
        // Returns the first matching code, or null when no user in the handle's company has this
        // mobile number.
        return !query.eof() ? query.getString("Code_") : null;
    }

    private static String quoteText(String value) {
        if (value == null)
            return null;
        // Doubles backslashes and single quotes, so O'Neil becomes O''Neil; null is returned
        // unchanged.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
