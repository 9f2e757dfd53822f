// Stand-in for the csp server's ApiUserLogin: signs a user in against the user table and issues a token.
package site.obvoro.csp.server;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiUserLogin;

@Component
public class UserLoginStandIn extends StandInHandler {

    @Override
    public Class<?> api() {
        return ApiUserLogin.class;
    }

    // In: userCode, password, clientId, device, languageId, clientIP, loginType, access.
    // Out: head token, mobile, UserCode_, CorpNo_; a refusal fails with head status < 0. The device
    // (clientId) is recorded as allowed when new; a stopped device is refused.
    public DataSet getToken(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        String name = CspAccounts.text(headIn, "userCode", "UserCode_");
        String password = CspAccounts.text(headIn, "password", "Password_");
        String loginType = headIn.getString("loginType");
        DataRow user;
        if ("wxunionid".equals(loginType)) {
            DataRow account = StandInDb.one("SELECT * FROM s_account WHERE WeChatUnionID_=?", name);
            String code = account == null ? "" : account.getString("LastLoginUser_");
            if (account != null && code.isEmpty())
                code = account.getString("ERPCode_");
            user = CspAccounts.user(code);
            if (user == null)
                return refuse(-2, String.format("微信帐号 %s 还没有绑定用户", name));
        } else {
            user = CspAccounts.userForLogin(name);
            if (user == null)
                return refuse(-2, String.format("该帐号(%s)并不存在，禁止登录！", name));
            if (!CspAccounts.checkPassword(user, password))
                return refuse(-1, "您输入的登录密码错误，请重新输入！");
        }
        String refusal = CspAccounts.refusal(user);
        if (refusal != null)
            return refuse(-3, refusal);

        String machineCode = CspAccounts.text(headIn, "clientId", "MachineCode_", "CLIENTID");
        if (DeviceStandIn.signIn(user, machineCode, CspAccounts.text(headIn, "device", "Device_")) == 2)
            return refuse(-9, String.format("设备 %s 已被禁止登录", machineCode));
        String token = CspAccounts.issueToken(user, CspAccounts.text(headIn, "device", "Device_"), machineCode,
                CspAccounts.text(headIn, "languageId", "Language_"),
                CspAccounts.text(headIn, "clientIP", "ClientIP_"), headIn.getString("access"));
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("token", token);
        dataOut.head().setValue("mobile", user.getString("Mobile_"));
        dataOut.head().setValue("UserCode_", user.getString("Code_"));
        dataOut.head().setValue("CorpNo_", user.getString("CorpNo_"));
        dataOut.head().setValue("status", 1);
        return dataOut.setOk();
    }

    private DataSet refuse(int status, String message) {
        DataSet dataOut = StandInDb.fail(message);
        dataOut.head().setValue("status", status);
        return dataOut;
    }
}
