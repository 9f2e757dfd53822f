// Stand-in for the csp server's user accounts and sign-in tokens: reads the program's user tables, keeps its tokens in csp_token.
package site.obvoro.csp.server;

import java.util.UUID;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.MD5;

public final class CspAccounts {
    private static final String TOKEN_TABLE = "CREATE TABLE IF NOT EXISTS csp_token (token_ VARCHAR(64) PRIMARY KEY,"
            + " corp_no_ VARCHAR(30) NOT NULL, user_code_ VARCHAR(30) NOT NULL, user_id_ VARCHAR(80),"
            + " device_ VARCHAR(30), machine_code_ VARCHAR(120), language_ VARCHAR(10), client_ip_ VARCHAR(60),"
            + " access_ VARCHAR(30), login_time_ DATETIME NOT NULL, logout_time_ DATETIME NULL,"
            + " enabled_ TINYINT NOT NULL, KEY ix_user (user_code_))";

    private CspAccounts() {
    }

    public static void ensureTokens() {
        StandInDb.ensure("csp_token", TOKEN_TABLE);
    }

    // The user record (s_userinfo) of a user code, or null.
    public static DataRow user(String userCode) {
        if (userCode == null || userCode.isEmpty())
            return null;
        return StandInDb.one("SELECT * FROM s_userinfo WHERE Code_=?", userCode);
    }

    public static DataRow userById(String userId) {
        if (userId == null || userId.isEmpty())
            return null;
        return StandInDb.one("SELECT * FROM s_userinfo WHERE ID_=?", userId);
    }

    // The user of a sign-in name: a user code, else the login mobile of an account.
    public static DataRow userForLogin(String name) {
        DataRow user = user(name);
        if (user != null)
            return user;
        DataRow account = StandInDb.one("SELECT * FROM s_account WHERE LoginMobile_=? OR AccountID_=?", name, name);
        if (account == null)
            return null;
        String code = account.getString("LastLoginUser_");
        if (code.isEmpty())
            code = account.getString("ERPCode_");
        return user(code);
    }

    public static DataRow corp(String corpNo) {
        return StandInDb.one("SELECT * FROM ourinfo WHERE CorpNo_=?", corpNo);
    }

    // Checks the password as the user record keeps it: MD5 of code and password when Encrypt_, else as typed.
    public static boolean checkPassword(DataRow user, String password) {
        String ciphertext = password == null ? "" : password;
        if (user.getBoolean("Encrypt_"))
            ciphertext = MD5.get(user.getString("Code_") + ciphertext);
        return ciphertext.equals(user.getString("Password_"));
    }

    // Why the user may not sign in, or null.
    public static String refusal(DataRow user) {
        if (user.getBoolean("Lock_"))
            return String.format("您的帐号(%s)已被锁定，请点击【找回密码】或联系客服解锁", user.getString("Code_"));
        if (user.getInt("Enabled_") < 1)
            return String.format("您的帐号 %s 已被禁止登录，请您联系客服或者公司管理员重新启用", user.getString("Code_"));
        return null;
    }

    // Issues a new token for the user and records the sign-in in currentuser.
    public static String issueToken(DataRow user, String device, String machineCode, String language, String clientIP,
            String access) {
        ensureTokens();
        String token = UUID.randomUUID().toString().replace("-", "");
        Datetime now = new Datetime();
        StandInDb.update("INSERT INTO csp_token (token_, corp_no_, user_code_, user_id_, device_, machine_code_, language_,"
                + " client_ip_, access_, login_time_, enabled_) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)", token,
                user.getString("CorpNo_"), user.getString("Code_"), user.getString("ID_"), device, machineCode,
                language, clientIP, access, now);
        StandInDb.update("INSERT INTO currentuser (UserID_, CorpNo_, Account_, Device_, MachineCode_, clientIP_, Viability_,"
                + " LoginServer_, LoginTime_, LoginID_, Language_) VALUES (?, ?, ?, ?, ?, ?, 1, ?, ?, ?, ?)",
                user.getString("ID_"), user.getString("CorpNo_"), user.getString("Code_"), device, machineCode, clientIP,
                "csp", now, token, language);
        return token;
    }

    // The enabled token record, or null.
    public static DataRow token(String token) {
        ensureTokens();
        if (token == null || token.isEmpty())
            return null;
        return StandInDb.one("SELECT * FROM csp_token WHERE token_=? AND enabled_=1", token);
    }

    public static void closeToken(String token) {
        ensureTokens();
        Datetime now = new Datetime();
        StandInDb.update("UPDATE csp_token SET enabled_=0, logout_time_=? WHERE token_=?", now, token);
        StandInDb.update("UPDATE currentuser SET Viability_=-1, LogoutTime_=? WHERE LoginID_=?", now, token);
    }

    public static String sessionToken(IHandle handle) {
        if (handle == null || handle.getSession() == null)
            return "";
        String token = handle.getSession().getToken();
        return token == null ? "" : token;
    }

    public static DataSet single(DataRow row) {
        DataSet dataSet = new DataSet();
        if (row != null) {
            dataSet.head().copyValues(row);
            dataSet.append();
            dataSet.current().copyValues(row);
            dataSet.post();
            dataSet.first();
        }
        return dataSet.setOk();
    }

    public static String text(DataRow row, String... fields) {
        for (String field : fields) {
            if (row.hasValue(field))
                return row.getString(field);
        }
        return "";
    }
}
