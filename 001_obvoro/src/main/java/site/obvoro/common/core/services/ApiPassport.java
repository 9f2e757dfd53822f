/*
 * Answers permission queries against the role-access table named by systemTable.getRoleAccess(),
 * copying the matching rows into the output dataset. getRoleAccess returns every program row for
 * one role, and getUserAccess returns the row for one role and one program; both stop with a
 * DataValidateException when a required code is missing from the input head.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Description("角色权限信息")
@Component
@Scope("prototype")
public class ApiPassport extends CustomService {
	/**
	 * 根据角色代码获取其所拥有的权限（SystemTables里的SystemRoleAccess）
	 * 
	 * @return
	 * @throws DataValidateException
	 */
	public boolean getRoleAccess() throws DataValidateException {
		DataRow headIn = this.dataIn().head();

		DataValidateException.stopRun("角色代码不允许为空", !headIn.hasValue("RoleCode_"));
		String roleCode = Utils.safeString(headIn.getString("RoleCode_"));

		MysqlQuery cdsTmp = new MysqlQuery(this);
		cdsTmp.add("select ProcCode_,Execute_,Print_,Output_,");
		// Append_ is selected three times, under its own name and as Modify_ and Delete_, so the
		// single append flag also answers the modify and delete permissions.
		cdsTmp.add("Append_,Append_ as Modify_,Append_ as Delete_,Final_,Cancel_,Recycle_ ");
		cdsTmp.add("from %s where RoleCode_='%s'", systemTable.getRoleAccess(), roleCode);
		cdsTmp.open();
		this.dataOut().appendDataSet(cdsTmp);

		return true;
	}

	/**
	 * 获取营业员对某一程序所拥有的权限（SystemTables里的SystemRoleAccess）
	 * 
	 * @return
	 * @throws DataValidateException
	 */
	public boolean getUserAccess() throws DataValidateException {
		DataRow headIn = this.dataIn().head();

		DataValidateException.stopRun("ProcCode_ 不允许为空", !headIn.hasValue("ProcCode_"));
		String procCode = Utils.safeString(headIn.getString("ProcCode_"));

		DataValidateException.stopRun("RoleCode_ 不允许为空", !headIn.hasValue("RoleCode_"));
		String roleCode = Utils.safeString(headIn.getString("RoleCode_"));

		MysqlQuery cdsTmp = new MysqlQuery(this);
		cdsTmp.add("select Execute_,Print_,Output_,Append_,Append_ as Modify_,");
		cdsTmp.add("Append_ as Delete_,Final_,Cancel_,Recycle_ from %s ", this.systemTable.getRoleAccess());
		// When the role has no entry for the program, the output stays empty while the method
		// still returns true, so it is the absence of rows, not a false result, that shows there
		// is no access.
		cdsTmp.add("where RoleCode_=N'%s' and ProcCode_=N'%s'", roleCode, procCode);
		cdsTmp.open();
		this.dataOut().appendDataSet(cdsTmp);

		return true;
	}
}
