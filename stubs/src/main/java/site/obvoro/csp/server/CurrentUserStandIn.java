// Stand-in for the csp server's ApiCurrentUser: the sign-ins kept in currentuser, and switching a token to another user.
package site.obvoro.csp.server;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiCurrentUser;

@Component
public class CurrentUserStandIn extends StandInHandler {

    @Override
    public Class<?> api() {
        return ApiCurrentUser.class;
    }

    // In: UserID_, UserCode_ (the new user), Device_, Language_, DeviceID_, ClientIP_. Ends the caller's
    // token and issues one for the new user when it shares the caller's account. Out: head Token_.
    public DataSet refreshToken(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        DataRow user = CspAccounts.user(headIn.getString("UserCode_"));
        if (user == null)
            return StandInDb.fail(String.format("用户 %s 不存在", headIn.getString("UserCode_")));
        DataRow owner = CspAccounts.userById(headIn.getString("UserID_"));
        if (owner == null)
            owner = CspAccounts.user(headIn.getString("OldUser_"));
        if (owner == null)
            return StandInDb.fail("当前用户不存在");
        String account = owner.getString("BelongAccount_");
        if (!owner.getString("Code_").equals(user.getString("Code_"))
                && (account.isEmpty() || !account.equals(user.getString("BelongAccount_"))))
            return StandInDb.fail(String.format("用户 %s 不属于当前帐号", user.getString("Code_")));
        String refusal = CspAccounts.refusal(user);
        if (refusal != null)
            return StandInDb.fail(refusal);
        String oldToken = CspAccounts.sessionToken(handle);
        if (!oldToken.isEmpty())
            CspAccounts.closeToken(oldToken);
        String token = CspAccounts.issueToken(user, headIn.getString("Device_"), headIn.getString("DeviceID_"),
                headIn.getString("Language_"), headIn.getString("ClientIP_"), "");
        if (!account.isEmpty())
            StandInDb.update("UPDATE s_account SET LastLoginUser_=?, UpdateTime_=NOW() WHERE AccountID_=?",
                    user.getString("Code_"), account);
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("Token_", token);
        dataOut.head().setValue("UserCode_", user.getString("Code_"));
        dataOut.head().setValue("CorpNo_", user.getString("CorpNo_"));
        return dataOut.setOk();
    }

    // In: LoginTime_From, LoginTime_To, UserCode_. Out: the caller's corp's sign-ins with the user's Code_, Name_.
    public DataSet Download(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT c.*, c.clientIP_ AS ClientIP_, u.Code_, u.Name_ FROM currentuser c"
                + " LEFT JOIN s_userinfo u ON u.Code_=c.Account_ WHERE c.CorpNo_=?");
        args.add(handle.getCorpNo());
        range(sql, args, "c.LoginTime_", headIn, "LoginTime_From", "LoginTime_To");
        if (headIn.hasValue("UserCode_")) {
            sql.append(" AND c.Account_=?");
            args.add(headIn.getString("UserCode_"));
        }
        sql.append(" ORDER BY c.LoginTime_ DESC");
        return StandInDb.query(sql.toString(), args.toArray());
    }

    // In: submit fields with a login-time range. Out: per user the count of sign-ins, with LoginTime_ of the last one.
    public DataSet get_UserLogin_Count(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT c.Account_ AS UserCode_, u.Name_, COUNT(*) AS Count_,"
                + " MAX(c.LoginTime_) AS LoginTime_ FROM currentuser c LEFT JOIN s_userinfo u ON u.Code_=c.Account_"
                + " WHERE c.CorpNo_=?");
        args.add(handle.getCorpNo());
        range(sql, args, "c.LoginTime_", headIn, "LoginTime_From", "LoginTime_To");
        sql.append(" GROUP BY c.Account_, u.Name_ ORDER BY c.Account_");
        return StandInDb.query(sql.toString(), args.toArray());
    }

    // Out: a record (and head) with total_, the users signed in now (all corps).
    public DataSet getOnlineCount(IHandle handle, DataSet dataIn) {
        DataRow row = new DataRow();
        row.setValue("total_", StandInDb.count("SELECT COUNT(*) FROM currentuser WHERE Viability_>0"));
        return CspAccounts.single(row);
    }

    // Out: a record (and head) with online_, the caller's corp's users signed in now.
    public DataSet getUserOnline(IHandle handle, DataSet dataIn) {
        DataRow row = new DataRow();
        row.setValue("online_", StandInDb.count("SELECT COUNT(DISTINCT Account_) FROM currentuser WHERE CorpNo_=? AND Viability_>0",
                handle.getCorpNo()));
        return CspAccounts.single(row);
    }

    // In: loginDateFrom_, loginDateTo_, UserCode_. Out: sign-ins per user of the caller's corp.
    public DataSet userLoginSearchv2(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT c.Account_ AS user_code_, u.Name_ AS user_name_, COUNT(*) AS count_,"
                + " MAX(c.LoginTime_) AS last_login_time_ FROM currentuser c LEFT JOIN s_userinfo u ON u.Code_=c.Account_"
                + " WHERE c.CorpNo_=?");
        args.add(handle.getCorpNo());
        range(sql, args, "c.LoginTime_", headIn, "loginDateFrom_", "loginDateTo_");
        if (headIn.hasValue("UserCode_")) {
            sql.append(" AND c.Account_=?");
            args.add(headIn.getString("UserCode_"));
        }
        sql.append(" GROUP BY c.Account_, u.Name_ ORDER BY c.Account_");
        return StandInDb.query(sql.toString(), args.toArray());
    }

    // In: UserCode_, Device_ and login/logout date ranges. Out: the sign-ins with clientIP_ and is_online_.
    public DataSet userloginDetailv2(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT c.Account_ AS user_code_, c.Device_ AS device_, c.MachineCode_ AS machine_code_,"
                + " c.clientIP_, c.LoginTime_ AS login_time_, c.LogoutTime_ AS logout_time_,"
                + " CASE WHEN c.Viability_>0 THEN 1 ELSE 0 END AS is_online_ FROM currentuser c WHERE c.CorpNo_=?");
        args.add(handle.getCorpNo());
        range(sql, args, "c.LoginTime_", headIn, "loginDateFrom_", "loginDateTo_");
        range(sql, args, "c.LogoutTime_", headIn, "logoutDateFrom_", "logoutDateTo_");
        if (headIn.hasValue("UserCode_")) {
            sql.append(" AND c.Account_=?");
            args.add(headIn.getString("UserCode_"));
        }
        if (headIn.hasValue("Device_")) {
            sql.append(" AND c.Device_=?");
            args.add(headIn.getString("Device_"));
        }
        sql.append(" ORDER BY c.LoginTime_ DESC");
        return StandInDb.query(sql.toString(), args.toArray());
    }

    private void range(StringBuilder sql, List<Object> args, String column, DataRow headIn, String from, String to) {
        if (headIn.hasValue(from)) {
            sql.append(" AND ").append(column).append(">=?");
            args.add(headIn.getDatetime(from).toDayStart());
        }
        if (headIn.hasValue(to)) {
            sql.append(" AND ").append(column).append("<=?");
            args.add(headIn.getDatetime(to).toDayEnd());
        }
    }
}
