// Stand-in for the csp server's password changes: ApiModifyPassword and ApiForgetPassword (code sent to the mobile).
package site.obvoro.csp.server;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.MD5;
import site.obvoro.csp.api.ApiForgetPassword;
import site.obvoro.csp.api.ApiModifyPassword;

public final class PasswordStandIn {
    private static final Logger log = LoggerFactory.getLogger(PasswordStandIn.class);
    static final String TABLE = "CREATE TABLE IF NOT EXISTS csp_verify_code (mobile_ VARCHAR(30) PRIMARY KEY,"
            + " code_ VARCHAR(10) NOT NULL, expire_time_ DATETIME NOT NULL)";
    private static final SecureRandom random = new SecureRandom();

    private PasswordStandIn() {
    }

    // Writes the password as the user record keeps it (MD5 of code and password when Encrypt_).
    static void setPassword(DataRow user, String password) {
        String value = user.getBoolean("Encrypt_") ? MD5.get(user.getString("Code_") + password) : password;
        StandInDb.update("UPDATE s_userinfo SET Password_=?, Lock_=0 WHERE Code_=?", value, user.getString("Code_"));
    }

    @Component
    public static class Modify extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiModifyPassword.class;
        }

        // In: UserCode_, OldPass_, NewPass_, ConfirmPass_.
        public DataSet update(IHandle handle, DataRow headIn) {
            DataRow user = CspAccounts.user(headIn.hasValue("UserCode_") ? headIn.getString("UserCode_") : handle.getUserCode());
            if (user == null)
                return StandInDb.fail("用户不存在");
            if (!CspAccounts.checkPassword(user, headIn.getString("OldPass_")))
                return StandInDb.fail("原密码输入错误，请重新输入！");
            String password = headIn.getString("NewPass_");
            if (password.isEmpty())
                return StandInDb.fail("新密码不允许为空");
            if (!password.equals(headIn.getString("ConfirmPass_")))
                return StandInDb.fail("两次输入的新密码不一致");
            setPassword(user, password);
            return StandInDb.ok("密码修改成功");
        }
    }

    @Component
    public static class Forget extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiForgetPassword.class;
        }

        // In: Mobile_. Keeps a 6-digit code for 10 minutes and sends it to the mobile (written to the log here).
        // Out: head Message_; a mobile no user signs in with fails with head Code_.
        public DataSet sendVerifyCode(IHandle handle, DataRow headIn) {
            String mobile = headIn.getString("Mobile_");
            if (users(mobile).isEmpty()) {
                DataSet dataOut = StandInDb.fail(String.format("手机号 %s 没有对应的用户", mobile));
                dataOut.head().setValue("Code_", -1);
                return dataOut;
            }
            StandInDb.ensure("csp_verify_code", TABLE);
            String code = String.format("%06d", random.nextInt(1000000));
            StandInDb.update("REPLACE INTO csp_verify_code (mobile_, code_, expire_time_)"
                    + " VALUES (?, ?, DATE_ADD(NOW(), INTERVAL 10 MINUTE))", mobile, code);
            log.info("verify code for mobile {}: {}", mobile, code);
            DataSet dataOut = new DataSet();
            dataOut.head().setValue("Message_", String.format("验证码已发送至 %s", masked(mobile)));
            return dataOut.setOk();
        }

        // In: Mobile_, VerifyCode_, Password_, ConfirmPwd_. Sets the password of the users of that mobile.
        public DataSet update(IHandle handle, DataRow headIn) {
            String mobile = headIn.getString("Mobile_");
            StandInDb.ensure("csp_verify_code", TABLE);
            String code = StandInDb.string("SELECT code_ FROM csp_verify_code WHERE mobile_=? AND expire_time_>NOW()", mobile);
            if (code.isEmpty() || !code.equals(headIn.getString("VerifyCode_")))
                return StandInDb.fail("验证码错误或已过期");
            String password = headIn.getString("Password_");
            if (password.isEmpty())
                return StandInDb.fail("新密码不允许为空");
            if (!password.equals(headIn.getString("ConfirmPwd_")))
                return StandInDb.fail("两次输入的新密码不一致");
            List<Map<String, Object>> users = users(mobile);
            if (users.isEmpty())
                return StandInDb.fail(String.format("手机号 %s 没有对应的用户", mobile));
            for (Map<String, Object> row : users) {
                DataRow user = CspAccounts.user(String.valueOf(row.get("Code_")));
                if (user != null)
                    setPassword(user, password);
            }
            StandInDb.update("DELETE FROM csp_verify_code WHERE mobile_=?", mobile);
            return StandInDb.ok("密码已重新设置");
        }

        private List<Map<String, Object>> users(String mobile) {
            return StandInDb.list("SELECT u.Code_ FROM s_userinfo u LEFT JOIN s_account a ON a.AccountID_=u.BelongAccount_"
                    + " WHERE u.Mobile_=? OR a.LoginMobile_=?", mobile, mobile);
        }

        private String masked(String mobile) {
            return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
        }
    }
}
