// Stand-in for small csp server interfaces: menu search (s_menus), part classes (PartClass), the heartbeat,
// and verifying a new device by a code sent to the user's mobile (accountverify, csp_verify_code).
package site.obvoro.csp.server;

import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiHeartbeat;
import site.obvoro.csp.api.ApiPartClass;
import site.obvoro.csp.api.ApiSearchMenu;
import site.obvoro.csp.api.ApiUserLoginVerify;

public final class MiscStandIn {
    private static final Logger log = LoggerFactory.getLogger(MiscStandIn.class);
    private static final SecureRandom random = new SecureRandom();
    private static final String CODES = PasswordStandIn.TABLE;

    private MiscStandIn() {
    }

    @Component
    public static class SearchMenu extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiSearchMenu.class;
        }

        // In: SearchText_ (code, form number or part of the name). Out: the shown menus that match, with
        // Code_, Name_, FormNo_, MenuStatus (the menu's Status_), menu_code_, menu_name_, menu_icon_.
        public DataSet search(IHandle handle, DataRow headIn) {
            String text = CspAccounts.text(headIn, "SearchText_", "query_word_").trim();
            if (text.isEmpty())
                return new DataSet().setOk();
            return StandInDb.query("SELECT Code_, Name_, FormNo_, Status_ AS MenuStatus, Module_, Code_ AS menu_code_,"
                    + " Name_ AS menu_name_, Image_ AS menu_icon_ FROM s_menus WHERE Hide_=0 AND (Code_=? OR CAST(FormNo_ AS CHAR)=?"
                    + " OR Name_ LIKE ?) ORDER BY Module_, It_ LIMIT 100", text, text, "%" + text + "%");
        }
    }

    @Component
    public static class PartClass extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiPartClass.class;
        }

        // The part classes (Name_) of the caller's industry.
        public DataSet GetNameList(IHandle handle) {
            return StandInDb.query("SELECT * FROM PartClass WHERE Industry_=? ORDER BY It_, Code_", industry(handle));
        }

        public DataSet getClass1(IHandle handle) {
            return GetNameList(handle);
        }

        // In: Class1_. Out: head Exist, whether the caller's industry has that class.
        public DataSet existsClass1(IHandle handle, DataRow headIn) {
            DataSet dataOut = new DataSet();
            dataOut.head().setValue("Exist", StandInDb.count("SELECT COUNT(*) FROM PartClass WHERE Industry_=? AND Name_=?",
                    industry(handle), headIn.getString("Class1_")) > 0);
            return dataOut.setOk();
        }

        private String industry(IHandle handle) {
            String industry = handle.getSession() == null ? "" : handle.getIndustry();
            return industry == null ? "" : industry;
        }
    }

    @Component
    public static class Heartbeat extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiHeartbeat.class;
        }

        // The caller is alive: its sign-in is marked active. Out: head ServerTime_.
        public DataSet Hello(IHandle handle, DataSet dataIn) {
            StandInDb.update("UPDATE currentuser SET Viability_=1 WHERE LoginID_=?", CspAccounts.sessionToken(handle));
            DataSet dataOut = new DataSet();
            dataOut.head().setValue("ServerTime_", new Datetime());
            return dataOut.setOk();
        }
    }

    @Component
    public static class LoginVerify extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiUserLoginVerify.class;
        }

        // In: UserCode_. Out: head SecretMobile_ (the mobile the code goes to, partly hidden).
        public DataSet getUserSecretMobile(IHandle handle, DataRow headIn) {
            String mobile = mobile(headIn.getString("UserCode_"));
            if (mobile.isEmpty())
                return StandInDb.fail("用户没有登记手机号，请联系管理员");
            DataSet dataOut = new DataSet();
            // the number itself: the caller hides it for display
            dataOut.head().setValue("SecretMobile_", mobile);
            return dataOut.setOk();
        }

        // In: UserCode_, MachineCode_. Keeps a 6-digit code for 10 minutes and sends it to the user's mobile
        // (written to the log here).
        public DataSet sendVerifyCode(IHandle handle, DataRow headIn) {
            String mobile = mobile(headIn.getString("UserCode_"));
            if (mobile.isEmpty())
                return StandInDb.fail("用户没有登记手机号，请联系管理员");
            StandInDb.ensure("csp_verify_code", CODES);
            String code = String.format("%06d", random.nextInt(1000000));
            StandInDb.update("REPLACE INTO csp_verify_code (mobile_, code_, expire_time_) VALUES (?, ?, DATE_ADD(NOW(), INTERVAL 10 MINUTE))",
                    mobile, code);
            log.info("verify code for user {} device {} (mobile {}): {}", headIn.getString("UserCode_"),
                    headIn.getString("MachineCode_"), mobile, code);
            return StandInDb.ok("验证码已发送");
        }

        // In: UserCode_, MachineCode_, VerifyCode_. A right code allows the device (Used_ 1).
        public DataSet verifyMachine(IHandle handle, DataRow headIn) {
            String userCode = headIn.getString("UserCode_");
            String mobile = mobile(userCode);
            StandInDb.ensure("csp_verify_code", CODES);
            String code = StandInDb.string("SELECT code_ FROM csp_verify_code WHERE mobile_=? AND expire_time_>NOW()", mobile);
            if (code.isEmpty() || !code.equals(headIn.getString("VerifyCode_")))
                return StandInDb.fail("验证码错误或已过期");
            StandInDb.update("DELETE FROM csp_verify_code WHERE mobile_=?", mobile);
            DataRow user = CspAccounts.user(userCode);
            if (user == null)
                return StandInDb.fail(String.format("用户 %s 不存在", userCode));
            String machineCode = headIn.getString("MachineCode_");
            DeviceStandIn.signIn(user, machineCode, "");
            StandInDb.update("UPDATE accountverify SET Used_=1, UpdateUser_=?, UpdateDate_=? WHERE UserCode_=? AND MachineCode_=?",
                    userCode, new Datetime(), userCode, machineCode);
            return StandInDb.ok("设备验证成功");
        }

        private String mobile(String userCode) {
            DataRow user = CspAccounts.user(userCode);
            if (user == null)
                return "";
            if (user.hasValue("Mobile_"))
                return user.getString("Mobile_");
            return StandInDb.string("SELECT LoginMobile_ FROM s_account WHERE AccountID_=?", user.getString("BelongAccount_"));
        }
    }
}
