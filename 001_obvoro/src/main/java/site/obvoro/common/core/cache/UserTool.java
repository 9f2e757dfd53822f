/*
 * Finds user codes for a corporation, either through a remote admin service or by querying the
 * local user table by mobile number.
 */
package site.obvoro.common.core.cache;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;

public class UserTool {
    private static final Logger log = LoggerFactory.getLogger(UserTool.class);

    public static String getFirstUserCode(IHandle handle, String corpNo) {
        return getUserCode(handle, corpNo, false);
    }

    public static String getManageUserCode(IHandle handle, String corpNo) {
        return getUserCode(handle, corpNo, true);
    }

    /**
     * superUser false asks for the first user and true asks for the manager. When the call fails
     * or returns no rows, the error is logged with a new exception so the stack trace shows the
     * caller. The method then falls back to corpNo followed by 01, so 100001 becomes 10000101.
     */
    private static String getUserCode(IHandle handle, String corpNo, boolean superUser) {
        CenterToken token = new CenterToken(handle);
        ServiceSign svr = AdminServices.TAppUserInfo.getManageUser.callRemote(token, DataRow.of("CorpNo_", corpNo, "SuperUser_", superUser));
        if (!svr.isFail() && !svr.dataOut().eof()) {
            return svr.dataOut().getString("Code_");
        }
        log.error("corpNo {} , superUser {} 获取帐套管理员角色失败 -> {}", corpNo, superUser, svr.dataOut().message(), new RuntimeException());
        return corpNo + "01";
    }

    public static String getUserCodeByMobile(IHandle handle, String mobile) {
        // 转义手机号中的反斜杠与单引号，防止 SQL 注入
        String safeMobile = mobile == null ? null : mobile.replace("\\", "\\\\").replace("'", "''");
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select Code_ from %s", Application.getSystemTable().getUserInfo());
        query.add("where CorpNo_='%s' and Mobile_='%s'", handle.getCorpNo(), safeMobile);
        query.open();
        // Returns the first matching Code_, or null when no row matches.
        return !query.eof() ? query.getString("Code_") : null;
    }
}
