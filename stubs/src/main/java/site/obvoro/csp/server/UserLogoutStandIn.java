// Stand-in for the csp server's ApiUserLogout: ends a token, tells when the session signed in.
package site.obvoro.csp.server;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;
import site.obvoro.csp.api.ApiUserLogout;

@Component
public class UserLogoutStandIn extends StandInHandler {

    @Override
    public Class<?> api() {
        return ApiUserLogout.class;
    }

    // In: Token_.
    public DataSet logout(IHandle handle, DataSet dataIn) {
        String token = StandInDb.headIn(dataIn).getString("Token_");
        if (token.isEmpty())
            token = CspAccounts.sessionToken(handle);
        CspAccounts.closeToken(token);
        // the session the center shares with this program under the token goes with it
        if (!token.isEmpty())
            MemoryBuffer.delete(SystemBuffer.Token.UserInfoHash, token);
        return StandInDb.ok();
    }

    // Out: a record (and head) with LoginTime_ of the caller's token, then one with the user's sign-in before it
    // (the user's latest other token signed in no later), when there is one.
    public DataSet getLoginTime(IHandle handle, DataSet dataIn) {
        DataRow token = CspAccounts.token(CspAccounts.sessionToken(handle));
        if (token == null)
            return StandInDb.fail("当前会话没有有效的 token");
        DataRow row = new DataRow();
        row.setValue("LoginTime_", token.getDatetime("login_time_"));
        row.setValue("UserCode_", token.getString("user_code_"));
        DataSet dataOut = CspAccounts.single(row);
        DataRow before = StandInDb.one("SELECT login_time_ FROM csp_token WHERE user_code_=? AND token_<>?"
                + " AND login_time_<=? ORDER BY login_time_ DESC LIMIT 1", token.getString("user_code_"), token.getString("token_"),
                token.getDatetime("login_time_"));
        if (before != null) {
            dataOut.append();
            dataOut.setValue("LoginTime_", before.getDatetime("login_time_"));
            dataOut.setValue("UserCode_", token.getString("user_code_"));
            dataOut.post();
            dataOut.first();
        }
        return dataOut;
    }
}
