/*
 * Links an ERP employee account to a platform user in one of three ways: by returning an existing
 * link, by binding an existing user and account matched by mobile number, or by creating the user
 * through the remote ApiUserInfo service. appendUser checks the input, the role and the account
 * prefix before it touches any user data. Each binding path writes the same ERP account onto both
 * the user record and the account record, so the two stay paired. modifyUser forwards edits to the
 * same remote service.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserAccountEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.ERPAccountPrefix;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

@Component
public class SvrERPSynchroUser implements IService {

    /**
     * Returns a DataSet whose head carries UserCode_ or the remote service's head fields. Any
     * broken rule throws an exception, so a caller never sees a failed state in the result.
     */
    public DataSet appendUser(IHandle handle, DataRow headIn) throws DataValidateException, WorkingException {
        DataValidateException.stopRun(Lang.as("ERPAccount can not be empty"), !headIn.hasValue("ERPAccount_"));
        String erpAccount = headIn.getString("ERPAccount_");

        DataValidateException.stopRun(Lang.as("RoleCode can not be empty"), !headIn.hasValue("RoleCode_"));
        String roleCode = headIn.getString("RoleCode_");

        DataSet dataOut = new DataSet();
        MysqlQuery role = new MysqlQuery(handle);
        // Only checks that a system role (System_ = 1) with the given code exists; the role's name
        // is not used afterwards.
        role.add("select Code_,Name_ from %s ", "userroles");
        role.addWhere().eq("System_", 1).eq("Code_", roleCode).build();
        role.open();
        if (role.eof()) {
            throw new WorkingException(Lang.as("Role's record can not be found"));
        }

        //判断erpeccount的前缀是否正确
        String prefixParam = Application.getBean(ERPAccountPrefix.class).getValue(handle);
        // The prefix is everything before the first '#', so "ABC#001" gives "ABC"; an account
        // without '#' is compared as a whole.
        String prefix = erpAccount.split("#")[0];
        if (!prefix.equals(prefixParam)) {
            throw new WorkingException(Lang.as("ERPAccount's prefix is wrong"));
        }

        // 判断此员工号是否存在，如存在，则直接返回
        var user = new MysqlQuery(handle);
        user.add("select Code_ from %s", "s_userinfo");
        user.addWhere().eq("ERPAccount_", erpAccount).build();
        user.open();
        // An ERP account already linked to a user goes to the else branch and returns that user's
        // code, so repeated calls create no duplicates.
        if (user.eof()) {
            var mobile = headIn.getString("Mobile_");
            if (!Utils.isEmpty(mobile)) {
                var sql = SqlWhere.create(UserInfoEntity.class)
                        .eq("CorpNo_", handle.getCorpNo())
                        .eq("Mobile_", mobile)
                        .build();

                //判断手机号是否被绑定了
                var loadOne = EntityOne.open(handle, UserInfoEntity.class, sql);
                if (!loadOne.isEmpty()) {

                    var entity = loadOne.get();
                    var userERPAccount = entity.getERPAccount_();
                    if (!Utils.isEmpty(userERPAccount)) {
                        var text = Lang.as("The mobile(%s) has been assigned to a user(%s) and is bound with an ERPAccount(%s)");
                        var msg = String.format(text, mobile, entity.getCode_(), userERPAccount);
                        throw new WorkingException(msg);
                    }

                    //判断得通账号是否被绑定了
                    var accountId = entity.getID_();
                    // The user's ID_ is the key of its account record; a user without an account
                    // is an error.
                    var entityOne = EntityOne.open(handle, UserAccountEntity.class, accountId);
                    if (entityOne.isEmpty()) {
                        var text = Lang.as("Obvoro Account(%s) is null");
                        var msg = String.format(text, accountId);
                        throw new WorkingException(msg);
                    }

                    var account = entityOne.get();
                    var accountERPCode = account.getERPCode_();
                    if (!Utils.isEmpty(accountERPCode)) {
                        var text = Lang.as("Obvoro Account(%s) has been bound to the ERPAccount");
                        var msg = String.format(text, accountId);
                        throw new WorkingException(msg);
                    }

                    // The user and the account are posted one after the other; the user's
                    // ERPAccount_ and the account's ERPCode_ get the same value.
                    entity.setERPAccount_(erpAccount);
                    entity.post();

                    account.setERPCode_(erpAccount);
                    account.post();

                    dataOut.head().setValue("UserCode_", entity.getCode_());
                    return dataOut.setOk();
                }
            }

            boolean isUpdateAccount = false;
            EntityOne<UserAccountEntity> entityOne = null;
            // Second match path: an account whose login mobile equals the given one but which has
            // no user in this corp. It is only marked here and is bound after the remote create
            // succeeds.
            if (!Utils.isEmpty(mobile)) {
                entityOne = EntityOne.open(handle, UserAccountEntity.class, sqlWhere -> {
                    sqlWhere.eq("LoginMobile_", mobile);
                });
                if (entityOne.isPresent()) {
                    var account = entityOne.get();
                    var accountERPCode = account.getERPCode_();
                    if (!Utils.isEmpty(accountERPCode)) {
                        var text = Lang.as("Obvoro Account(%s) has been bound to the ERPAccount");
                        var msg = String.format(text, account.getAccountID_());
                        throw new WorkingException(msg);
                    }
                    isUpdateAccount = true;
                }
            }
            try {
                // Sends the full input row, including ERPAccount_ and RoleCode_, to the remote
                // user service to create the user.
                var app = CspServer.target(ApiUserInfo.class).append(handle, headIn.toDataSet());
                var result = app.isOk();
                if (!result) {
                    throw new WorkingException(app.message());
                }

                // isUpdateAccount is true only when entityOne was opened and found, so the left
                // operand also keeps entityOne from being null here.
                if (isUpdateAccount && entityOne.isPresent()) {
                    entityOne.update(item -> {
                        item.setERPCode_(erpAccount);
                    });
                }

                dataOut.head().copyValues(app.head());
            } catch (Exception e) {
                throw new WorkingException(e.getMessage());
            }
        } else {
            //如果存在，则直接回填编号
            dataOut.head().setValue("UserCode_", user.getString("Code_"));
            return dataOut.setOk();
        }

        return dataOut.setOk();
    }

    public DataSet modifyUser(IHandle handle, DataRow headIn) throws DataValidateException, WorkingException, UserNotFindException {
        DataValidateException.stopRun(Lang.as("ObvoroCode can not be empty"), !headIn.hasValue("ObvoRoUserCode_"));
        String userCode = headIn.getString("ObvoRoUserCode_");
        // The remote service reads the user code from Code_, so it is copied from ObvoRoUserCode_
        // into the same row before sending.
        headIn.setValue("Code_", userCode);

        try {
            var app = CspServer.target(ApiUserInfo.class).modify(handle, headIn.toDataSet());
            var result = app.isOk();
            if (!result) {
                throw new WorkingException(app.message());
            }
        } catch (Exception e) {
            throw new WorkingException(e.getMessage());
        }
        return new DataSet().setOk();
    }
}
