// Stand-in for the csp server's roles: the corps' roles (userroles), what each role may run (useraccess) and
// its often-used menus (s_role_often_menu), with the menus themselves (s_menus).
package site.obvoro.csp.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiSystemMenu;
import site.obvoro.csp.api.ApiUserAccesss;
import site.obvoro.csp.api.ApiUserRoleManage;
import site.obvoro.csp.api.ApiUserRoles;
import site.obvoro.csp.api.ApiUserRolesCorp;

/**
 * Answers the role, access and menu calls of the csp APIs with plain SQL through StandInDb, over
 * the tables userroles, useraccess, s_userinfo, s_menus, s_menus_special and s_role_often_menu.
 * Each nested class is a Spring component whose api() returns the API class it answers. Most
 * methods read the request head, and take the corp from its CorpNo_ or else from the caller's
 * handle. New role and menu codes are built as <corp>-<nnn>, counting up from the corp's current
 * count until a free code turns up. Writes then re-read and return the changed rows, or return a
 * failure whose message names the missing or taken code.
 */
public final class RolesStandIn {
    // userroles.RoleType_ of a user's own role (RoleTypeEnum: 企业角色, 系统角色, 模组, 用户角色)
    private static final int USER_ROLE = 3;
    // the fields of a menu that ApiSystemMenu.append and modify write
    private static final String[] MENU_TEXTS = { "Name_", "ShortName_", "Module_", "Parent_", "ProcCode_", "Group_", "Edition_",
            "Remark_" };
    private static final String[] MENU_NUMBERS = { "It_", "Level_", "OrderType_", "Status_", "MenuIconType_" };
    private static final String[] MENU_FLAGS = { "Security_", "Hide_", "Win_", "Web_", "Phone_", "Custom_", "Element_" };

    private RolesStandIn() {
    }

    static String corp(IHandle handle, DataRow headIn) {
        return headIn.hasValue("CorpNo_") ? headIn.getString("CorpNo_") : handle.getCorpNo();
    }

    // The menus a role may run: Code_, Name_ and the access flags.
    static DataSet roleMenus(String roleCode) {
        return StandInDb.query("SELECT m.Code_, m.Name_, m.Module_, m.Group_, a.* FROM useraccess a"
                + " JOIN s_menus m ON m.ProcCode_=a.ProcCode_ WHERE a.RoleCode_=? AND a.Execute_=1 ORDER BY m.Module_, m.It_", roleCode);
    }

    @Component
    public static class RoleManage extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiUserRoleManage.class;
        }

        // In: CorpNo_. Out: the corp's roles (Code_, Name_ ...).
        public DataSet getCorpRoles(IHandle handle, DataSet dataIn) {
            return StandInDb.query("SELECT * FROM userroles WHERE CorpNo_=? ORDER BY It_, Code_", corp(handle, StandInDb.headIn(dataIn)));
        }

        // In: Industry_. Out: the standard roles of the industry (Code_, Name_ ...).
        public DataSet getIndustryRoles(IHandle handle, DataSet dataIn) {
            return StandInDb.query("SELECT * FROM userroles WHERE IndustryCode_=? AND System_=1 ORDER BY It_, Code_",
                    StandInDb.headIn(dataIn).getString("Industry_"));
        }
    }

    @Component
    public static class RolesCorp extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiUserRolesCorp.class;
        }

        // In: RoleCode_. Out: the menus the role may run (Code_, Name_).
        public DataSet getRoleMenus(IHandle handle, DataSet dataIn) {
            return roleMenus(StandInDb.headIn(dataIn).getString("RoleCode_"));
        }

        // In: Code_, Name_, RoleType_ (optional). Out: the caller's corp's roles, each with userNum (its users).
        public DataSet search(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            List<Object> args = new ArrayList<>();
            StringBuilder sql = new StringBuilder("SELECT r.*, (SELECT COUNT(*) FROM s_userinfo u WHERE u.CorpNo_=r.CorpNo_"
                    + " AND u.RoleCode_=r.Code_) AS userNum FROM userroles r WHERE CorpNo_=?");
            args.add(corp(handle, headIn));
            if (headIn.hasValue("Code_")) {
                sql.append(" AND Code_=?");
                args.add(headIn.getString("Code_"));
            }
            if (headIn.hasValue("RoleType_")) {
                sql.append(" AND RoleType_=?");
                args.add(headIn.getInt("RoleType_"));
            }
            String text = headIn.hasValue("SearchText_") ? headIn.getString("SearchText_") : headIn.getString("RoleName_");
            if (!text.isEmpty()) {
                sql.append(" AND (Code_ LIKE ? OR Name_ LIKE ?)");
                args.add("%" + text + "%");
                args.add("%" + text + "%");
            }
            return StandInDb.query(sql.append(" ORDER BY It_, Code_").toString(), args.toArray());
        }

        public DataSet searchAll(IHandle handle, DataSet dataIn) {
            return search(handle, dataIn);
        }

        // Out: head maxCode (next role code of the caller's corp) and maxIt.
        public DataSet getMaxCode(IHandle handle, DataSet dataIn) {
            String corpNo = corp(handle, StandInDb.headIn(dataIn));
            int count = StandInDb.count("SELECT COUNT(*) FROM userroles WHERE CorpNo_=?", corpNo);
            int it = StandInDb.count("SELECT COALESCE(MAX(It_), 0) FROM userroles WHERE CorpNo_=?", corpNo);
            String code;
            do {
                count++;
                code = String.format("%s-%03d", corpNo, count);
            } while (StandInDb.count("SELECT COUNT(*) FROM userroles WHERE Code_=?", code) > 0);
            DataSet dataOut = new DataSet();
            dataOut.head().setValue("maxCode", code);
            dataOut.head().setValue("maxIt", it + 1);
            return dataOut.setOk();
        }

        // In: Code_, Name_, It_, Remark_, RoleType_ ... Adds a role to the caller's corp.
        public DataSet append(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            String code = headIn.getString("Code_");
            if (code.isEmpty())
                return StandInDb.fail("角色代码不允许为空");
            if (StandInDb.count("SELECT COUNT(*) FROM userroles WHERE Code_=?", code) > 0)
                return StandInDb.fail(String.format("角色代码 %s 已存在", code));
            Datetime now = new Datetime();
            StandInDb.update("INSERT INTO userroles (CorpNo_, Code_, Name_, It_, RoleType_, IndustryCode_, Remark_, System_, Default_,"
                    + " Disable_, UpdateUser_, UpdateDate_, AppUser_, AppDate_) VALUES (?, ?, ?, ?, ?, ?, ?, 0, 0, 0, ?, ?, ?, ?)",
                    corp(handle, headIn), code, headIn.getString("Name_"), headIn.getInt("It_"), headIn.getInt("RoleType_"),
                    handle.getIndustry(), headIn.getString("Remark_"), handle.getUserCode(), now, handle.getUserCode(), now);
            return search(handle, DataRow.of("Code_", code).toDataSet());
        }

        // In: Code_ and the fields to change (Name_, It_, Remark_, Disable_, DefPage_, DefModule_).
        public DataSet modify(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            List<Object> args = new ArrayList<>();
            StringBuilder sql = new StringBuilder("UPDATE userroles SET UpdateUser_=?, UpdateDate_=?");
            args.add(handle.getUserCode());
            args.add(new Datetime());
            for (String field : new String[] { "Name_", "Remark_", "DefPage_", "DefModule_" }) {
                if (headIn.exists(field)) {
                    sql.append(", ").append(field).append("=?");
                    args.add(headIn.getString(field));
                }
            }
            for (String field : new String[] { "It_", "Disable_" }) {
                if (headIn.exists(field)) {
                    sql.append(", ").append(field).append("=?");
                    args.add(headIn.getInt(field));
                }
            }
            sql.append(" WHERE Code_=? AND CorpNo_=?");
            args.add(headIn.getString("Code_"));
            args.add(corp(handle, headIn));
            if (StandInDb.update(sql.toString(), args.toArray()) == 0)
                return StandInDb.fail(String.format("角色 %s 不存在", headIn.getString("Code_")));
            return search(handle, DataRow.of("Code_", headIn.getString("Code_")).toDataSet());
        }

        // In: role_code_, menu_code_ (a menu a user asked for). The role may run the menu: its procedure gets every
        // right in useraccess (the rights the checker refuses go to role_menu_blacklist).
        public DataSet agreeRoleMenu(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            String role = headIn.getString("role_code_");
            String menu = headIn.getString("menu_code_");
            String proc = StandInDb.string("SELECT ProcCode_ FROM s_menus WHERE Code_=?", menu);
            if (proc.isEmpty())
                return StandInDb.fail(String.format("菜单 %s 不存在", menu));
            Datetime now = new Datetime();
            if (StandInDb.count("SELECT COUNT(*) FROM useraccess WHERE RoleCode_=? AND ProcCode_=?", role, proc) == 0)
                StandInDb.update("INSERT INTO useraccess (RoleCode_, ProcCode_, AppUser_, AppDate_) VALUES (?, ?, ?, ?)", role, proc,
                        handle.getUserCode(), now);
            StandInDb.update("UPDATE useraccess SET Execute_=1, Append_=1, Modify_=1, Delete_=1, Final_=1, Cancel_=1, Recycle_=1,"
                    + " Print_=1, Output_=1, UpdateUser_=?, UpdateDate_=? WHERE RoleCode_=? AND ProcCode_=?", handle.getUserCode(), now,
                    role, proc);
            return StandInDb.ok();
        }
    }

    @Component
    public static class UserRoles extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiUserRoles.class;
        }

        // The procedures the role may run (ProcCode_ with its access flags).
        public DataSet getRoleProcList(IHandle handle, String roleCode) {
            return StandInDb.query("SELECT * FROM useraccess WHERE RoleCode_=? ORDER BY ProcCode_", roleCode);
        }

        public DataSet getRoleProc(IHandle handle, String roleCode, String procCode) {
            return StandInDb.query("SELECT * FROM useraccess WHERE RoleCode_=? AND ProcCode_=?", roleCode, procCode);
        }

        // In: RoleCode_, ProcCode_ and the flags Execute_, Append_, Modify_, Delete_, Final_, Cancel_, Recycle_,
        // Print_, Output_. Adds or changes what the role may do with the procedure.
        public DataSet modifyProc(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            String role = headIn.getString("RoleCode_");
            String proc = headIn.getString("ProcCode_");
            if (role.isEmpty() || proc.isEmpty())
                return StandInDb.fail("角色代码与程序代码不允许为空");
            String[] flags = { "Execute_", "Append_", "Modify_", "Delete_", "Final_", "Cancel_", "Recycle_", "Print_", "Output_" };
            Datetime now = new Datetime();
            if (StandInDb.count("SELECT COUNT(*) FROM useraccess WHERE RoleCode_=? AND ProcCode_=?", role, proc) == 0)
                StandInDb.update("INSERT INTO useraccess (RoleCode_, ProcCode_, AppUser_, AppDate_) VALUES (?, ?, ?, ?)", role, proc,
                        handle.getUserCode(), now);
            List<Object> args = new ArrayList<>();
            StringBuilder sql = new StringBuilder("UPDATE useraccess SET UpdateUser_=?, UpdateDate_=?");
            args.add(handle.getUserCode());
            args.add(now);
            for (String flag : flags) {
                if (headIn.exists(flag)) {
                    sql.append(", ").append(flag).append("=?");
                    args.add(headIn.getBoolean(flag) ? 1 : 0);
                }
            }
            sql.append(" WHERE RoleCode_=? AND ProcCode_=?");
            args.add(role);
            args.add(proc);
            StandInDb.update(sql.toString(), args.toArray());
            return getRoleProc(handle, role, proc);
        }
    }

    @Component
    public static class UserAccess extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiUserAccesss.class;
        }

        // In: RoleCode_. Out: the role's record (userroles), which RolesList keeps.
        public DataSet download(IHandle handle, DataSet dataIn) {
            return StandInDb.query("SELECT * FROM userroles WHERE Code_=?", StandInDb.headIn(dataIn).getString("RoleCode_"));
        }

        // In: RoleCode_, UserCode_. Gives the user of the caller's corp that role.
        public DataSet UpdateToDefault(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            String user = headIn.getString("UserCode_");
            if (StandInDb.update("UPDATE s_userinfo SET RoleCode_=? WHERE Code_=? AND CorpNo_=?", headIn.getString("RoleCode_"), user,
                    corp(handle, headIn)) == 0)
                return StandInDb.fail(String.format("用户 %s 不存在", user));
            return StandInDb.ok();
        }

        // In: UserCode_. The user of the caller's corp gets a role of his own (Code_ = his code, RoleType_ 用户角色),
        // made once from the role he has (StandardRole_), with its rights (useraccess) and often-used menus.
        public DataSet UpdateToDiy(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            String userCode = headIn.getString("UserCode_");
            String corpNo = corp(handle, headIn);
            DataRow user = StandInDb.one("SELECT * FROM s_userinfo WHERE Code_=? AND CorpNo_=?", userCode, corpNo);
            if (user == null)
                return StandInDb.fail(String.format("用户 %s 不存在", userCode));
            String role = user.getString("RoleCode_");
            if (userCode.equals(role))
                return StandInDb.ok();
            if (StandInDb.count("SELECT COUNT(*) FROM userroles WHERE Code_=?", userCode) == 0) {
                DataRow from = StandInDb.one("SELECT * FROM userroles WHERE Code_=?", role);
                Datetime now = new Datetime();
                StandInDb.update("INSERT INTO userroles (CorpNo_, Code_, Name_, It_, RoleType_, IndustryCode_, StandardRole_, AdminRole_,"
                        + " Remark_, System_, Default_, Disable_, UpdateUser_, UpdateDate_, AppUser_, AppDate_)"
                        + " VALUES (?, ?, ?, 0, ?, ?, ?, ?, '', 0, 0, 0, ?, ?, ?, ?)", corpNo, userCode, user.getString("Name_"),
                        USER_ROLE, from == null ? handle.getIndustry() : from.getString("IndustryCode_"),
                        role, from == null ? "" : from.getString("AdminRole_"), handle.getUserCode(), now, handle.getUserCode(), now);
                StandInDb.update("INSERT INTO useraccess (RoleCode_, ProcCode_, Execute_, Append_, Modify_, Delete_, Final_, Cancel_,"
                        + " Recycle_, Print_, Output_, AppUser_, AppDate_) SELECT ?, ProcCode_, Execute_, Append_, Modify_, Delete_, Final_,"
                        + " Cancel_, Recycle_, Print_, Output_, ?, ? FROM useraccess WHERE RoleCode_=?", userCode, handle.getUserCode(), now,
                        role);
                StandInDb.update("INSERT INTO s_role_often_menu (RoleCode_, MenuCode_, It_, AppUser_, AppDate_)"
                        + " SELECT ?, MenuCode_, It_, ?, ? FROM s_role_often_menu WHERE RoleCode_=?", userCode, handle.getUserCode(), now,
                        role);
            }
            StandInDb.update("UPDATE s_userinfo SET RoleCode_=? WHERE Code_=? AND CorpNo_=?", userCode, userCode, corpNo);
            return StandInDb.ok();
        }

        // In: ProcCode_. Out: the roles that may run it.
        public DataSet downloadByProc(IHandle handle, DataSet dataIn) {
            return StandInDb.query("SELECT a.*, r.Name_ FROM useraccess a LEFT JOIN userroles r ON r.Code_=a.RoleCode_"
                    + " WHERE a.ProcCode_=? ORDER BY a.RoleCode_", StandInDb.headIn(dataIn).getString("ProcCode_"));
        }

        // In: ProcCode_ (or MenuCode_). Out: the caller's corp's users whose role may run it.
        public DataSet getUserByAccess(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            String proc = headIn.getString("ProcCode_");
            if (proc.isEmpty() && headIn.hasValue("MenuCode_"))
                proc = StandInDb.string("SELECT ProcCode_ FROM s_menus WHERE Code_=?", headIn.getString("MenuCode_"));
            return StandInDb.query("SELECT u.Code_, u.Name_, u.RoleCode_, u.DeptCode_ FROM s_userinfo u"
                    + " JOIN useraccess a ON a.RoleCode_=u.RoleCode_ AND a.ProcCode_=? AND a.Execute_=1"
                    + " WHERE u.CorpNo_=? AND u.Enabled_=1 ORDER BY u.Code_", proc, corp(handle, headIn));
        }
    }

    @Component
    public static class SystemMenu extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiSystemMenu.class;
        }

        // The menu (s_menus) of that code.
        public DataSet download(IHandle handle, String menuCode) {
            DataSet dataOut = StandInDb.query("SELECT * FROM s_menus WHERE Code_=?", menuCode);
            if (dataOut.eof())
                return StandInDb.fail(String.format("菜单 %s 不存在", menuCode));
            dataOut.head().copyValues(dataOut.current());
            return dataOut;
        }

        // In: Code_, Module_, Name_/SearchText_, Status_, OrderType_, CorpNo_ (that corp's own menus). Out: the menus.
        public DataSet search(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            List<Object> args = new ArrayList<>();
            StringBuilder sql = new StringBuilder("SELECT * FROM s_menus WHERE 1=1");
            for (String field : new String[] { "Code_", "Module_", "Parent_", "Status_", "OrderType_" }) {
                if (headIn.hasValue(field)) {
                    sql.append(" AND ").append(field).append("=?");
                    args.add(headIn.getString(field));
                }
            }
            if (headIn.hasValue("CorpNo_")) {
                sql.append(" AND Code_ IN (SELECT MenuCode_ FROM s_menus_special WHERE CorpNo_=?)");
                args.add(headIn.getString("CorpNo_"));
            }
            String text = headIn.hasValue("SearchText_") ? headIn.getString("SearchText_") : headIn.getString("Name_");
            if (!text.isEmpty()) {
                sql.append(" AND (Code_ LIKE ? OR Name_ LIKE ?)");
                args.add("%" + text + "%");
                args.add("%" + text + "%");
            }
            return StandInDb.query(sql.append(" ORDER BY Module_, It_").toString(), args.toArray());
        }

        // In: the menu's fields (MENU_TEXTS, MENU_NUMBERS, MENU_FLAGS) of a 自制菜单, the caller's corp's own
        // (s_menus_special), under its next code <corp>-<nnn> (nnn also its FormNo_). Out: the menu.
        public DataSet append(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            String corpNo = handle.getCorpNo();
            int formNo = StandInDb.count("SELECT COUNT(*) FROM s_menus_special WHERE CorpNo_=?", corpNo);
            String code;
            do {
                formNo++;
                code = String.format("%s-%03d", corpNo, formNo);
            } while (StandInDb.count("SELECT COUNT(*) FROM s_menus WHERE Code_=?", code) > 0);
            Map<String, Object> values = menuFields(headIn);
            Datetime now = new Datetime();
            values.put("Code_", code);
            values.put("FormNo_", formNo);
            values.put("AppUser_", handle.getUserCode());
            values.put("AppDate_", now);
            values.put("UpdateUser_", handle.getUserCode());
            values.put("UpdateDate_", now);
            StandInDb.update("INSERT INTO s_menus (ID_, " + String.join(", ", values.keySet()) + ") VALUES (UUID()"
                    + ", ?".repeat(values.size()) + ")", values.values().toArray());
            StandInDb.update("INSERT INTO s_menus_special (CorpNo_, MenuCode_, AppUser_, AppDate_, UpdateUser_, UpdateDate_)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", corpNo, code, handle.getUserCode(), now, handle.getUserCode(), now);
            return download(handle, code);
        }

        // In: Code_ and the fields to change (MENU_TEXTS, MENU_NUMBERS, MENU_FLAGS). Out: the menu.
        public DataSet modify(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            Map<String, Object> values = menuFields(headIn);
            values.put("UpdateUser_", handle.getUserCode());
            values.put("UpdateDate_", new Datetime());
            List<Object> args = new ArrayList<>(values.values());
            args.add(headIn.getString("Code_"));
            if (StandInDb.update("UPDATE s_menus SET " + String.join("=?, ", values.keySet()) + "=? WHERE Code_=?", args.toArray()) == 0)
                return StandInDb.fail(String.format("菜单 %s 不存在", headIn.getString("Code_")));
            return download(handle, headIn.getString("Code_"));
        }

        // the menu's fields handed in, as s_menus keeps them
        private static Map<String, Object> menuFields(DataRow headIn) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (String field : MENU_TEXTS) {
                if (headIn.exists(field))
                    values.put(field, headIn.getString(field));
            }
            for (String field : MENU_NUMBERS) {
                if (headIn.exists(field))
                    values.put(field, headIn.getInt(field));
            }
            for (String field : MENU_FLAGS) {
                if (headIn.exists(field))
                    values.put(field, headIn.getBoolean(field));
            }
            return values;
        }

        // The role's often-used menus: MenuCode_, Name_, ProcCode_, It_.
        public DataSet searchRoleOftenMenu(IHandle handle, String roleCode) {
            return StandInDb.query("SELECT r.UID_, r.MenuCode_, r.RoleCode_, r.It_, m.Name_, m.ProcCode_ FROM s_role_often_menu r"
                    + " LEFT JOIN s_menus m ON m.Code_=r.MenuCode_ WHERE r.RoleCode_=? ORDER BY r.It_", roleCode);
        }

        // In: RoleCode_, MenuCode_ (head or records). Adds them to the role's often-used menus.
        public DataSet appendRoleOftenMenu(IHandle handle, DataSet dataIn) {
            String role = StandInDb.headIn(dataIn).getString("RoleCode_");
            List<DataRow> rows = dataIn.size() > 0 ? dataIn.records() : List.of(dataIn.head());
            Datetime now = new Datetime();
            for (DataRow row : rows) {
                String rowRole = row.hasValue("RoleCode_") ? row.getString("RoleCode_") : role;
                String menu = row.getString("MenuCode_");
                if (menu.isEmpty() || StandInDb.count("SELECT COUNT(*) FROM s_role_often_menu WHERE RoleCode_=? AND MenuCode_=?", rowRole, menu) > 0)
                    continue;
                int it = StandInDb.count("SELECT COALESCE(MAX(It_), 0) FROM s_role_often_menu WHERE RoleCode_=?", rowRole) + 1;
                StandInDb.update("INSERT INTO s_role_often_menu (RoleCode_, MenuCode_, It_, AppUser_, AppDate_) VALUES (?, ?, ?, ?, ?)",
                        rowRole, menu, it, handle.getUserCode(), now);
            }
            return searchRoleOftenMenu(handle, role);
        }

        // In: RoleCode_, MenuCode_ (or Code_), It_: the menu's place among the role's often-used menus.
        public DataSet modifyRoleOftenMenu(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            String role = headIn.getString("RoleCode_");
            String menu = CspAccounts.text(headIn, "MenuCode_", "Code_");
            if (StandInDb.update("UPDATE s_role_often_menu SET It_=? WHERE RoleCode_=? AND MenuCode_=?", headIn.getInt("It_"), role, menu) == 0)
                return StandInDb.fail(String.format("常用菜单 %s 不存在", menu));
            DataSet dataOut = searchRoleOftenMenu(handle, role);
            dataOut.head().setValue("code", menu);
            dataOut.head().setValue("it", headIn.getInt("It_"));
            return dataOut;
        }

        // Takes all often-used menus away from the role. Out: head roleCode.
        public DataSet resetRoleMenu(IHandle handle, String roleCode) {
            StandInDb.update("DELETE FROM s_role_often_menu WHERE RoleCode_=?", roleCode);
            DataSet dataOut = new DataSet();
            dataOut.head().setValue("roleCode", roleCode);
            return dataOut.setOk();
        }
    }
}
