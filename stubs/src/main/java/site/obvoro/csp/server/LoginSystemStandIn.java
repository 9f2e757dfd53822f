// Stand-in for the csp server's ApiLoginSystem: restores a session from its token, and reads permissions.
package site.obvoro.csp.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiLoginSystem;

@Component
public class LoginSystemStandIn extends StandInHandler {

    @Override
    public Class<?> api() {
        return ApiLoginSystem.class;
    }

    // In: Token_. Out: head with the user, corp and device of the token; an unknown token fails.
    public DataSet getTokenInfo(IHandle handle, DataSet dataIn) {
        DataRow token = CspAccounts.token(StandInDb.headIn(dataIn).getString("Token_"));
        if (token == null)
            return StandInDb.fail("token 无效或已过期，请重新登录");
        DataRow user = CspAccounts.user(token.getString("user_code_"));
        if (user == null)
            return StandInDb.fail("token 的用户已不存在");
        String refusal = CspAccounts.refusal(user);
        if (refusal != null)
            return StandInDb.fail(refusal);
        DataRow corp = CspAccounts.corp(user.getString("CorpNo_"));
        DataRow role = StandInDb.one("SELECT * FROM userroles WHERE CorpNo_=? AND Code_=?", user.getString("CorpNo_"),
                user.getString("RoleCode_"));

        DataSet dataOut = new DataSet();
        DataRow head = dataOut.head();
        head.setValue("Token_", token.getString("token_"));
        head.setValue("Device_", token.getString("device_"));
        head.setValue("MachineCode_", token.getString("machine_code_"));
        head.setValue("Language_", token.getString("language_"));
        head.setValue("ClientIP_", token.getString("client_ip_"));
        head.setValue("LoginTime_", token.getDatetime("login_time_"));
        head.setValue("UserID_", user.getString("ID_"));
        head.setValue("UserCode_", user.getString("Code_"));
        head.setValue("UserName_", user.getString("Name_"));
        head.setValue("CorpNo_", user.getString("CorpNo_"));
        head.setValue("RoleCode_", user.getString("RoleCode_"));
        head.setValue("SuperUser_", user.getBoolean("SuperUser_"));
        head.setValue("ProxyUsers_", user.getString("ProxyUsers_"));
        head.setValue("users_role_", user.getString("RoleCode_"));
        head.setValue("refer_role_", role == null ? "" : role.getString("StandardRole_"));
        head.setValue("admin_role_", role == null ? "" : role.getString("AdminRole_"));
        head.setValue("IndustryCode_", corp == null ? "" : corp.getString("IndustryCode_"));
        head.setValue("AllowVisualDesign_", corp != null && corp.getBoolean("AllowVisualDesign_"));
        return dataOut.setOk();
    }

    // In: Token_. Out: the authorised-device token record (t_authorize_token) with Permissions_, none for a user token.
    public DataSet getErpToken(IHandle handle, DataSet dataIn) {
        return StandInDb.query("SELECT CorpNo_, UserCode_, Token_, MachineCode_, Permissions_ FROM t_authorize_token WHERE Token_=?",
                StandInDb.headIn(dataIn).getString("Token_"));
    }

    // In: UserCode_. Out: a record with Permissions_: "admin" for a super user, else "users" and the
    // procedures the user's role may execute (useraccess).
    public DataSet getPermissions(IHandle handle, DataSet dataIn) {
        DataRow user = CspAccounts.user(StandInDb.headIn(dataIn).getString("UserCode_"));
        DataSet dataOut = new DataSet();
        if (user == null)
            return dataOut.setOk();
        List<String> items = new ArrayList<>();
        if (user.getBoolean("SuperUser_")) {
            items.add("admin");
        } else {
            items.add("users");
            for (Map<String, Object> row : StandInDb.list(
                    "SELECT DISTINCT ProcCode_ FROM useraccess WHERE RoleCode_=? AND Execute_=1", user.getString("RoleCode_")))
                items.add(String.valueOf(row.get("ProcCode_")));
        }
        dataOut.append();
        dataOut.setValue("UserCode_", user.getString("Code_"));
        dataOut.setValue("Permissions_", String.join(";", items));
        dataOut.post();
        dataOut.first();
        return dataOut.setOk();
    }
}
