// Stand-in for the csp server's ApiAccountManage: the users (one per corp) of one person and their account.
package site.obvoro.csp.server;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiAccountManage;

@Component
public class AccountManageStandIn extends StandInHandler {

    @Override
    public Class<?> api() {
        return ApiAccountManage.class;
    }

    // The enabled users sharing the account (BelongAccount_) of the user with that id, with their corp's
    // ShortName_; records with CorpNo_, Code_, Name_, ShortName_, isDefault, BookLogo.
    public DataSet listLivingUsers(IHandle handle, String userId) {
        DataRow user = CspAccounts.userById(userId);
        if (user == null)
            user = CspAccounts.user(handle.getUserCode());
        if (user == null)
            return StandInDb.fail(String.format("用户 %s 不存在", userId));
        String account = user.getString("BelongAccount_");
        DataSet dataOut;
        String select = "SELECT u.CorpNo_, u.Code_, u.Name_, u.ID_, u.Enabled_, o.ShortName_, '' AS BookLogo"
                + " FROM s_userinfo u LEFT JOIN ourinfo o ON o.CorpNo_=u.CorpNo_";
        if (account.isEmpty())
            dataOut = StandInDb.query(select + " WHERE u.Code_=?", user.getString("Code_"));
        else
            dataOut = StandInDb.query(select + " WHERE u.BelongAccount_=? AND u.Enabled_=1 ORDER BY u.CorpNo_", account);
        String last = account.isEmpty() ? ""
                : StandInDb.string("SELECT LastLoginUser_ FROM s_account WHERE AccountID_=?", account);
        for (DataRow row : dataOut.records())
            row.setValue("isDefault", row.getString("Code_").equals(last.isEmpty() ? user.getString("Code_") : last));
        dataOut.first();
        return dataOut;
    }

    // In: UserId_, UserCode_. Out: that user (head and record) when it shares the account of the user id.
    public DataSet getUserInfo(IHandle handle, DataRow headIn) {
        DataRow user = CspAccounts.user(headIn.getString("UserCode_"));
        if (user == null)
            return StandInDb.fail(String.format("用户 %s 不存在", headIn.getString("UserCode_")));
        DataRow owner = CspAccounts.userById(headIn.getString("UserId_"));
        if (owner != null && !owner.getString("ID_").equals(user.getString("ID_"))) {
            String account = owner.getString("BelongAccount_");
            if (account.isEmpty() || !account.equals(user.getString("BelongAccount_")))
                return StandInDb.fail(String.format("用户 %s 不属于当前帐号", user.getString("Code_")));
        }
        return CspAccounts.single(user);
    }

    // In: AccountID_ (or UserCode_). Out: the account record (s_account).
    public DataSet download(IHandle handle, DataRow headIn) {
        String accountId = headIn.getString("AccountID_");
        if (accountId.isEmpty()) {
            DataRow user = CspAccounts.user(headIn.hasValue("UserCode_") ? headIn.getString("UserCode_") : handle.getUserCode());
            accountId = user == null ? "" : user.getString("BelongAccount_");
        }
        DataRow account = StandInDb.one("SELECT * FROM s_account WHERE AccountID_=?", accountId);
        if (account == null)
            return StandInDb.fail(String.format("帐号 %s 不存在", accountId));
        return CspAccounts.single(account);
    }

    // In: AccountID_, SecretMobile_.
    public DataSet modifySecretMobile(IHandle handle, DataRow headIn) {
        int count = StandInDb.update("UPDATE s_account SET SecretMobile_=?, UpdateTime_=NOW() WHERE AccountID_=?",
                headIn.getString("SecretMobile_"), headIn.getString("AccountID_"));
        if (count == 0)
            return StandInDb.fail(String.format("帐号 %s 不存在", headIn.getString("AccountID_")));
        return download(handle, headIn);
    }
}
