/*
 * Links an external ERP account to a user record, either by reusing an existing user or by
 * creating one through the remote user-info service, and passes user edits on to that service.
 * `appendUser` checks input, role and account prefix first. It then tries, in order, an existing
 * binding for the ERP account, a user in the current corp with the same mobile, and finally remote
 * creation. A user record and its account row are kept bound together: the user's `ERPAccount_`
 * and the account's `ERPCode_` receive the same value. Every path that binds returns the user code
 * in the output head.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.entity.UserAccountEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.options.corp.ERPAccountPrefix;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.UserNotFindException;

@Component
public class SvrERPSynchroUser implements IService {

    /**
     * 为 ERPAccount 建立用户档案，或与已有用户（按手机号）绑定
     **/
    public DataSet appendUser(IHandle handle, DataRow headIn)
            throws DataValidateException, WorkingException {

        // `stopRun` aborts when its condition is true, so both `ERPAccount_` and `RoleCode_` must
        // be present before any database work starts.
        DataValidateException.stopRun(Lang.as("ERPAccount can not be empty"),
                !headIn.hasValue("ERPAccount_"));
        String erpAccount = headIn.getString("ERPAccount_");

        DataValidateException.stopRun(Lang.as("RoleCode can not be empty"),
                !headIn.hasValue("RoleCode_"));
        String roleCode = headIn.getString("RoleCode_");

        DataSet dataOut = new DataSet();

        // The role code must match a row in `userroles` with `System_` = 1, otherwise the request
        // stops with an error.
        MysqlQuery role = new MysqlQuery(handle);
        role.add("select Code_,Name_ from %s ", "userroles");
        role.addWhere().eq("System_", 1).eq("Code_", roleCode).build();
        role.open();

        if (role.eof()) {
            throw new WorkingException(Lang.as("Role's record can not be found"));
        }

        // 检查 erpAccount 的前缀
        ERPAccountPrefix prefix = Application.getBean(ERPAccountPrefix.class);
        String prefixParam = prefix.getValue(handle);
        // The prefix is the text before the first '#': "ABC#001" gives "ABC". A value with no '#'
        // is compared whole, so it only passes when it equals the configured prefix exactly.
        String prefix2 = erpAccount.split("#")[0];
        if (!prefix2.equals(prefixParam)) {
            throw new WorkingException(Lang.as("ERPAccount's prefix is wrong"));
        }

        // 1. 如果 ERPAccount 已建档
        MysqlQuery user = new MysqlQuery(handle);
        user.add("select Code_ from %s", "s_userinfo");
        user.addWhere().eq("ERPAccount_", erpAccount).build();
        user.open();
        // An ERP account that is already on file returns its existing user code unchanged, so
        // repeating the same request does not create a second user.
        if (!user.eof()) {
            dataOut.head().setValue("UserCode_", user.getString("Code_"));
            return dataOut.setOk();
        }

        // 2. 判断 Mobile_ 是否已建档：如果已建档，采用已建档的，并和erpAccount做绑定，防止重复建档
        String mobile = headIn.getString("Mobile_");
        // The mobile lookup only runs when a mobile is supplied, and it is limited to the caller's
        // corp.
        if (!Utils.isEmpty(mobile)) {

            // 在当前帐套下按手机号查找用户
            SqlText sql = SqlWhere.create(UserInfoEntity.class)
                    .eq("CorpNo_", handle.getCorpNo())
                    .eq("Mobile_", mobile)
                    .build();
            EntityOne<UserInfoEntity> loadOne = EntityOne.open(handle, UserInfoEntity.class, sql);
            if (!loadOne.isEmpty()) {
                UserInfoEntity entity = loadOne.get();

                // 该用户已绑定其他 ERPAccount 时不允许再绑定
                String userERPAccount = entity.getERPAccount_();
                // A user already bound to any ERP account is refused rather than rebound, even
                // when the new account differs.
                if (!Utils.isEmpty(userERPAccount)) {
                    String text = Lang.as("The mobile(%s) has been assigned to a user(%s) and is bound with an ERPAccount(%s)");
                    String msg = String.format(text, mobile, entity.getCode_(), userERPAccount);
                    throw new WorkingException(msg);
                }
                // The user's `ID_` is the key of its account row, so a user without a matching
                // account row is treated as an error.
                String accountId = entity.getID_();
                EntityOne<UserAccountEntity> entityOne = EntityOne.open(handle, UserAccountEntity.class, accountId);
                if (entityOne.isEmpty()) {
                    String text = Lang.as("Obvoro Account(%s) is null");
                    String msg = String.format(text, accountId);
                    throw new WorkingException(msg);
                }
                UserAccountEntity account = entityOne.get();
                String accountERPCode = account.getERPCode_();
                if (!Utils.isEmpty(accountERPCode)) {
                    String text = Lang.as("Obvoro Account(%s) has been bound to the ERPAccount");
                    String msg = String.format(text, accountId);
                    throw new WorkingException(msg);
                }

                // Both sides are written: first the user's `ERPAccount_`, then the account's
                // `ERPCode_`. Each is posted separately.
                entity.setERPAccount_(erpAccount);
                entity.post();

                account.setERPCode_(erpAccount);
                account.post();

                dataOut.head().setValue("UserCode_", entity.getCode_());
                return dataOut.setOk();
            }
        }

        // 3. mobile 未建档：若已存在相同 loginMobile 的 useraccount 且已绑定 ERPAccount 则报错，否则建档后绑定
        boolean isUpdateAccount = false;
        // This lookup matches `LoginMobile_` across all accounts, with no corp filter. A bound
        // account blocks creation, and an unbound one is flagged so it can be bound after the
        // remote append succeeds.
        EntityOne<UserAccountEntity> entityOne = null;
        if (!Utils.isEmpty(mobile)) {
            entityOne = EntityOne.open(handle, UserAccountEntity.class,
                    sqlWhere -> sqlWhere.eq("LoginMobile_", mobile));
            if (entityOne.isPresent()) {
                UserAccountEntity account = entityOne.get();
                String accountERPCode = account.getERPCode_();
                if (!Utils.isEmpty(accountERPCode)) {
                    String text = Lang.as("Obvoro Account(%s) has been bound to the ERPAccount");
                    String msg = String.format(text, account.getAccountID_());
                    throw new WorkingException(msg);
                }
                isUpdateAccount = true;
            }
        }

        // 4. 先建档，再与 erpAccount 绑定
        try {
            // The whole input head is forwarded to the remote append. A not-OK reply becomes a
            // `WorkingException` carrying the remote message.
            ServiceSign app = AdminServices.TAppUserInfo.append.callRemote(new CenterToken(handle), headIn);
            boolean result = app.isOk();
            if (!result) {
                throw new WorkingException(app.message());
            }
            // 更新 useraccount 的erpAccount
            if (isUpdateAccount && entityOne.isPresent()) {
                // The account is updated only after the remote creation succeeded, so a failed
                // append leaves the account unbound.
                entityOne.update(item -> {
                    item.setERPCode_(erpAccount);
                });
            }
            // The output head is whatever head the remote append returned, copied field by field.
            dataOut.head().copyValues(app.dataOut().head());
        } catch (Exception e) {
            // Every exception in the block, including the ones thrown above, is rewrapped as a
            // `WorkingException` that keeps only its message.
            throw new WorkingException(e.getMessage());
        }

        return dataOut.setOk();
    }

    /**
     * Requires `ObvoRoUserCode_` and forwards the whole input head to the remote modify. On
     * success it returns an empty OK DataSet, and any failure surfaces as a `WorkingException`
     * with the message.
     */
    public DataSet modifyUser(IHandle handle, DataRow headIn)
            throws DataValidateException, WorkingException, UserNotFindException {
        DataValidateException.stopRun(Lang.as("ObvoroCode can not be empty"),
                !headIn.hasValue("ObvoRoUserCode_"));
        String userCode = headIn.getString("ObvoRoUserCode_");
        // The remote modify identifies the user by Code_, so the incoming ObvoRoUserCode_ is
        // copied into it.
        headIn.setValue("Code_", userCode);

        try {
            ServiceSign app = AdminServices.TAppUserInfo.modify.callRemote(new CenterToken(handle), headIn);
            boolean result = app.isOk();
            if (!result) {
                throw new WorkingException(app.message());
            }
        } catch (Exception e) {
            throw new WorkingException(e.getMessage());
        }

        return new DataSet().setOk();
    }
}
