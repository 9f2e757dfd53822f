/*
 * Answers permission lookups against the role-access table whose name ISystemTable supplies: one
 * call lists every program entry for a role, the other returns the flags of one role on one
 * program. Both stop with DataValidateException when a required key is missing.
 */
package site.obvoro.common.link.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.ISystemTable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Description("角色权限信息")
@Component
@Scope("prototype")
public class ApiPassport implements IService {
    /**
     * Injected by Spring; its getRoleAccess gives the table name placed into both queries.
     */
    @Autowired
    private ISystemTable systemTable;

    public DataSet getRoleAccess(IHandle handle, DataSet dataIn) throws DataValidateException {
        DataRow headIn = dataIn.head();
        // stopRun throws when its second argument is true, so a missing RoleCode_ ends the call
        // before any query.
        DataValidateException.stopRun(Lang.as("角色代码不允许为空"), !headIn.hasValue("RoleCode_"));
        String roleCode = Utils.safeString(headIn.getString("RoleCode_"));
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select ProcCode_,Execute_,Print_,Output_,");
        // Modify_ and Delete_ are not stored separately: both copy Append_, so one flag grants
        // append, modify and delete.
        cdsTmp.add("Append_,Append_ as Modify_,Append_ as Delete_,Final_,Cancel_,Recycle_ ");
        cdsTmp.add("from %s where RoleCode_='%s'", systemTable.getRoleAccess(), roleCode);
        return cdsTmp.open().setOk().disableStorage();
    }

    public DataSet getUserAccess(IHandle handle, DataSet dataIn) throws DataValidateException {
        DataRow headIn = dataIn.head();
        DataValidateException.stopRun(Lang.as("ProcCode_ 不允许为空"), !headIn.hasValue("ProcCode_"));
        String procCode = Utils.safeString(headIn.getString("ProcCode_"));
        DataValidateException.stopRun(Lang.as("RoleCode_ 不允许为空"), !headIn.hasValue("RoleCode_"));
        String roleCode = Utils.safeString(headIn.getString("RoleCode_"));
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select Execute_,Print_,Output_,Append_,Append_ as Modify_,");
        cdsTmp.add("Append_ as Delete_,Final_,Cancel_,Recycle_ from %s ", systemTable.getRoleAccess());
        // Both values go in as N'...' literals, and the result has no ProcCode_ column because the
        // program is fixed by the filter.
        cdsTmp.add("where RoleCode_=N'%s' and ProcCode_=N'%s'", roleCode, procCode);
        return cdsTmp.open().setOk().disableStorage();
    }
}
