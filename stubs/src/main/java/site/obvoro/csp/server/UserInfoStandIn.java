// Stand-in for the csp server's ApiUserInfo: the users of the corps (s_userinfo) with their accounts (s_account).
package site.obvoro.csp.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.MD5;
import site.obvoro.csp.api.ApiUserInfo;

@Component
public class UserInfoStandIn extends StandInHandler {
    // a user's account is the one whose AccountID_ is the user's ID_ (as FrmUserSecretMobile reads it)
    private static final String SELECT = "SELECT u.*, a.LoginMobile_, a.SecretMobile_ FROM s_userinfo u"
            + " LEFT JOIN s_account a ON a.AccountID_=u.ID_";

    @Override
    public Class<?> api() {
        return ApiUserInfo.class;
    }

    // In: Code_. Out: the user.
    public DataSet DownloadSingle(IHandle handle, DataSet dataIn) {
        return one(StandInDb.headIn(dataIn).getString("Code_"));
    }

    // In: Code_ (or code). Out: the user with its account's LoginMobile_, SecretMobile_.
    public DataSet getUserInfo(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        return one(headIn.hasValue("Code_") ? headIn.getString("Code_") : headIn.getString("code"));
    }

    // In: CorpNo_, UID_. Out: the user's Code_.
    public DataSet getCodeByUID(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        return StandInDb.query("SELECT Code_ FROM s_userinfo WHERE CorpNo_=? AND UID_=?",
                headIn.hasValue("CorpNo_") ? headIn.getString("CorpNo_") : handle.getCorpNo(), headIn.getInt("UID_"));
    }

    // In: FromUser_. Out: that user.
    public DataSet fromDetail(IHandle handle, DataSet dataIn) {
        return one(StandInDb.headIn(dataIn).getString("FromUser_"));
    }

    private DataSet one(String code) {
        DataSet dataOut = StandInDb.query(SELECT + " WHERE u.Code_=?", code);
        if (dataOut.eof())
            return StandInDb.fail(String.format("用户 %s 不存在", code));
        dataOut.head().copyValues(dataOut.current());
        return dataOut;
    }

    // In: CorpNo_ (default the caller's corp), SuperUser_. Out: the corp's administrators.
    public DataSet getManageUser(IHandle handle, DataSet dataIn) {
        return StandInDb.query(SELECT + " WHERE u.CorpNo_=? AND u.SuperUser_=1 AND u.Enabled_=1 ORDER BY u.Code_",
                corp(handle, StandInDb.headIn(dataIn)));
    }

    // In: UserCode_. Out: the users the user's ProxyUsers_ names.
    public DataSet getProxyUsers(IHandle handle, DataSet dataIn) {
        DataRow user = CspAccounts.user(StandInDb.headIn(dataIn).getString("UserCode_"));
        DataSet dataOut = new DataSet();
        if (user == null)
            return dataOut.setOk();
        for (String code : user.getString("ProxyUsers_").split("[,;\\s]+")) {
            if (code.isEmpty())
                continue;
            DataRow proxy = CspAccounts.user(code);
            if (proxy != null) {
                dataOut.append();
                dataOut.current().copyValues(proxy);
                dataOut.post();
            }
        }
        dataOut.first();
        return dataOut.setOk();
    }

    // In: CorpNo_, Mobile_. Out: the corp's users with that mobile.
    public DataSet getUserInfoByCorpCodeAndPhone(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        return StandInDb.query(SELECT + " WHERE u.CorpNo_=? AND (u.Mobile_=? OR a.LoginMobile_=?)", corp(handle, headIn),
                headIn.getString("Mobile_"), headIn.getString("Mobile_"));
    }

    // In: Enabled_ (optional), DeptCode_, RoleCode_, SearchText_ (code or name). Out: the caller's corp's users.
    public DataSet userList(IHandle handle, DataSet dataIn) {
        return list(handle, StandInDb.headIn(dataIn));
    }

    // In: CorpNo_, Code_ (optional). Out: that corp's users.
    public DataSet listUsers(IHandle handle, DataSet dataIn) {
        return list(handle, StandInDb.headIn(dataIn));
    }

    private DataSet list(IHandle handle, DataRow headIn) {
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder(SELECT + " WHERE u.CorpNo_=?");
        args.add(corp(handle, headIn));
        for (String field : new String[] { "Code_", "Enabled_", "DeptCode_", "RoleCode_", "SuperUser_" }) {
            if (headIn.hasValue(field)) {
                sql.append(" AND u.").append(field).append("=?");
                Object value = headIn.getValue(field);
                args.add(value instanceof Boolean flag ? (flag ? 1 : 0) : headIn.getString(field));
            }
        }
        if (headIn.hasValue("SearchText_")) {
            sql.append(" AND (u.Code_ LIKE ? OR u.Name_ LIKE ?)");
            args.add("%" + headIn.getString("SearchText_") + "%");
            args.add("%" + headIn.getString("SearchText_") + "%");
        }
        sql.append(" ORDER BY u.Code_");
        return StandInDb.query(sql.toString(), args.toArray());
    }

    // In: CorpNo_ (default the caller's corp), IndustryCode_. Out: the corp's roles (userroles).
    public DataSet Download_UserRoles(IHandle handle, DataSet dataIn) {
        return StandInDb.query("SELECT * FROM userroles WHERE CorpNo_=? ORDER BY It_, Code_", corp(handle, StandInDb.headIn(dataIn)));
    }

    // In: Code_ (default the caller) and the fields to change: Name_, Remark_, Mobile_, RoleCode_, DeptCode_,
    // PersonCode_, SecurityLevel_, Disable_ (stops the user). A new Mobile_ is also the account's LoginMobile_ (and
    // its SecretMobile_ when isSecretMobile_ is true).
    public DataSet modify(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        String code = headIn.hasValue("Code_") ? headIn.getString("Code_") : handle.getUserCode();
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE s_userinfo SET Code_=Code_");
        for (String field : new String[] { "Name_", "Remark_", "Mobile_", "RoleCode_", "DeptCode_", "ImageUrl_",
                "PersonCode_", "SecurityLevel_" }) {
            if (headIn.exists(field)) {
                sql.append(", ").append(field).append("=?");
                args.add(headIn.getString(field));
            }
        }
        if (headIn.exists("Disable_")) {
            sql.append(", Enabled_=?");
            args.add(headIn.getBoolean("Disable_") ? 0 : 1);
        }
        sql.append(" WHERE Code_=?");
        args.add(code);
        if (StandInDb.update(sql.toString(), args.toArray()) == 0)
            return StandInDb.fail(String.format("用户 %s 不存在", code));
        if (headIn.hasValue("Mobile_")) {
            String mobile = headIn.getString("Mobile_");
            StandInDb.update("UPDATE s_account a JOIN s_userinfo u ON u.ID_=a.AccountID_ SET a.LoginMobile_=?,"
                    + " a.SecretMobile_=IF(?, ?, a.SecretMobile_), a.UpdateTime_=NOW() WHERE u.Code_=?", mobile,
                    headIn.getBoolean("isSecretMobile_"), mobile, code);
        }
        DataSet dataOut = one(code);
        dataOut.head().setValue("mobile", dataOut.head().getString("Mobile_"));
        return dataOut;
    }

    // In: Name_, Mobile_, RoleCode_, DeptCode_, ERPAccount_, Password_ (optional), Code_ (default: the corp
    // number and the next number). Adds an enabled user to the caller's corp, with its account (s_account, AccountID_
    // the user's ID_, ERPCode_ the ERPAccount_) signing in by the mobile. Out: the user, head UserCode_.
    public DataSet append(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        String corpNo = corp(handle, headIn);
        String code = headIn.getString("Code_");
        if (code.isEmpty()) {
            int seq = StandInDb.count("SELECT COUNT(*) FROM s_userinfo WHERE CorpNo_=?", corpNo);
            do {
                seq++;
                code = corpNo + String.format("%02d", seq);
            } while (CspAccounts.user(code) != null);
        } else if (CspAccounts.user(code) != null) {
            return StandInDb.fail(String.format("用户 %s 已存在", code));
        }
        String id = UUID.randomUUID().toString();
        StandInDb.update("INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, DeptCode_, Mobile_, ERPAccount_, Enabled_,"
                + " Lock_, Encrypt_, Password_, SuperUser_) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1, 0, 1, ?, 0)", corpNo, code,
                id, headIn.getString("Name_"), headIn.getString("RoleCode_"),
                headIn.getString("DeptCode_"), headIn.getString("Mobile_"), headIn.getString("ERPAccount_"),
                MD5.get(code + headIn.getString("Password_")));
        StandInDb.update("INSERT INTO s_account (AccountID_, LoginMobile_, ERPCode_, LastLoginUser_, Enabled_, Lock_,"
                + " VerifyTimes_, CreateTime_, UpdateTime_) VALUES (?, ?, ?, ?, 1, 0, 0, NOW(), NOW())", id,
                headIn.getString("Mobile_"), headIn.getString("ERPAccount_"), code);
        DataSet dataOut = one(code);
        dataOut.head().setValue("UserCode_", code);
        return dataOut;
    }

    // In: Mobile_. Out: the users with that mobile (none when it is free).
    public DataSet checkMobile(IHandle handle, DataSet dataIn) {
        String mobile = StandInDb.headIn(dataIn).getString("Mobile_");
        return StandInDb.query(SELECT + " WHERE u.Mobile_=? OR a.LoginMobile_=?", mobile, mobile);
    }

    // In: CorpNo_, RoleCode_, Code_, SearchText_, MaxRecord_. Out: users of any corp.
    public DataSet searchIgnoreCorp(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder(SELECT + " WHERE 1=1");
        for (String field : new String[] { "CorpNo_", "RoleCode_", "Code_", "Enabled_" }) {
            if (headIn.hasValue(field)) {
                sql.append(" AND u.").append(field).append("=?");
                args.add(headIn.getString(field));
            }
        }
        if (headIn.hasValue("SearchText_")) {
            sql.append(" AND (u.Code_ LIKE ? OR u.Name_ LIKE ? OR u.Mobile_ LIKE ?)");
            for (int i = 0; i < 3; i++)
                args.add("%" + headIn.getString("SearchText_") + "%");
        }
        int max = headIn.getInt("MaxRecord_");
        sql.append(" ORDER BY u.CorpNo_, u.Code_ LIMIT ").append(max > 0 ? max : 1000);
        return StandInDb.query(sql.toString(), args.toArray());
    }

    // In: ImageUrl_. Changes the caller's picture.
    public DataSet updateUserImage(IHandle handle, DataSet dataIn) {
        StandInDb.update("UPDATE s_userinfo SET ImageUrl_=? WHERE Code_=?", StandInDb.headIn(dataIn).getString("ImageUrl_"),
                handle.getUserCode());
        return one(handle.getUserCode());
    }

    private String corp(IHandle handle, DataRow headIn) {
        return headIn.hasValue("CorpNo_") ? headIn.getString("CorpNo_") : handle.getCorpNo();
    }
}
